/*
 * Orders entries by group, then by size, then by name without regard to case; descending order
 * reverses all three steps.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class SizeSorter extends AbsFileSorter {

	public SizeSorter(boolean asc) {
		super(asc);
	}

	@Override
	public int compare(ExplorerEntry object1, ExplorerEntry object2) {
		int compare = CompareUtils.compareDirFile(object1, object2);
		if (compare == 0) {
			// Long.compare avoids the overflow that subtracting two large sizes and casting to int
			// could cause.
			compare = Long.compare(object1.getSize(), object2.getSize());
			if (compare == 0) {
				compare = CompareUtils.compareName(object1, object2);
			}
		}
		return correctResult(compare);
	}

}
