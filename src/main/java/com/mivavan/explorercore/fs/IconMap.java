/*
 * Process-wide map from lower-cased MIME or extension keys to icon resource ids, with a registered
 * fallback for keys that are not found.
 */
package com.mivavan.explorercore.fs;

import java.util.HashMap;

public class IconMap {

	private static IconMap instance = null;

	private HashMap<String, Integer> ext2Icons;

	private int defaultResId;

	public static IconMap getInstance() {
		if (instance == null) {
			synchronized (IconMap.class) {
				instance = new IconMap();
			}
		}

		return instance;
	}

	private IconMap() {
		ext2Icons = new HashMap<String, Integer>();
	}

	/**
	 * Keys are stored lower-cased, as getIcon() looks them up.
	 */
	public void registerMimeIcon(String mimeStr, int resId) {
		ext2Icons.put(mimeStr.toLowerCase(), resId);
	}

	public void registerDefaultIconResId(int resId) {
		defaultResId = resId;
	}

	public int getIcon(String ext) {
		Integer id = ext2Icons.get(ext.toLowerCase());

		// Unknown keys return defaultResId, which is 0 until registerDefaultIconResId is called.
		return id == null ? defaultResId : id;
	}

}
