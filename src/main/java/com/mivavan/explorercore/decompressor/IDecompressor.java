package com.mivavan.explorercore.decompressor;

import android.text.TextUtils;

import com.mivavan.explorercore.Const;
import com.mivavan.explorercore.fs.ExplorerEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base contract for listing an archive's entries and extracting it into a destination entry.
 */
public abstract class IDecompressor {
	/**
	 * Lists the archive's members as entries; a damaged archive is reported as an IOException.
	 */
	public abstract ArrayList<ExplorerEntry> getChild(ExplorerEntry file) throws IOException;

	public abstract void extract(ExplorerEntry src, ExplorerEntry des) throws IOException;

	/**
	 * Copies the whole input to the output; neither stream is closed.
	 */
	protected static void write(InputStream is, OutputStream os) throws IOException {
		// The buffer size is fixed by Const, so a copy takes one allocation however large the
		// input.
		byte[] buffer = new byte[Const.BUFFER_SIZE];
		int length;
		while ((length = is.read(buffer)) != -1) {
			os.write(buffer, 0, length);
		}
	}

	protected static String genPath(String desDir, String parent, String name) {
		// An empty parent gives a doubled separator; java.io.File removes it.
		return desDir + File.separatorChar + parent + File.separatorChar + name;
	}

	/**
	 * Makes the file's parent folders, since a member may come before its folder's entry.
	 */
	protected static File genFile(String path) {
		File file = new File(path);
		// getParentFile() is null for a bare name, so the path must contain a separator. A failed
		// mkdirs only shows when the file is written.
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * desDir/baseName, or desDir/srcName when baseName is empty; desDir is made first.
	 */
	protected static File genFile(String desDir, String baseName, String srcName) {
		File dir = new File(desDir);
		dir.mkdirs();
		return new File(dir, TextUtils.isEmpty(baseName) ? srcName : baseName);
	}
}
