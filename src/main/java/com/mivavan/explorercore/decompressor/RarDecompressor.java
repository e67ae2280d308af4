/*
 * Lists and extracts RAR archives with the junrar library. getChild walks every file header and
 * returns one RarEntryEntry per unencrypted, non-directory entry. extract walks the headers again,
 * builds each output path under the destination plus the archive name without extension, drops any
 * path whose canonical form escapes the destination, creates directories and writes files.
 * RarException becomes IOException, and an encrypted archive is rejected before any entry is read.
 */
package com.mivavan.explorercore.decompressor;

import android.util.Log;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.compress.RarEntryEntry;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RarDecompressor extends IDecompressor {
    @Override
    public ArrayList<ExplorerEntry> getChild(ExplorerEntry file) throws IOException {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        try {
            // Left open here; every RarEntryEntry built below is handed this Archive.
            Archive arch = new Archive(new File(file.getPath()));
            if (arch.isEncrypted()) {
                throw new IOException("Archived is encrypted");
            }
            FileHeader fh;
            while ((fh = arch.nextFileHeader()) != null) {
                // Encrypted entries are skipped silently instead of failing the listing.
                if (!fh.isEncrypted() && !fh.isDirectory()) {
                    RarEntryEntry child = new RarEntryEntry(arch, fh);
                    result.add(child);
                }
            }
        } catch (RarException e) {
            e.printStackTrace();
            throw new IOException("Cannot open Rar file");
        }
        return result;
    }

    @Override
    public void extract(ExplorerEntry src, ExplorerEntry des) throws IOException {
        Archive rar = null;
        try {
            rar = new Archive(new File(src.getPath()));
            if (rar.isEncrypted()) {
                throw new IOException("Archived is encrypted");
            }
            FileHeader header;
            while ((header = rar.nextFileHeader()) != null) {
                if (!header.isEncrypted()) {
                    String path = genRarPath(des.getPath(), src.getNameWithoutExtension(), header.getFileNameString());
                    // Example: an entry named "..\..\x" becomes des/arch/../../x after slash
                    // replacement, canonicalises to a location outside des, and is skipped without
                    // error.
                    if (!isInsideDir(des.getPath(), path)) {
                        continue;
                    }
                    if (header.isDirectory()) {
                        File dir = new File(path);
                        dir.mkdirs();
                        continue;
                    }
                    FileOutputStream os = new FileOutputStream(genFile(path));
                    try {
                        rar.extractFile(header, os);
                    } catch (OutOfMemoryError e) {
                        Log.e("RAR", header.getFileNameString());
                        e.printStackTrace();
                        // the entry is skipped rather than left truncated
                        new File(path).delete();
                    } finally {
                        os.close();
                    }
                }
            }
        } catch (RarException e) {
            e.printStackTrace();
            throw new IOException("Cannot open Rar file");
        } finally {
            if (rar != null) {
                rar.close();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so the test compares real locations;
     * requiring the trailing separator stops /data/out from matching a sibling such as
     * /data/outside.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Backslashes in stored names become forward slashes, so entry "dir\a.txt" with desDir "/x"
     * and parent "foo" gives "/x/foo/dir/a.txt".
     */
    private static String genRarPath(String desDir, String parent, String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(desDir).append(File.separatorChar).append(parent).append(File.separatorChar).append(name.replace("\\", "/"));
        return sb.toString();
    }

}
