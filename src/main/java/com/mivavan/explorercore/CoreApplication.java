/*
 * Keeps a static reference to the running Application once onCreate runs, fills the shared TYPES
 * map when the class loads, and exposes two preference-backed settings. isNativeMode and
 * getCacheDirPath read the default shared preferences through that static context and fall back to
 * false and an external-storage path while the context is still null, that is before onCreate.
 */
package com.mivavan.explorercore;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.mivavan.fileexplorer.core.R;
import com.mivavan.remote.profile.ProtocolType;

public class CoreApplication extends Application implements Const {

    /**
     * Set only in onCreate and null until then, which is why each accessor checks it first.
     */
    private static Context context;

    static {
        // Runs once at class load, before any instance exists, so TYPES is filled even if onCreate
        // has not run yet; a protocol type absent from these puts gets null from the map.
        TYPES.put(ProtocolType.SMB, "remote/com.mivavan.smb");
        TYPES.put(ProtocolType.FTP, "remote/com.mivavan.ftp");
        TYPES.put(ProtocolType.FTPS, "remote/com.mivavan.ftps");
        TYPES.put(ProtocolType.SFTP, "remote/com.mivavan.sftp");
        TYPES.put(ProtocolType.BOX, "remote/com.mivavan.box");
        TYPES.put(ProtocolType.DROPBOX, "remote/com.mivavan.dropbox");
        TYPES.put(ProtocolType.MEDIA, "remote/com.mivavan.upnp");
        TYPES.put(ProtocolType.HTTP, "remote/com.mivavan.webdav");
    }

    public static boolean isNativeMode() {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_is_native_mode), false);
        }

        return false;
    }

    /**
     * The default sits under external storage, e.g. "/sdcard/MivaVanExplorer/.Cache" when storage
     * is at /sdcard; a saved cache-folder preference overrides it once the context exists.
     */
    public static String getCacheDirPath() {
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/MivaVanExplorer/.Cache";
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_key_cache_folder), defaultPath);
        }

        return defaultPath;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application object, unlike an activity, lives as long as the process, so this static
        // reference stays valid.
        context = this;
    }
}
