/*
 * Keeps entries whose name contains a key as a substring, with or without regard to case.
 * actualKey caches the key in the form that is compared, lowercased when case is ignored.
 */
package com.mivavan.explorercore.util.filter;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class FileNameFilter extends AbsFileFilter {

    private String key;

    private String actualKey;

    private boolean keySensitive;

    public FileNameFilter() {
        this("", true);
    }

    public FileNameFilter(String key, boolean keySensitive) {
        // Order matters here. setFilter runs while keySensitive still has its default of false,
        // and setKeySensitive then recomputes actualKey. Both setters refresh the cache, whichever
        // one is called last.
        setFilter(key);
        setKeySensitive(keySensitive);
    }

    public void setFilter(String key) {
        this.key = key;
        this.actualKey = keySensitive ? key : key.toLowerCase();
    }

    public String getFilter() {
        return key;
    }

    public void setKeySensitive(boolean enable) {
        this.keySensitive = enable;
        this.actualKey = keySensitive ? key : key.toLowerCase();
    }

    @Override
    public boolean isValid(ExplorerEntry file) {
        // Example with case ignored: key "Doc" is cached as "doc", so "MyDocs.txt", lowercased to
        // "mydocs.txt", matches.
        return keySensitive ? file.getName().contains(actualKey) : file.getName().toLowerCase().contains(actualKey);
    }

}
