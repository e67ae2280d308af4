/*
 * Runs file operations (listing, chmod, create, rename, copy, delete, move and remount) as shell
 * command lines through ShellInterface, so they run under whichever shell ShellInterface currently
 * uses. Each operation has three templates: a bare command name and two absolute paths under
 * /system. They are tried in order until one succeeds. Every path and mode is single-quoted before
 * it is formatted into a template. remount also asks PartitionManager which partition holds a
 * path, and it updates that partition's cached permission after a successful remount.
 */
package com.mivavan.explorercore.root;

public class FileSysModifier {
    private static String[] LISTFILECOMMANDS = new String[]{
            "ls -l -a %s",
            "/system/xbin/ls -l -a %s",
            "/system/bin/ls -l -a %s"
    };

    private static String[] CHMODCOMMANDS = new String[]{
            "chmod %s %s",
            "/system/xbin/chmod %s %s",
            "/system/bin/chmod %s %s"
    };

    private static String[] COPYCOMMANDS = new String[]{
            "cat %s > %s",
            "/system/xbin/cat %s > %s",
            "/system/bin/cat %s > %s"
    };

    private static String[] DELETECOMMANDS = new String[]{
            "rm -R %s",
            "/system/xbin/rm -R %s",
            "/system/bin/rm -R %s"
    };

    private static String[] REMOUNTCOMMANDS = new String[]{
            "mount -o remount,%s %s %s",
            "/system/xbin/mount -o remount,%s %s %s",
            "/system/bin/mount -o remount,%s %s %s"
    };

    private static String[] RENAMECOMMANDS = new String[]{
            "mv %s %s",
            "/system/xbin/mv %s %s",
            "/system/bin/mv %s %s"
    };

    private static String[] MAKEDIRCOMMANDS = new String[]{
            "mkdir %s",
            "/system/xbin/mkdir %s",
            "/system/bin/mkdir %s"
    };

    private static String[] MAKEFILECOMMANDS = new String[]{
            "echo > %s",
            "/system/xbin/echo > %s",
            "/system/bin/echo > %s"
    };

    /**
     * For example, it's becomes 'it'\''s', which the shell reads back as the original text.
     */
    public static String normalizeParameter(String parameter) {
        // Single quotes keep every character literal; an embedded quote closes
        // the quoted part, is added escaped and the quoted part is reopened
        return "'" + parameter.replace("'", "'\\''") + "'";
    }

    /**
     * Formats each template with the same parameters and stops at the first one whose shell exits
     * with status 0; false means every variant failed.
     */
    private static boolean runCommand(String[] commandSet, Object... parameters) {
        for (String command : commandSet) {
            if (ShellInterface.runCommand(String.format(command, parameters))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the other operations, success here is any non-null output. A listing that ran but
     * printed nothing still returns, as an empty string, and "" is also returned when every
     * variant gave null.
     */
    public static String listFile(String folder) {
        for (String command : LISTFILECOMMANDS) {
            String output = ShellInterface.getProcessOutput(String.format(command, normalizeParameter(folder)));
            if (output != null) {
                return output;
            }
        }

        return "";
    }

    public static boolean changeMode(String desPath, String mode) {
        return runCommand(CHMODCOMMANDS,
                normalizeParameter(mode),
                normalizeParameter(desPath));
    }

    public static boolean makeFile(String filePath) {
        return runCommand(MAKEFILECOMMANDS, normalizeParameter(filePath));
    }

    public static boolean makeDir(String dirPath) {
        return runCommand(MAKEDIRCOMMANDS, normalizeParameter(dirPath));
    }

    public static boolean rename(String oldPath, String newPath) {
        return runCommand(RENAMECOMMANDS, normalizeParameter(oldPath),
                normalizeParameter(newPath));
    }

    public static boolean copy(String srcPath, String desPath) {
        return runCommand(COPYCOMMANDS, normalizeParameter(srcPath),
                normalizeParameter(desPath));
    }

    public static boolean remove(String desPath) {
        return runCommand(DELETECOMMANDS, normalizeParameter(desPath));
    }

    /**
     * remove runs only when copy reported success, so the source is kept if copying failed.
     */
    public static boolean move(String src, String dest) {
        return copy(src, dest) && remove(src);
    }

    /**
     * Returns false when PartitionManager knows no partition for dest or when every mount variant
     * fails; the cached mode changes only after a successful remount.
     */
    public static boolean remount(String dest, LinuxPartition.LinuxPermission newMode) {
        boolean result = true;

        LinuxPartition partion = PartitionManager.getInstance().getPartition(dest);
        if (partion != null) {
            if (runCommand(REMOUNTCOMMANDS, LinuxPartition.toStringMode(newMode),
                    partion.getDevicePath(),
                    partion.getMountPath())) {
                partion.setPermissionMode(newMode);
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }
}
