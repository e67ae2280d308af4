/*
 * Chooses an extractor from a file's lowercased extension. canDecompressed accepts only local
 * regular files ending in zip, apk, epub, gzip, gz or rar, and getDecompressor reuses that check
 * before mapping zip, apk and epub to ZipDecompressor, gzip and gz to GZipDecompressor and rar to
 * RarDecompressor, returning null otherwise.
 */
package com.mivavan.explorercore.decompressor;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.LocalEntry;

public class DecompressorFactory {
    public static boolean canDecompressed(ExplorerEntry file) {
        boolean result = false;
        if (file instanceof LocalEntry && file.isFile()) {
            // Lowercasing lets "Backup.ZIP" match as zip.
            String ext = file.getExtension().toLowerCase();
            result = ext.equals("zip") || ext.equals("apk") || ext.equals("epub")
                    || ext.equals("gzip") || ext.equals("gz")
                    || ext.equals("rar");
        }

        return result;
    }

    public static IDecompressor getDecompressor(ExplorerEntry file) {
        IDecompressor des = null;
        if (canDecompressed(file)) {
            String ext = file.getExtension().toLowerCase();
            if (ext.equals("zip") || ext.equals("apk") || ext.equals("epub")) {
                des = new ZipDecompressor();
            } else if (ext.equals("gzip") || ext.equals("gz")) {
                des = new GZipDecompressor();
            } else if (ext.equals("rar")) {
                des = new RarDecompressor();
            }
        }

        return des;
    }
}
