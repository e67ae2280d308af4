/*
 * Works like the name sorter, but within each group it compares whole paths without regard to
 * case, so entries with the same name are ordered by their folders.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class FullNameSorter extends AbsFileSorter {

	public FullNameSorter(boolean asc) {
		super(asc);
	}

	@Override
	public int compare(ExplorerEntry object1, ExplorerEntry object2) {
		int compare = CompareUtils.compareDirFile(object1, object2);
		if (compare == 0) {
			compare = CompareUtils.compareFullName(object1, object2);
		}
		return correctResult(compare);
	}

}
