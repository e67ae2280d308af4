/*
 * Wraps one entry of an open ZipFile. parse caches the formatted time, a permission string and the
 * type, and the other metadata is read live from the ZipEntry. Streams come straight from the
 * ZipFile, so it must stay open while the entry is used.
 */
package com.mivavan.explorercore.fs.local.compress;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileEntry extends CompressedEntry {
	private ZipEntry mEntry;

	private ZipFile mZipParent;

	public ZipFileEntry(ZipFile parent, String entryName) throws IOException {
		// An unknown name makes getEntry return null, and parse then fails with a
		// NullPointerException when it reads the time.
		parse(parent, parent.getEntry(entryName));
	}

	public ZipFileEntry(ZipFile parent, ZipEntry zipEntry) throws IOException {
		parse(parent, zipEntry);
	}

	private void parse(ZipFile parent, ZipEntry zipEntry) throws IOException {
		mZipParent = parent;
		mEntry = zipEntry;
		// getTime returns -1 when the archive stores no time, which formats as an instant just
		// before the epoch.
		mModifiedTime = DATE_FORMAT.format(new Date(mEntry.getTime()));
		// For example, a readable directory gives "dr-" and a readable file gives "-r-".
		mPermission = (isDirectory() ? "d" : "-") + (canRead() ? "r" : "-") + "-";
		mFileType = FileType.getType(this);

	}

	@Override
	public boolean canRead() {
		// Readability is that of the archive file on disk, found by its path.
		return new File(mZipParent.getName()).canRead();
	}

	@Override
	public String getName() {
		return mEntry.getName();
	}

	@Override
	public String getParentPath() {
		return mZipParent.getName();
	}

	@Override
	public ExplorerEntry getParent() {
		return new FileEntry(mZipParent.getName());
	}

	@Override
	public String getLastModifiedTime() {

		return mModifiedTime;
	}

	@Override
	public FileType getType() {
		return mFileType;
	}

	@Override
	public boolean isFile() {
		return !mEntry.isDirectory();
	}

	@Override
	public boolean isDirectory() {
		return mEntry.isDirectory();
	}

	@Override
	public long getSize() {
		// ZipEntry reports -1 when the uncompressed size is unknown.
		return mEntry.getSize();
	}

	@Override
	public String getPermission() {

		return mPermission;
	}

	@Override
	public InputStream getInputStream() {
		InputStream result = null;
		try {
			// Any open failure leaves the result null, so callers must handle a missing stream.
			result = mZipParent.getInputStream(mEntry);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.FILE;
	}
}
