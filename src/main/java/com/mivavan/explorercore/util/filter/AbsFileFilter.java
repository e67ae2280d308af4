/*
 * Base for entry filters. A subclass decides for each entry in isValid, and both filter forms
 * build a new list of the entries that pass. The new list keeps the input order and leaves the
 * input untouched.
 */
package com.mivavan.explorercore.util.filter;

import com.mivavan.explorercore.fs.ExplorerEntry;

import java.util.ArrayList;

public abstract class AbsFileFilter {

    public abstract boolean isValid(ExplorerEntry file);

    public ArrayList<ExplorerEntry> filter(ExplorerEntry... origins) {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        for (ExplorerEntry explorerEntry : origins) {
            if (isValid(explorerEntry)) {
                result.add(explorerEntry);
            }
        }
        return result;
    }

    /**
     * List form of the same loop, for callers that already hold an ArrayList.
     */
    public ArrayList<ExplorerEntry> filter(ArrayList<ExplorerEntry> origins) {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        for (ExplorerEntry explorerEntry : origins) {
            if (isValid(explorerEntry)) {
                result.add(explorerEntry);
            }
        }
        return result;
    }
}
