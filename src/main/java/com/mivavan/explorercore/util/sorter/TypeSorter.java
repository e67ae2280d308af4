/*
 * Orders entries by group and then by extension without regard to case, and falls back to the name
 * when the extensions match or both are missing.
 */
package com.mivavan.explorercore.util.sorter;

import android.text.TextUtils;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class TypeSorter extends AbsFileSorter {

	public TypeSorter(boolean asc) {
		super(asc);
	}

	@Override
	public int compare(ExplorerEntry object1, ExplorerEntry object2) {
		int compare = CompareUtils.compareDirFile(object1, object2);
		if (compare == 0) {
			// Entries without an extension come first; the extension decides, then the name.
			if (!TextUtils.isEmpty(object1.getExtension()) && !TextUtils.isEmpty(object2.getExtension())) {
				// Example: "b.TXT" against "a.pdf" compares "txt" with "pdf", which is positive,
				// so the PDF comes first in ascending order.
				compare = object1.getExtension().toLowerCase().compareTo(object2.getExtension().toLowerCase());
			} else if (TextUtils.isEmpty(object1.getExtension()) != TextUtils.isEmpty(object2.getExtension())) {
				compare = TextUtils.isEmpty(object1.getExtension()) ? -1 : 1;
			}
			// Also reached when both extensions are empty, because neither branch above sets
			// compare in that case.
			if (compare == 0) {
				compare = CompareUtils.compareName(object1, object2);
			}
		}
		return correctResult(compare);
	}

}
