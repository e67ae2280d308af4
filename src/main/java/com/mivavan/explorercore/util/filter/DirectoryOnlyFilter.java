/*
 * Keeps directories and links whose source entry is a directory, and drops every other entry.
 */
package com.mivavan.explorercore.util.filter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class DirectoryOnlyFilter extends AbsFileFilter {
    public DirectoryOnlyFilter() {

    }

    @Override
    public boolean isValid(ExplorerEntry file) {
        if (file.isDirectory()) {
            return true;
        } else if (file.isLink()) {
            return file.getSrcLink().isDirectory();
        }
        return false;
    }

}
