/*
 * Wraps one file header of a RAR archive opened through junrar. parse caches the archive's backing
 * file, the formatted time, a permission string and the type. Reading extracts the whole entry
 * into a cache file and opens that file. extractFile instead writes straight to the destination.
 */
package com.mivavan.explorercore.fs.local.compress;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.util.MiscUtils;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.volume.FileVolume;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RarEntryEntry extends CompressedEntry {

	private File mParentFile;
	private Archive mRarParent;
	private FileHeader mHeader;

	public RarEntryEntry(Archive parent, FileHeader header) {
		parse(parent, header);
	}

	private void parse(Archive parent, FileHeader header) {
		// The archive must be backed by a FileVolume; any other volume makes this cast throw.
		mParentFile = ((FileVolume) parent.getVolume()).getFile();
		mRarParent = parent;
		mHeader = header;

		mModifiedTime = DATE_FORMAT.format(mHeader.getMTime());
		// Directory and read flags give strings such as "dr-" for a readable folder or "-r-" for a
		// readable file; mHeader must already be set because isDirectory reads it.
		mPermission = (isDirectory() ? "d" : "-") + (canRead() ? "r" : "-") + "-";
		mFileType = FileType.getType(this);

	}

	@Override
	public boolean canRead() {
		return mParentFile.canRead();
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public InputStream getInputStream() {
		FileInputStream result = null;
		try {
			// junrar writes the entry into an OutputStream, so the full content goes to a fresh
			// cache file first and is then reopened for reading; any failure returns null.
			File file = MiscUtils.createEmptyCacheFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				mRarParent.extractFile(mHeader, outStream);
			} finally {
				outStream.close();
			}
			result = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RarException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String genUncompressFilePath(ExplorerEntry desDirectory) {
		// RAR entry names may use backslashes as separators
		return desDirectory.getPath() + File.separatorChar + getParent().getNameWithoutExtension() + File.separatorChar
				+ getName().replace("\\", "/");
	}

	@Override
	public ExplorerEntry extractFile(ExplorerEntry desDirectory) {
		FileEntry result = null;
		try {
			String uncompressPath = genUncompressFilePath(desDirectory);
			if (!isInsideDirectory(desDirectory.getPath(), uncompressPath)) {
				throw new IOException("Entry is outside of the target directory: " + getName());
			}
			File file = new File(uncompressPath);

			// Parent folders are created unless the target already exists as a directory.
			if (!file.exists() || !file.isDirectory()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			try {
				mRarParent.extractFile(mHeader, outStream);
			} finally {
				outStream.close();
			}
			result = new FileEntry(uncompressPath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RarException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same containment test as in the base class, repeated here because that one is private.
	 */
	private static boolean isInsideDirectory(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	@Override
	public String getName() {
		return mHeader.getFileNameString();
	}

	@Override
	public String getParentPath() {
		return mParentFile.getAbsolutePath();
	}

	@Override
	public ExplorerEntry getParent() {
		// A new FileEntry is built on each call from the archive's backing file.
		return new FileEntry(mParentFile);
	}

	@Override
	public boolean isFile() {
		return !mHeader.isDirectory();
	}

	@Override
	public boolean isDirectory() {
		return mHeader.isDirectory();
	}

	@Override
	public long getSize() {
		// Reports the unpacked size recorded in the header.
		return mHeader.getUnpSize();
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.FILE;
	}

}
