/*
 * Base comparator: subclasses pass their raw result through correctResult, which negates it for
 * descending order.
 */
package com.mivavan.explorercore.util.sorter;

import com.mivavan.explorercore.fs.ExplorerEntry;

import java.util.Comparator;

public abstract class AbsFileSorter implements Comparator<ExplorerEntry> {

	protected boolean isAscOrder = true;

	protected AbsFileSorter(boolean asc) {
		this.isAscOrder = asc;
	}

	/**
	 * The whole result is negated, so descending order also flips the grouping and puts
	 * directories after files.
	 */
	protected int correctResult(int compare) {
		return !isAscOrder ? -compare : compare;
	}

}
