/*
 * Assorted static helpers for the explorer: a scratch file in the app cache, filename extension
 * and MIME type handling, reading bitmap bounds without decoding pixels, formatting milliseconds
 * as a clock string, and package lookup plus explicit activity launch through PackageManager and
 * Intent. getMimeType builds on getExtension, and getBitmapSize reads from the entry's input
 * stream.
 */
package com.mivavan.explorercore.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mivavan.explorercore.CoreApplication;
import com.mivavan.explorercore.fs.ExplorerEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MiscUtils {
    public static File createEmptyCacheFile() throws IOException {
        try {
            // Each call reuses the same fixed path, so it removes whatever an earlier call left
            // there. Any failure along the way is rethrown wrapped in an IOException.
            File cache = new File(CoreApplication.getCacheDirPath(), "temp");
            cache.getParentFile().mkdirs();
            if (cache.exists()) {
                cache.delete();
            }
            cache.createNewFile();
            return cache;
        } catch(Exception ex){
            throw new IOException(ex);
        }
    }
    public static String removeExtension(String fileName) {
        // Only the last dot counts: "a.b.txt" gives "a.b", and ".hidden" gives an empty string.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex != -1) {
            return fileName.substring(0, dotIndex);
        } else {
            return fileName;
        }
    }

    /**
     * Get size of the bitmap. {Width, Height}
     *
     * @param file
     * @return <code>null</code> if the file cannot decode
     */
    public static int[] getBitmapSize(ExplorerEntry file) {
        int[] size = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and
            // allocates no pixels.
            opt.inJustDecodeBounds = true;
            try {
                if(file instanceof ExplorerEntry) {
                    InputStream inputStream = file.getInputStream();
                    BitmapFactory.decodeStream(inputStream, null, opt);
                    inputStream.close();
                } else {
                    BitmapFactory.decodeFile(file.getPath(), opt);
                }
                size = new int[]{
                        opt.outWidth, opt.outHeight
                };
            } catch (Exception ex) {
                // Any exception while reading or decoding yields null, matching the documented
                // contract.
                return null;
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the size is still null, so null is returned after a garbage
            // collection is requested.
            e.printStackTrace();
            System.gc();
        }
        return size;
    }

    public static String formatTimeDuration(long t) {
        long totalSeconds = t / 1000;
        int hour = (int) (totalSeconds / 3600);
        totalSeconds %= 3600;
        int minute = (int) (totalSeconds / 60);
        int second = (int) (totalSeconds % 60);
        // Example: 3725000 ms is 3725 s, giving 1 hour with 125 s left, which is 2 minutes and 5
        // seconds, so "1:02:05". Without hours, 65000 gives "01:05".
        return hour > 0 ? String.format("%d:%02d:%02d", hour, minute, second)
                : String.format("%02d:%02d", minute, second);
    }

    public static String getMimeType(String url) {
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getExtension(url).toLowerCase());
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }
        return mimeType;
    }

    public static String getExtension(String url) {
        int dot = url.lastIndexOf(".");
        if (dot != -1) {
            // A dot at index 0 counts as no extension, so ".bashrc" gives "" while "a.tar.gz"
            // gives "gz".
            return dot == 0 ? "" : url.substring(dot + 1);
        } else {
            return "";
        }
    }

    public static boolean existPackage(Context context, String packageName) {
        PackageInfo pinfo;
        PackageManager pm = context.getPackageManager();
        try {
            pinfo = pm.getPackageInfo(packageName, 0);
            if (pinfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Launches an explicit component. Any Throwable, ActivityNotFoundException included, is
     * rethrown wrapped in a plain Exception.
     */
    public static void startActivityForPackage(Context context, String packageName,
            String name) throws Exception {
        try {
            Intent i = new Intent();
            i.setClassName(packageName, name);
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            throw new Exception(e);
        } catch (Throwable e) {
            throw new Exception(e);
        }
    }
}
