/*
 * Static helpers for arrays of ExplorerEntry: join two arrays or an array and one entry, take a
 * leading slice, read the last element, and copy a List into an array. Each method allocates its
 * result fresh, except union, which hands back an input array unchanged when the other one is
 * null.
 */
package com.mivavan.explorercore.util;

import com.mivavan.explorercore.fs.ExplorerEntry;

import java.util.List;

public class ExplorerArrayUltil {
	
	public static ExplorerEntry[] union(ExplorerEntry[] files1, ExplorerEntry file){
		return union(files1, new ExplorerEntry[]{file});
	}
	
    /**
     * Entries from files1 come first and then those from files2, so {a,b} joined with {c} gives
     * {a,b,c}. When exactly one side is null, the other array itself is returned rather than a
     * copy. Only two null arrays throw.
     */
    public static ExplorerEntry[] union(ExplorerEntry[] files1, ExplorerEntry[] files2) {
        if (files1 == null && files2 == null) {
            throw new RuntimeException("Cannot union two null array");
        } else if (files1 == null) {
            return files2;
        } else if (files2 == null) {
            return files1;
        } else {
            ExplorerEntry[] files = new ExplorerEntry[files1.length + files2.length];
            int index = 0;
            for (ExplorerEntry file : files1) {
                files[index] = file;
                index++;
            }
            for (ExplorerEntry file : files2) {
                files[index] = file;
                index++;
            }
            return files;
        }
    }

    /**
     * Copies the first length entries in their original order. A length larger than the array
     * throws, and a negative length fails when the result array is allocated.
     */
    public static ExplorerEntry[] getItems(ExplorerEntry[] files, int length) {
        if (length > files.length) {
            throw new RuntimeException("Invalid length");
        }
        ExplorerEntry[] result = new ExplorerEntry[length];
        for (int i = 0; i < length; i++) {
            result[i] = files[i];
        }
        return result;
    }

    /**
     * An empty array throws instead of returning null, so callers need at least one entry.
     */
    public static ExplorerEntry getLast(ExplorerEntry[] files) {
        if (files.length == 0) {
            throw new RuntimeException("Array length is zero");
        }
        return files[files.length - 1];
    }

    /**
     * Copies the entries in list order by index, so the result has exactly files.size() elements.
     */
    public static ExplorerEntry[] toArray(List<? extends ExplorerEntry> files) {
        ExplorerEntry[] merged = new ExplorerEntry[files.size()];
        for (int i = 0; i < files.size(); i++) {
            merged[i] = files.get(i);
        }
        return merged;
    }
}
