/*
 * Leaf entries typed FILE with no link target, no children, no actions and no browsing. Because
 * the type is FILE, excute(Context) reaches LogicEntry's throwing excute unless a subclass
 * overrides it.
 */
package com.mivavan.explorercore.fs.action;

import android.content.Context;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.LogicEntry;
import com.mivavan.explorercore.util.menu.ActionInfo;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ActionEntry extends LogicEntry {

	protected ActionEntry(Context context) {
		super(context);
	}

	@Override
	public FileType getType() {
		return FileType.FILE;
	}

	@Override
	public ExplorerEntry getSrcLink() {
		return null;
	}

	@Override
	public ArrayList<ExplorerEntry> getChilds() throws IOException {
		// Returns null rather than an empty list, so callers must check for it.
		return null;
	}

	@Override
	public ArrayList<ActionInfo> getActions(Context context) {
		return new ArrayList<ActionInfo>();
	}

	@Override
	public boolean canBrowse() {
		return false;
	}
}
