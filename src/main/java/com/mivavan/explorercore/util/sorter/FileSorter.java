/*
 * Maps the PREF_SORT_* codes, 100 to 105, to the sorter classes. sort orders a list in place with
 * the matching sorter, and getSorter only builds the comparator for callers that sort by
 * themselves. PREF_SORT_NONE and any unknown code match no case.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSorter {

	public static final int PREF_SORT_NONE = 100;
	public static final int PREF_SORT_BY_NAME = 101;
	public static final int PREF_SORT_BY_TYPE = 102;
	public static final int PREF_SORT_BY_SIZE = 103;
	public static final int PREF_SORT_BY_MODIFIED = 104;
	public static final int PREF_SORT_BY_FULL_PATH = 105;

	public static List<ExplorerEntry> sort(List<ExplorerEntry> files, int sortType, boolean asc) {
		switch (sortType) {
		case PREF_SORT_BY_NAME:
			Collections.sort(files, new FileNameSorter(asc));
			break;
		case PREF_SORT_BY_TYPE:
			Collections.sort(files, new TypeSorter(asc));
			break;
		case PREF_SORT_BY_SIZE:
			Collections.sort(files, new SizeSorter(asc));
			break;
		case PREF_SORT_BY_MODIFIED:
			Collections.sort(files, new ModifiedTimeSorter(asc));
			break;
		case PREF_SORT_BY_FULL_PATH:
			Collections.sort(files, new FullNameSorter(asc));
			break;
		}
		// The same list object comes back: sorted in place, or unchanged for PREF_SORT_NONE or an
		// unknown code.
		return files; 
	}

	public static Comparator<ExplorerEntry> getSorter(int sortType, boolean asc){
		Comparator<ExplorerEntry> sorter = null;
		switch (sortType) {
		case PREF_SORT_BY_NAME:
			sorter = new FileNameSorter(asc);
			break;
		case PREF_SORT_BY_TYPE:
			sorter = new TypeSorter(asc);
			break;
		case PREF_SORT_BY_SIZE:
			sorter = new SizeSorter(asc);
			break;
		case PREF_SORT_BY_MODIFIED:
			sorter = new ModifiedTimeSorter(asc);
			break;
		case PREF_SORT_BY_FULL_PATH:
			sorter = new FullNameSorter(asc);
			break;
		}
		// Null for PREF_SORT_NONE or an unknown code, so callers must check before using it.
		return sorter;
	}
	
}
