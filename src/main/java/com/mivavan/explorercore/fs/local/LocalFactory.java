/*
 * Builds local explorer entries from paths of the FILE protocol. A colon splits a path into an
 * archive path and a path inside that archive, and the archive's extension picks a GZip, Zip or
 * RAR entry; a path with no colon becomes a plain FileEntry. The remaining factory hooks need no
 * setup for local files, and copying is allowed when either side is local or both sides share a
 * protocol.
 */
package com.mivavan.explorercore.fs.local;

import android.content.Context;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.factory.AbstractFactory;
import com.mivavan.explorercore.fs.local.compress.GZipFileEntry;
import com.mivavan.explorercore.fs.local.compress.RarEntryEntry;
import com.mivavan.explorercore.fs.local.compress.ZipFileEntry;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class LocalFactory implements AbstractFactory {

	@Override
	public boolean accept(ProtocolType type) {
		return type == ProtocolType.FILE;
	}

	@Override
	public ExplorerEntry create(String path) throws IOException {
		ExplorerEntry entry = null;
		path = path.replace("file://", "");
		int index = path.indexOf(':');
		if (index != -1) {
			String zipPath = path.substring(0, index);
			String entryPath = path.substring(index + 1);
			// The GZip entry is built from the archive path alone, and an archive with any other
			// extension gives null.
			if (zipPath.toLowerCase().endsWith(".gzip") || zipPath.toLowerCase().endsWith(".gz")) {
				entry = new GZipFileEntry(zipPath);
			} else if (zipPath.toLowerCase().endsWith(".zip")) {
				entry = new ZipFileEntry(new ZipFile(zipPath), entryPath);
			} else if (zipPath.toLowerCase().endsWith(".rar")) {
				Archive archive;
				try {
					archive = new Archive(new File(zipPath));
					FileHeader fHeader = null;
					// Scanning goes on after a match, so the last header with that name wins; the
					// archive stays open for the returned entry and is closed only when nothing
					// matched.
					while ((fHeader = archive.nextFileHeader()) != null) {
						if (fHeader.getFileNameString().equals(entryPath)) {
							entry = new RarEntryEntry(archive, fHeader);
						}
					}
					if (entry == null) {
						archive.close();
					}
				} catch (RarException e) {
					throw new IOException(e);
				}
			}
		} else {
			entry = new FileEntry(path);
		}
		return entry;
	}

	@Override
	public ExplorerEntry isExist(String filePath) {
		// Returns null when nothing exists at the path.
		File file = new File(filePath);
		if (file.exists()) {
			return new FileEntry(file);
		}
		return null;
	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public void requestAuthentication(Context context, String filePath) {

	}

	@Override
	public boolean bindService(String path) {
		return true;
	}

	@Override
	public String getServicePackage() {
		return null;
	}

	@Override
	public boolean canCopy(ExplorerEntry src, ExplorerEntry dest) {
		ProtocolType typeSrc = src.getProtocolType();
		ProtocolType typeDest = dest.getProtocolType();
		// Copying is refused only when both sides are non-local and their protocols differ.
		return typeSrc == typeDest || typeSrc == ProtocolType.FILE
				|| typeDest == ProtocolType.FILE;
	}

}
