package com.mivavan.explorercore.util;

/**
 * One named value, such as a row of an entry's properties.
 */
public class NameValuePair<T> {
    public String name;
    public T value;

    public NameValuePair(String name, T value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Fixes T to String; getProperties returns rows of this type.
     */
    public static class StringNameValuePair extends NameValuePair<String> {
        public StringNameValuePair(String name, String value) {
            super(name, value);
        }
    }
}
