package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.action.ActionEntry;

/**
 * Shared comparison steps for the sorters. A group rank puts ActionEntry items first, then
 * directories, then other entries. Names and paths are compared without regard to case. A null
 * entry, name or path counts as equal.
 */
public class CompareUtils {

	public static int compareName(ExplorerEntry file1, ExplorerEntry file2) {
		// Lowercasing first makes "b.txt" and "B.txt" tie and puts "apple" before "Banana".
		return (file1 != null && file1.getName() != null && file2 != null && file2.getName() != null) ? file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase()) : 0;
	}

	public static int compareFullName(ExplorerEntry file1, ExplorerEntry file2) {
		return (file1 != null && file1.getPath() != null && file2 != null && file2.getPath() != null) ? file1.getPath().toLowerCase().compareTo(file2.getPath().toLowerCase()) : 0;
	}

	public static int compareDirFile(ExplorerEntry file1, ExplorerEntry file2) {
		int result = -1;
		if (file1 == null || file2 == null) {
			result = 0;
		} else if (file1 instanceof ActionEntry && !(file2 instanceof ActionEntry)) {
			result = -1;
		} else if (!(file1 instanceof ActionEntry) && file2 instanceof ActionEntry) {
			result = 1;
		} else if (file1.isDirectory() && !file2.isDirectory()) {
			result = -1;
		} else if (!file1.isDirectory() && file2.isDirectory()) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}
}
