/*
 * Orders entries by group (actions, then directories, then files) and then by name without regard
 * to case; descending order reverses the whole result.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class FileNameSorter extends AbsFileSorter {

	public FileNameSorter(boolean asc) {
		super(asc);
	}

	@Override
	public int compare(ExplorerEntry object1, ExplorerEntry object2) {
		int compare = CompareUtils.compareDirFile(object1, object2);
		if (compare == 0) {
			compare = CompareUtils.compareName(object1, object2);
		}
		return correctResult(compare);
	}

}
