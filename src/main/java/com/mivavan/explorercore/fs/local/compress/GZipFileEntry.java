/*
 * Exposes a gzip file as a single entry, because a gzip stream holds exactly one compressed
 * payload. Readability, size, times, permissions and path all come from the wrapped archive entry.
 * Reading decompresses the archive's own stream as it is read.
 */
package com.mivavan.explorercore.fs.local.compress;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.remote.profile.ProtocolType;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GZipFileEntry extends CompressedEntry {
	private ExplorerEntry mParentFile;

	public GZipFileEntry(ExplorerEntry parent) {
		parse(parent);
	}

	public GZipFileEntry(String parent) {
		parse(new FileEntry(parent));
	}

	public void parse(ExplorerEntry parent) {
		mParentFile = parent;
		// The type is computed only after mParentFile is set, because it reads this entry, and
		// getName depends on the parent.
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
	public InputStream getInputStream() throws IOException {
		// A gzip header that cannot be read is thrown to the caller, and the archive's stream is
		// closed.
		GZIPInputStream result = null;
		InputStream fis = mParentFile.getInputStream();
		try {
			result = new GZIPInputStream(fis);
		} catch (IOException e) {
			fis.close();
			throw e;
		}
		return result;
	}

	@Override
	public String getName() {
		// The entry takes the archive's name without its extension, and extraction uses that name
		// for the output file.
		return mParentFile.getNameWithoutExtension();
	}

	@Override
	public String getParentPath() {
		return mParentFile.getPath();
	}

	@Override
	public ExplorerEntry getParent() {
		return mParentFile;
	}

	@Override
	public String getLastModifiedTime() {
		return mParentFile.getLastModifiedTime();
	}

	@Override
	public FileType getType() {
		return mFileType;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public long getSize() {
		// This is the archive's own size, so it gives the compressed length, not the unpacked one.
		return mParentFile.getSize();
	}

	@Override
	public String getPermission() {
		return mParentFile.getPermission();
	}

	@Override
	public ProtocolType getProtocolType() {

		return ProtocolType.FILE;
	}
}
