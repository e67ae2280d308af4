package com.mivavan.explorercore.decompressor;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.compress.GZipFileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class GZipDecompressor extends IDecompressor {
    @Override
    public ArrayList<ExplorerEntry> getChild(ExplorerEntry file) {
        ArrayList<ExplorerEntry> result = new ArrayList<ExplorerEntry>();
        // A gzip stream holds a single compressed file, so the listing is always exactly one
        // child.
        GZipFileEntry child = new GZipFileEntry(file);
        result.add(child);
        return result;
    }

    @Override
    public void extract(ExplorerEntry src, ExplorerEntry des) {
        try {
            GZIPInputStream is = new GZIPInputStream(new FileInputStream(new File(
                    src.getPath())));
            // The output name is built from the source name without its extension, e.g.
            // "notes.txt.gz" gives a base of "notes.txt".
            File uncompress = genFile(des.getPath(), src.getNameWithoutExtension(),
                    src.getName());
            OutputStream os = new FileOutputStream(uncompress);
            write(is, os);
            is.close();
            os.close();
        } catch (IOException e) {
            // I/O failures are only printed, so callers get no signal that extraction failed.
            e.printStackTrace();
        }
    }
}
