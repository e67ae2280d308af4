package com.mivavan.lib.rar;

import java.io.File;

public interface UnrarCallback {
	/**
	 * Returning false is taken as the next volume not being available.
	 */
	public boolean isNextVolumeReady(File nextVolume);

    public void volumeProgressChanged(long current, long total);
}
