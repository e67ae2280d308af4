/*
 * Detects once whether the ro.modversion system property mentions cyanogenmod, ignoring case, and
 * caches the answer in a static field; any other output, or null, counts as Regular.
 */
package com.mivavan.explorercore.root;

public class ROM {
    private static ModVersion mModVersion = null;

    public static ModVersion getModVersion() {
        if (mModVersion == null) {
            String output = ShellInterface.getProcessOutput("getprop ro.modversion ");
            if (output != null && output.toLowerCase().contains("cyanogenmod")) {
                mModVersion = ModVersion.CyanogenMod;
            } else {
                mModVersion = ModVersion.Regular;
            }
        }

        return mModVersion;
    }

    public enum ModVersion {
        CyanogenMod, Regular
    }
}
