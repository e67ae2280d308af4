/*
 * Treats a gzip file as holding a single member: getChild wraps the file in one GZipFileEntry, and
 * extract streams the decompressed bytes into a new file that the parent's genFile builds from the
 * destination path and the source names, closing both streams whether or not copying fails.
 */
package com.mivavan.explorercore.decompressor;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.compress.GZipFileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class GZipDecompressor extends IDecompressor {
    @Override
    public ArrayList<ExplorerEntry> getChild(ExplorerEntry file) {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        GZipFileEntry child = new GZipFileEntry(file);
        result.add(child);
        return result;
    }

    @Override
    public void extract(ExplorerEntry src, ExplorerEntry des) throws IOException {
        // Opened before the try so the finally block can always close it; once the GZIPInputStream
        // below wraps it, closing that wrapper closes this stream as well.
        InputStream is = new FileInputStream(new File(src.getPath()));
        OutputStream os = null;
        try {
            is = new GZIPInputStream(is);
            File uncompress = genFile(des.getPath(), src.getNameWithoutExtension(),
                    src.getName());
            os = new FileOutputStream(uncompress);
            write(is, os);
        } catch (IOException e) {
            // I/O failures are printed and passed on to the caller.
            e.printStackTrace();
            throw e;
        } finally {
            is.close();
            if (os != null) {
                os.close();
            }
        }
    }
}
