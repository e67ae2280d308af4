/*
 * Models one entry inside an archive as a read-only local entry. Subclasses supply the name,
 * parent, directory flag and input stream, and this base fills the shared metadata fields, gives
 * fixed answers for links, hidden state and writing, and throws UnsupportedOperationException for
 * every mutation. extractTo builds a destination path under the target directory, checks that it
 * stays inside that directory, and then creates a folder or copies the entry's stream into a new
 * FileEntry. excute runs that extraction into the cache directory on a background task and opens
 * the result afterwards.
 */
package com.mivavan.explorercore.fs.local.compress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mivavan.explorercore.CoreApplication;
import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.fs.local.LocalEntry;
import com.mivavan.explorercore.util.menu.ActionInfo;
import com.mivavan.fileexplorer.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class CompressedEntry extends LocalEntry {
	protected FileType mFileType;
	protected String mPermission;
	protected String mModifiedTime;

	@Override
	public String getPath() {
		// archive path and entry name, separated by a colon
		return getParentPath() + ":" + getName();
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
	public String getPermission() {
		return mPermission;
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public boolean isLink() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public ExplorerEntry getSrcLink() {
		return null;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public boolean isCompressed() {
		return true;
	}

	@Override
	public ArrayList<ActionInfo> getActions(Context context) {
		return ActionInfo.inflateResource(context, R.menu.context_menu_compress_entry);
	}

	public ExplorerEntry extractTo(ExplorerEntry desDirectory) {
		// Chooses the extraction path from the subclass's isDirectory; both paths return null
		// rather than throwing when extraction fails.
		return isDirectory() ? extractDirectory(desDirectory) : extractFile(desDirectory);
	}

	protected ExplorerEntry extractDirectory(ExplorerEntry desDirectory) {
		// The path is destination, then the parent's name without extension, then the entry name:
		// with destination "/out", a parent named "a" without its extension and entry "d/b.txt",
		// the result is "/out/a/d/b.txt".
		String desFileName = genUncompressFilePath(desDirectory);
		try {
			// The check runs before anything is created, so an entry whose name resolves outside
			// the destination, for example through "..", returns null and leaves no directory
			// behind.
			if (!isInsideDirectory(desDirectory.getPath(), desFileName)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		File file = new File(desFileName);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();

		}
		ExplorerEntry rs = null;
		try {
			// Any failure building the FileEntry is swallowed, so the method then returns null.
			rs = new FileEntry(desFileName);
		} catch (Exception e) {
		}
		return rs;
	}

	protected ExplorerEntry extractFile(ExplorerEntry desDirectory) {
		ExplorerEntry rs = null;
		try {
			String uncompressPath = genUncompressFilePath(desDirectory);
			if (!isInsideDirectory(desDirectory.getPath(), uncompressPath)) {
				throw new IOException("Entry is outside of the target directory: " + getName());
			}

			InputStream inStream = getInputStream();
			File file = new File(uncompressPath);
			// Entry names can contain subfolders, so the parent folders are created before the
			// file itself.
			file.getParentFile().mkdirs();
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[1024];
			int length;
			try {
				while ((length = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, length);

				}
			} finally {
				// Both streams are closed, also when copying fails.
				outStream.close();
				inStream.close();
			}
			rs = new FileEntry(uncompressPath);
		} catch (IOException e) {
			// Failures are printed and turned into a null result instead of reaching the caller.
			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * so that base "/data/out" matches "/data/out/x" but not the sibling "/data/out2".
	 */
	private static boolean isInsideDirectory(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	protected String genUncompressFilePath(ExplorerEntry desDirectory) {
		String pathName;
		try {
			pathName = desDirectory.getPath() + File.separatorChar + getParent().getNameWithoutExtension() + File.separatorChar
					+ getName();
		} catch (IOException e) {
			// If the parent's name cannot be read, the archive-named folder is dropped and the
			// entry goes straight under the destination.
			pathName = desDirectory.getPath() + File.separatorChar + getName();
		}
		return pathName;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void delete() throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void renameTo(String newName) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void createNewFile(String newFileName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void createNewDirectory(String newFileName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean thumbCreatable() {
		return false;
	}

	@Override
	public boolean canBookmark() {
		return false;
	}

	@Override
	public void excute(final Context context, String mimeType) throws IOException {// extract to cache, then open
		final FileEntry cacheDir = new FileEntry(CoreApplication.getCacheDirPath());
		// The dialog is shown on the caller's thread before the task starts and is closed in
		// onPostExecute.
		final ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.please_wait));
		AsyncTask<CompressedEntry, Void, ExplorerEntry> task = new AsyncTask<CompressedEntry, Void, ExplorerEntry>() {

			@Override
			protected ExplorerEntry doInBackground(CompressedEntry... params) {
				// Extraction runs off the calling thread, since it may copy the whole entry.
				return params[0].extractTo(cacheDir);
			}

			@Override
			protected void onPostExecute(ExplorerEntry result) {
				// The dialog is dismissed before opening; a null result opens nothing, and errors
				// while opening are ignored.
				dialog.dismiss();
				try {
					if (result != null) {
						result.excute(context, mimeType);
					}
				} catch (Exception e) {
				}
			}
		};
		task.execute(this);
	}

}
