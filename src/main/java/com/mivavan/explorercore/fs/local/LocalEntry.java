/*
 * Gives entries backed by the local file system their shared behaviour, while subclasses supply
 * the type, modification time, permission string, compressed flag and underlying File. Listing
 * children takes one of three routes: a decompressor when the entry is an archive, a native
 * listing in native mode that yields one LinuxFileEntry per output line, or File.list, which
 * yields one FileEntry per name. Delete, rename and create work through java.io.File or
 * FileSysModifier and report failure as NoNameIOException. Viewing and sending use a file Uri
 * built from getFile(), and menus and properties are chosen by directory, link and FileType.
 */
package com.mivavan.explorercore.fs.local;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivavan.explorercore.CoreApplication;
import com.mivavan.explorercore.decompressor.DecompressorFactory;
import com.mivavan.explorercore.decompressor.IDecompressor;
import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.ExplorerEntryImpl;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.compress.CompressedEntry;
import com.mivavan.explorercore.root.FileSysModifier;
import com.mivavan.explorercore.util.LocalContentUtils;
import com.mivavan.explorercore.util.NameValuePair;
import com.mivavan.explorercore.util.NoNameIOException;
import com.mivavan.explorercore.util.menu.ActionInfo;
import com.mivavan.fileexplorer.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class LocalEntry extends ExplorerEntryImpl {

	protected FileType mFileType;
	/**
	 * These stay empty strings until a subclass fills them, and getPermissionHex returns null
	 * while mPermission is empty because its length is not 10.
	 */
	protected String mModifiedTime = "";
	protected String mPermission = "";

	protected boolean mIsCompressed = false;

	public boolean thumbCreatable() {
		switch (getType()) {
		case APK:
		case IMAGE:
		case VIDEO:
		case EBOOK:
			return true;
		}
		return false;
	}

	@Override
	public FileType getType() {
		return mFileType;
	}

	public boolean isCompressed() {
		return mIsCompressed;
	}

	public String getLastModifiedTime() {
		return mModifiedTime;
	}

	public String getPermission() {
		return mPermission;
	}

	public abstract File getFile();

	public boolean canBookmark() {
		return true;
	}

	/**
	 * Returns null rather than throwing when the entry is unreadable or is not a regular file, so
	 * callers must check for null.
	 */
	public InputStream getInputStream() throws IOException {
		if (!canRead() || !isFile()) {
			return null;
		}
		return new FileInputStream(getPath());
	}

	/**
	 * A missing file is created first, so asking for a stream can leave an empty file behind even
	 * when null is then returned because the file is not writable.
	 */
	public OutputStream getOutputStream() throws IOException {
		File file = new File(getPath());
		if (!file.exists()) {
			file.createNewFile();
		}
		if (file.canWrite()) {
			return new FileOutputStream(file);
		}
		return null;
	}

	/**
	 * Turns a 10-character ls-style string into octal digits: each of the groups at characters
	 * 1-3, 4-6 and 7-9 adds 4, 2 and 1 for every non-dash, so "-rwxr-x---" gives "750"; any other
	 * length gives null.
	 */
	public String getPermissionHex() {
		if (getPermission().length() != 10) {
			return null;
		}
		String[] permissionsStr = { getPermission().substring(1, 4),
				getPermission().substring(4, 7), getPermission().substring(7, 10) };
		int[] permissionsInt = { 0, 0, 0 };
		String result = "";
		for (int i = 0; i < 3; i++) {
			if (permissionsStr[i].charAt(0) != '-') {
				permissionsInt[i] += 4;
			}
			if (permissionsStr[i].charAt(1) != '-') {
				permissionsInt[i] += 2;
			}
			if (permissionsStr[i].charAt(2) != '-') {
				permissionsInt[i] += 1;
			}
			result += Integer.toString(permissionsInt[i]);
		}
		return result;
	}

	@Override
	public boolean canBrowse() {
		// An archive can be browsed even when the base class refuses it, but an entry already
		// inside an archive (CompressedEntry) is not opened further.
		return super.canBrowse() || (isCompressed() && !(this instanceof CompressedEntry));
	}

	@Override
	public ArrayList<ExplorerEntry> getChilds() throws IOException {
		if (isCompressed()) {
			IDecompressor decompressor = DecompressorFactory.getDecompressor(this);
			// A null decompressor means nothing can handle this archive, and that is reported as
			// an IOException.
			if (decompressor == null) {
				throw new IOException("Can't initialize decompressor");
			}
			return decompressor.getChild(this);
		} else {
			try {
				return getLocalFileChilds(this);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
		}
	}

	@Override
	public void excute(Context context, String typeStr) throws IOException {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setDataAndType(Uri.fromFile(getFile()), typeStr);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context; any failure to
		// start, such as no matching activity, becomes an IOException.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(myIntent);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}

	public void send(Context context) {

		// Directories are ignored without error; for files the MIME type comes from getMIMEStr and
		// the stream extra carries a file Uri.
		if (isDirectory())
			return;

		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.setType(getMIMEStr());
		myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getFile()));
		context.startActivity(myIntent);
	}

	public void delete() throws IOException {
		String path = getPath();
		// The kind is read before removal, so the later check compares against what the entry was.
		// If the path still exists as the same kind, file or directory, that counts as failure,
		// while something of the other kind at that path is accepted.
		boolean isFile = isFile();
		if (!FileSysModifier.remove(path)) {
			throw new NoNameIOException();
		}
		// the entry is still there after removal
		File file = new File(path);
		if (file.exists()) {
			if (isFile ? file.isFile() : file.isDirectory()) {
				throw new NoNameIOException();
			}
		}

	}

	public void renameTo(String newName) throws IOException {
		// The new name is joined to the parent path, so a name that contains a separator resolves
		// below the parent rather than beside the current file.
		String newPath = getParentPath() + File.separator + newName;
		File currentFile = new File(getPath());
		if (!currentFile.renameTo(new File(newPath))) {
			throw new NoNameIOException();
		}
	}

	public void createNewFile(String newFileName) throws IOException {
		if (!isDirectory()) {
			throw new IOException("Current file is not directory");
		}
		File file = new File(getPath() + File.separator + newFileName);
		// File.createNewFile returns false when the file already exists, so an existing name fails
		// with NoNameIOException.
		if (!file.createNewFile()) {
			throw new NoNameIOException();
		}
	}

	public void createNewDirectory(String newFileName) throws IOException {
		if (!isDirectory()) {
			throw new IOException("Current file is not directory");
		}
		File file = new File(getPath() + File.separator + newFileName);
		// mkdirs also creates missing intermediate directories named in newFileName, and it
		// returns false if the directory already exists.
		if (!file.mkdirs()) {
			throw new NoNameIOException();
		}
	}

	@Override
	public boolean shouldShowLoading() {
		return isCompressed();
	}

	public ArrayList<ActionInfo> getActions(Context context) {
		// The checks run in order: directory, then link, then type; the compressed menu is reached
		// only for types other than IMAGE and APK.
		if (isDirectory()) {
			return ActionInfo.inflateResource(context, R.menu.context_menu_directory);
		} else if (isLink()) {
			return ActionInfo.inflateResource(context, R.menu.context_menu_link);
		} else {
			switch (getType()) {
			case IMAGE:
				return ActionInfo.inflateResource(context, R.menu.context_menu_image);
			case APK:
				return ActionInfo.inflateResource(context, R.menu.context_menu_apk);
			default:
				if (isCompressed()) {
					return ActionInfo.inflateResource(context, R.menu.context_menu_compress);
				}
				return ActionInfo.inflateResource(context, R.menu.context_menu_file);
			}
		}
	}

	@Override
	public ArrayList<NameValuePair.StringNameValuePair> getProperties(Context context) {

		ArrayList<NameValuePair.StringNameValuePair> list = super.getProperties(context);

		// Entries inside an archive get only the base properties, with no counting or content
		// lookups.
		if (this instanceof CompressedEntry) {
			return list;
		}

		if (isDirectory()) {
			int[] ret = getChildCount(this);
			// With 2 subfolders and 3 other children, the text reads "2 directories, 3 files".
			String contentStr = ret[0] + " directories, " + ret[1] + " files";
			list.add(new NameValuePair.StringNameValuePair(context.getString(R.string.contains), contentStr));
		} else {
			FileType type = getType();
			// Types other than APK, SOUND and IMAGE add nothing beyond the base properties.
			switch (type) {
			case APK:
				list.addAll(LocalContentUtils.getPackageInfo(context, this));
				break;
			case SOUND:
				list.addAll(LocalContentUtils.getMusicInfo(context, this));
				break;
			case IMAGE:
				list.addAll(LocalContentUtils.getImageInfo(context, this));
			}
		}

		return list;
	}

	public static ArrayList<ExplorerEntry> getLocalFileChilds(LocalEntry file)
			throws IOException {
		ArrayList<ExplorerEntry> list = new ArrayList<ExplorerEntry>();
		if (CoreApplication.isNativeMode()) {
			// Each line of the native listing is parsed by LinuxFileEntry relative to the parent
			// path; an empty output gives an empty list.
			String output = FileSysModifier.listFile(file.getPath());
			if (!TextUtils.isEmpty(output)) {
				String[] lines = output.split("\n");
				for (String line : lines) {
					LinuxFileEntry entry = new LinuxFileEntry(file.getPath(), line);
					list.add(entry);
				}
			}
		} else {

			String dir = file.getPath();
			String[] listStr = file.getFile().list();
			// File.list returns null for a path that is unreadable or not a directory, and that
			// gives an empty list rather than an error.
			if (listStr != null) {
				for (String name : listStr) {
					FileEntry entry = new FileEntry(dir + File.separatorChar + name);
					list.add(entry);
				}
			}
		}
		return list;
	}

	public static int[] getChildCount(LocalEntry file) {
		// Index 0 counts directories and index 1 counts everything else, and an unlistable
		// directory gives {0, 0}; only the java.io view is used here, even in native mode.
		int[] childCount = new int[2];
		File[] files = file.getFile().listFiles();
		if (files != null) {
			for (File child : files) {
				if (child.isDirectory()) {
					childCount[0]++;
				} else {
					childCount[1]++;
				}
			}
		}
		return childCount;
	}

	@Override
	public void mkdirs() throws IOException {
		File file = new File(getPath());
		// Does nothing when the path already exists, whether as a file or as a directory.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
	}

	@Override
	public boolean isPhysicallyExist() {
		return new File(getPath()).exists();
	}

}
