/*
 * Lists and extracts ZIP-format archives through java.util.zip.ZipFile. getChild returns one
 * ZipFileEntry per non-directory entry, and on an I/O error it prints the trace and returns
 * whatever it collected so far. extract builds each entry's path under the destination with
 * genPath, skips any path whose canonical form lies outside the destination, makes directories,
 * and copies file entries with the parent's write helper.
 */
package com.mivavan.explorercore.decompressor;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.compress.ZipFileEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipDecompressor extends IDecompressor {

    @Override
    public ArrayList<ExplorerEntry> getChild(ExplorerEntry file) {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        try {
            // Left open here; every ZipFileEntry built below is given this ZipFile.
            ZipFile zip = new ZipFile(file.getPath());
            Enumeration<? extends ZipEntry> enums = zip.entries();
            while (enums.hasMoreElements()) {
                ZipEntry entry = enums.nextElement();
                if (!entry.isDirectory()) {
                    ZipFileEntry child = new ZipFileEntry(zip, entry);
                    result.add(child);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void extract(ExplorerEntry src, ExplorerEntry des) throws IOException {
        ZipFile zip = null;
        try {
            zip = new ZipFile(new File(src.getPath()));
            Enumeration<? extends ZipEntry> enums = zip.entries();
            while (enums.hasMoreElements()) {
                ZipEntry entry = enums.nextElement();

                String path = genPath(des.getPath(), src.getNameWithoutExtension(), entry.getName());
                // An entry name with enough ".." segments to climb above the destination
                // canonicalises outside it, so that entry is skipped without error while the rest
                // are still extracted.
                if (!isInsideDir(des.getPath(), path)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File dir = new File(path);
                    dir.mkdirs();
                    continue;
                }

                InputStream input = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(genFile(path));
                // Both streams are closed per entry, so an archive with many entries does not keep
                // file descriptors open.
                try {
                    write(input, os);
                } finally {
                    input.close();
                    os.close();
                }
            }
        } catch (IOException ex) {
            // An I/O error stops the remaining entries and goes on to the caller; a partial
            // extraction can be left on disk.
            ex.printStackTrace();
            throw ex;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * Equality admits the destination itself, and the trailing-separator test rejects sibling
     * directories whose names share a prefix with it.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

}
