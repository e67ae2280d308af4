/*
 * Drops hidden entries when built with true; when built with false it passes every entry.
 */
package com.mivavan.explorercore.util.filter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class FileHiddenFilter extends AbsFileFilter {

    private boolean hideHidden;

    public FileHiddenFilter(boolean hideHidden) {
        this.hideHidden = hideHidden;
    }

    @Override
    public boolean isValid(ExplorerEntry file) {
        return !hideHidden || !file.isHidden();
    }

}
