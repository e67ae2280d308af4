/*
 * Static logging helpers that write to Android's log under one shared tag; setting debug to false
 * silences them all.
 */
package com.mivavan.server;

import android.util.Log;

public class L {

	public static boolean debug = true;

    public static String TAG = "Mivavan Server";

	String name;

	/**
	 * String.format runs only when params are given, so a '%' in a message without params is
	 * logged verbatim; L.e("n=%d", 3) logs "n=3".
	 */
	public static void e(String msg, Object... params) {
		if (debug) {
			if (params == null || params.length == 0) {
				Log.e(TAG, msg);
			} else {
				Log.e(TAG, String.format(msg, params));
			}
		}
	}

	public static void d(String msg, Object... params) {
		if (debug) {
			if (params == null || params.length == 0) {
				Log.d(TAG, msg);
			} else {
				Log.d(TAG, String.format(msg, params));
			}
		}
	}

}
