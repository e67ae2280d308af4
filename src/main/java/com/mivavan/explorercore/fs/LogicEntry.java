/*
 * Base for entries that are not real files: always readable, never writable, zero size, no
 * streams, null time and permission. Mutating and opening operations throw
 * UnsupportedOperationException. The type flags all come from getType.
 */
package com.mivavan.explorercore.fs;

import android.content.Context;

import com.mivavan.remote.profile.ProtocolType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class LogicEntry extends ExplorerEntryImpl {

	private Context mContext;

	protected LogicEntry(Context context) {
		mContext = context;
	}

	protected Context getContext() {
		return mContext;
	}

	@Override
	public String getLastModifiedTime() {
		// These nulls reach getProperties as null property values.
		return null;
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public boolean isLink() {
		// Each flag compares against getType, so at most one is true. Types such as IMAGE make all
		// three false, which leaves the entry neither browsable nor executable through
		// ExplorerEntryImpl.excute.
		return getType() == FileType.LINK;
	}

	@Override
	public boolean isFile() {
		return getType() == FileType.FILE;
	}

	@Override
	public boolean isDirectory() {
		return getType() == FileType.DIRECTORY;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPermission() {
		return null;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return null;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return null;
	}

	@Override
	public void excute(Context context, String mime) throws IOException {
		// ExplorerEntryImpl.excute(Context) forwards FILE entries here, so a FILE-typed subclass
		// throws there too unless it overrides this.
		throw new UnsupportedOperationException();
	}

	@Override
	public void send(Context context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean thumbCreatable() {
		return false;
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
	public boolean shouldShowLoading() {
		return false;
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.MIVAVAN;
	}

	@Override
	public boolean canBookmark() {
		return true;
	}
}
