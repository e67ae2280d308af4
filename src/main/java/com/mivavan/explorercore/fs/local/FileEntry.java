package com.mivavan.explorercore.fs.local;

import com.mivavan.explorercore.decompressor.DecompressorFactory;
import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entry of the device file system read through java.io.File. Like a native listing, a symbolic
 * link is neither a file nor a directory; its target is getSrcLink().
 */
public class FileEntry extends LocalEntry {

	private File mFile;

	public FileEntry(String path) {
		this(new File(path));
	}

	public FileEntry(File file) {
		// Kept absolute, so getParent() is null only at the root and never for a relative name.
		mFile = file.getAbsoluteFile();
		// mFile must be set before these calls, since each of them reads this entry back.
		mFileType = FileType.getType(this);
		mIsCompressed = DecompressorFactory.canDecompressed(this);
		mPermission = readPermission();
		// The layout of a native listing, so both kinds of entry sort alike by time.
		mModifiedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mFile.lastModified()));
	}

	/**
	 * The ls mode string, e.g. "-rw-r--r--"; empty when the file system can't tell.
	 */
	private String readPermission() {
		try {
			// NOFOLLOW_LINKS reads a link's own mode rather than its target's. The first letter
			// follows isLink and isDirectory, in that order.
			return (isLink() ? "l" : isDirectory() ? "d" : "-") + PosixFilePermissions.toString(
					Files.getPosixFilePermissions(mFile.toPath(), LinkOption.NOFOLLOW_LINKS));
		} catch (Exception e) {
			// Also reached on file systems without POSIX attributes, so callers must accept an
			// empty string.
			return "";
		}
	}

	@Override
	public File getFile() {
		return mFile;
	}

	@Override
	public String getName() {
		return mFile.getName();
	}

	@Override
	public String getPath() {
		return mFile.getPath();
	}

	@Override
	public String getParentPath() {
		return mFile.getParent();
	}

	@Override
	public ExplorerEntry getParent() {
		// Null only at the file system root.
		return mFile.getParent() != null ? new FileEntry(mFile.getParentFile()) : null;
	}

	@Override
	public boolean isFile() {
		// A link is never a file, even when its target is one.
		return !isLink() && mFile.isFile();
	}

	@Override
	public boolean isDirectory() {
		return !isLink() && mFile.isDirectory();
	}

	@Override
	public boolean isLink() {
		return Files.isSymbolicLink(mFile.toPath());
	}

	@Override
	public ExplorerEntry getSrcLink() {
		try {
			// getCanonicalFile resolves every link in the chain, so the result names the final
			// target rather than the next hop.
			return isLink() ? new FileEntry(mFile.getCanonicalFile()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public boolean isHidden() {
		// Dot-prefixed names count as hidden, as on Unix; the attribute is not read.
		return getName().startsWith(".");
	}

	@Override
	public boolean canRead() {
		return mFile.canRead();
	}

	@Override
	public boolean canWrite() {
		return mFile.canWrite();
	}

	@Override
	public long getSize() {
		return mFile.length();
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.FILE;
	}
}
