package com.mivavan.lib.rar.unsigned;

/**
 * Declares no members, so there is nothing here to rely on.
 */
public class UnsignedInteger {
}
