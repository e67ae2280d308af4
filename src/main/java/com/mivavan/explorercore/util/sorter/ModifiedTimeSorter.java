/*
 * Orders entries by group and then by the natural order of their last-modified values; descending
 * order reverses the result.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class ModifiedTimeSorter extends AbsFileSorter {

	public ModifiedTimeSorter(boolean asc) {
		super(asc);
	}

	@Override
	public int compare(ExplorerEntry object1, ExplorerEntry object2) {
		int compare = CompareUtils.compareDirFile(object1, object2);
		if (compare == 0) {
			// Calls compareTo on the value from getLastModifiedTime, so that value must be
			// non-null for the first entry.
			compare = (object1.getLastModifiedTime().compareTo(object2.getLastModifiedTime()));
			if (compare == 0) {
				compare = CompareUtils.compareDirFile(object1, object2);
			}
		}
		return correctResult(compare);
	}

}
