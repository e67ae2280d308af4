package com.mivavan.explorercore.decompressor;

import com.mivavan.explorercore.fs.ExplorerEntry;

import java.util.ArrayList;

/**
 * Base contract for listing an archive's entries and extracting it into a destination entry.
 */
public abstract class Decompressor {
	public abstract ArrayList<ExplorerEntry> getChild(ExplorerEntry file);

	public abstract void extract(ExplorerEntry src, ExplorerEntry des);
}
