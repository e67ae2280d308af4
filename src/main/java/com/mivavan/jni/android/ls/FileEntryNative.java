package com.mivavan.jni.android.ls;

public class FileEntryNative {

    private static boolean load = false;

    static {
        // The flag is set only after the library loads, so a failed load throws here and leaves it
        // false.
        if (!load) {
            System.loadLibrary("information");
            load = true;
        }
    }

    // native lookup of the file information for the given path
    public native static FileInfor parse(String path);

    public native static void setClass(String className);
}
