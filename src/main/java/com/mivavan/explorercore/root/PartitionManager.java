/*
 * Builds a map from mount path to LinuxPartition by running df and mount through ShellInterface,
 * and answers which partition holds a given path. The df pass collects mount points; the mount
 * pass keeps only lines whose second field is one of them. getInstance lazily creates one shared
 * instance, so both commands run on first use.
 */
package com.mivavan.explorercore.root;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PartitionManager {
    private static PartitionManager mInstance;

    public static PartitionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PartitionManager();
        }

        return mInstance;
    }

    private HashMap<String, LinuxPartition> mPartitionMap;

    public PartitionManager() {
        mPartitionMap = new HashMap<String, LinuxPartition>();

        getPartitionsInfo();
    }

    private void getPartitionsInfo() {
        ArrayList<String> partionMountPath = new ArrayList<String>();
        //Get mount path info
        String dfOutput = ShellInterface.getProcessOutput("df");
        // A null df result leaves no mount points, so no mount line matches and the map stays
        // empty.
        String[] dfLines = dfOutput == null ? new String[0] : dfOutput.split("\n");
        for (String dfLine : dfLines) {
            String[] dfInfos = dfLine.split(" ");
            String mountPath = dfInfos[0];
            if (!TextUtils.isEmpty(mountPath)) {
                // Drops the last character of the first space-separated field before storing it.
                partionMountPath.add(mountPath.substring(0, mountPath.length() - 1));
            }
        }

        String mountOutput = ShellInterface.getProcessOutput("mount");
        String[] mountLines = mountOutput == null ? new String[0] : mountOutput.split("\n");
        for (String mountLine : mountLines) {
            String[] mountInfos = mountLine.split(" ");
            if (partionMountPath.contains(mountInfos[1])) {
                String devicePath = mountInfos[0];
                String mountPath = mountInfos[1];
                // The fourth field holds comma-separated options; only the first is kept, e.g.
                // "ro" from "ro,relatime".
                String permissionMode = mountInfos[3].split(",")[0];

                mPartitionMap.put(mountPath, new LinuxPartition(devicePath, mountPath, permissionMode));
            }
        }
    }

    /**
     * Only the first non-empty path segment is used, so "/system/app/x.apk" looks up "/system"; a
     * mount point with more than one segment can never be returned.
     */
    public LinuxPartition getPartition(String path) {
        String[] pathParts = path.split(File.separator);
        String partionPath = "";
        for (int i = 0; i < pathParts.length; ++i) {
            if (!TextUtils.isEmpty(pathParts[i])) {
                partionPath = pathParts[i];
                break;
            }
        }
        return mPartitionMap.get("/" + partionPath);
    }
}
