/*
 * Holds one mounted partition's device path, mount path and read-only or read-write mode, and
 * converts between the mount option words "ro"/"rw" and the LinuxPermission enum.
 */
package com.mivavan.explorercore.root;

public class LinuxPartition {
    private String mDevicePath;
    private String mMountPath;
    private LinuxPermission mPermissionMode;

    public static final String RO = "ro";
    public static final String RW = "rw";

    public LinuxPartition(String devicePath, String mountPath, String permissionMode) {
        mDevicePath = devicePath;
        mMountPath = mountPath;
        mPermissionMode = toPermission(permissionMode);
    }

    public String getDevicePath() {
        return mDevicePath;
    }

    public String getMountPath() {
        return mMountPath;
    }

    public LinuxPermission getPermission() {
        return mPermissionMode;
    }

    public void setPermissionMode(LinuxPermission permissionMode) {
        mPermissionMode = permissionMode;
    }

    /**
     * Only the exact string "ro" gives READ_ONLY; anything else, such as "rw" or an unknown
     * option, gives READ_WRITE.
     */
    public static LinuxPermission toPermission(String permissionMode) {
        if (permissionMode.equals(RO)) {
            return LinuxPermission.READ_ONLY;
        } else {
            return LinuxPermission.READ_WRITE;
        }
    }

    /**
     * The inverse of toPermission, producing the option word that FileSysModifier places after
     * remount, in the mount command.
     */
    public static String toStringMode(LinuxPermission permission) {
        if (permission == LinuxPermission.READ_ONLY) {
            return RO;
        } else {
            return RW;
        }
    }

    public enum LinuxPermission {
        READ_ONLY, READ_WRITE
    }
}
