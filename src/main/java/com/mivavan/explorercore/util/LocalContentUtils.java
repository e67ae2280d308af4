/*
 * Builds lists of labelled name/value rows that describe a local file for display: image
 * dimensions and capture date, package archive details and install state, and audio tags. Labels
 * come from string resources. The image and audio lookups query the external MediaStore by
 * matching the DATA column against the file's path, which genArgs binds as the selection argument,
 * and each cursor is passed to tryClose. getContentId uses the same path match to return a media
 * row id, or an album id for sound, and -1 when nothing matches. A file the store does not index
 * simply yields fewer rows.
 */
package com.mivavan.explorercore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.util.NameValuePair.StringNameValuePair;
import com.mivavan.fileexplorer.core.R;

import java.util.ArrayList;
import java.util.Date;

public class LocalContentUtils {

    /**
     * Rows come in a fixed order: the size first, when the bitmap bounds decode, then the date
     * taken. Either can be missing, so the list may be empty.
     */
    public static ArrayList<StringNameValuePair> getImageInfo(Context context, ExplorerEntry file) {
        ArrayList<StringNameValuePair> infos = new ArrayList<StringNameValuePair>();
        int[] size = MiscUtils.getBitmapSize(file);
        if(size != null) {
            infos.add(new StringNameValuePair(context
                    .getString(R.string.image_size), size[0] + "x"
                    + size[1]));
        }
        
        
        String[] columns = {
                MediaStore.Images.ImageColumns.DATE_TAKEN
        };
        // The selection "DATA=?" with the path as its only argument matches the row whose stored
        // path equals the file's path exactly.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.MediaColumns.DATA + "=?", genArgs(file.getPath()), null);
        if(cursor != null && cursor.moveToFirst()) {
            // DATE_TAKEN is in milliseconds since the epoch, the unit Date expects. A value of
            // zero or below is treated as having no capture time, and the row is skipped.
            long date = cursor.getLong(0);
            if(date > 0) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.date_taken), ExplorerEntry.DATE_FORMAT.format(new Date(date))));
            }
            
        }
        tryClose(cursor);
        return infos;
    }
    
    
    
    /**
     * Parses the archive at the file's path. When it cannot be read, info is null and the list
     * stays empty. Otherwise it adds name, version name and exactly one install-status row.
     */
    public static ArrayList<StringNameValuePair> getPackageInfo(Context context, ExplorerEntry file) {
        ArrayList<StringNameValuePair> infos = new ArrayList<StringNameValuePair>();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(),
                PackageManager.GET_ACTIVITIES);

        if (info != null) {
            infos.add(new StringNameValuePair(context
                    .getString(R.string.package_name), info.packageName));
            infos.add(new StringNameValuePair(context
                    .getString(R.string.package_ver), info.versionName));

            int currentVersionCode = -1;
            try {
                currentVersionCode = pm.getPackageInfo(info.packageName,
                        0).versionCode;
                // Compares the installed versionCode with the archive's. Installed 5 against
                // archive 7 gives the update row, while installed 7 against archive 7 or 5 gives
                // the installed row.
                if (currentVersionCode >= info.versionCode) {
                    infos.add(new StringNameValuePair(context
                            .getString(R.string.install_status), context
                            .getString(R.string.installed)));
                } else {
                    infos.add(new StringNameValuePair(context
                            .getString(R.string.install_status), context
                            .getString(R.string.update)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException means no package with this name is installed on the
                // device.
                infos.add(new StringNameValuePair(context
                        .getString(R.string.install_status), context
                        .getString(R.string.not_installed)));
            }

        }
        return infos;
    }
    
    public static ArrayList<StringNameValuePair> getMusicInfo(Context context, ExplorerEntry file) {
        ArrayList<StringNameValuePair> infos = new ArrayList<StringNameValuePair>();
        // The cursor values are read by position 0 to 5, so this order must match the getString
        // and getLong indices below.
        String[] columns = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.MediaColumns.DATA + "=?", genArgs(file.getPath()), null);
        if(cursor != null && cursor.moveToFirst()) {
            String title =  cursor.getString(0);
            String album = cursor.getString(1);
            String artist = cursor.getString(2);
            String year = cursor.getString(3);
            String composer = cursor.getString(4);
            long duration = cursor.getLong(5);
            
            // Text tags add a row only when they are non-empty. Rows follow the order title,
            // artist, album, composer, year, which differs from the column order.
            if(!TextUtils.isEmpty(title)) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.title), title));
            }
            
            if(!TextUtils.isEmpty(artist)) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.artist), artist));
            }
            
            if(!TextUtils.isEmpty(album)) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.album), album));
            }
            
            if(!TextUtils.isEmpty(composer)) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.composer), composer));
            }
            if(!TextUtils.isEmpty(year)) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.year), year));
            }
            // Duration is in milliseconds. For example, 185000 becomes "03:05".
            if(duration> 0) {
                infos.add(new StringNameValuePair(context
                        .getString(R.string.duration), MiscUtils.formatTimeDuration(duration)));
            }
        }
        tryClose(cursor);
        
        return infos;
        
    }
    
    
    /**
     * Picks the URI and column from the entry's type. Any other type leaves cursor null.
     */
    public static long getContentId(ContentResolver resolver, ExplorerEntry file) {
        Cursor cursor = null;
        String[] columns;
        try {
            switch (file.getType()) {
                case VIDEO:
                    columns = new String[]{
                            MediaStore.Video.Media._ID
                    };
                    cursor = resolver.query(MediaStore.Video.Media
                                    .EXTERNAL_CONTENT_URI,
                            columns, MediaStore.MediaColumns.DATA + "=?",
                            genArgs(file.getPath()), null);
                    break;
                case IMAGE:
                    columns = new String[]{
                            MediaStore.Images.Media._ID
                    };

                    cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                            MediaStore.MediaColumns.DATA + "=?", genArgs(file.getPath()),
                            null);
                    break;
                case SOUND:
                    // For sound files the value returned is the album id, not the track's own row
                    // id.
                    columns = new String[]{
                            MediaStore.Audio.Media.ALBUM_ID
                    };
                    cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            columns, MediaStore.MediaColumns.DATA + "=?",
                            genArgs(file.getPath()), null);
                    break;
            }

            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }

        } finally {
            // Runs on the early return too, so the cursor is closed on every path.
            tryClose(cursor);
        }

        // Returned when the type is not handled, the query returns null, or no row matches the
        // path.
        return -1;

    }
    
    public static void tryClose(Cursor cursor) {
        if(cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * Converts each argument with toString. A null element throws NullPointerException.
     */
    public static String[] genArgs(Object... args) {
        String[] result = new String[args.length];
        for(int i=0; i < args.length; i++) {
            result[i] = args[i].toString();
        }
        return result;
    }
    
}
