/*
 * Abstract base that works out extensions, ancestors, icons, MIME strings, property lists and
 * equality from a subclass's name, path and type flags. Two entries count as equal when their
 * paths are equal, whatever their classes. It declares Parcelable but writes nothing to the
 * parcel.
 */
package com.mivavan.explorercore.fs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

import com.mivavan.explorercore.util.MiscUtils;
import com.mivavan.explorercore.util.NameValuePair;
import com.mivavan.fileexplorer.core.R;
import com.mivavan.remote.profile.ProtocolType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public abstract class ExplorerEntryImpl implements ExplorerEntry, Parcelable {

	@Override
	public String getDisplayPath() {
		return getPath();
	}

	@Override
	public String getExtension() {
		// Directories always get an empty extension, so a dotted folder name is never split.
		return isDirectory() ? "" : MiscUtils.getExtension(getName());
	}

	@Override
	public String getNameWithoutExtension() {
		// Cuts at the last dot: "archive.tar.gz" gives "archive.tar", "README" stays whole, and
		// ".bashrc" gives "" because the dot is at index 0.
		if (isDirectory()) {
			return getName();
		} else {
			String ret = getName();
			int indexOfDot = ret.lastIndexOf('.');
			if (indexOfDot != -1)
				ret = ret.substring(0, indexOfDot);
			return ret;
		}
	}

	/**
	 * Returns this entry together with all of its ancestors, ordered from the
	 * topmost parent down to this entry.
	 * 
	 * @return The list of entries from the root to this entry
	 * @throws IOException
	 */
	@Override
	public ArrayList<ExplorerEntry> getParents() throws IOException {
		ArrayList<ExplorerEntry> ret = new ArrayList<ExplorerEntry>();
		ExplorerEntry entry = this;
		// The do-while adds this entry even when it has no parent. For c under b under root, the
		// list builds as [c, b, root] and is reversed to [root, b, c].
		do {
			ret.add(entry);
			entry = entry.getParent();
		} while (entry != null);

		Collections.reverse(ret);
		return ret;
	}

	@Override
	public boolean canBrowse() {
		// A link is browsable only if its target is, and this recurses through chains of links.
		return isDirectory() || (isLink() && getSrcLink().canBrowse());
	}

	@Override
	public int getIconResId() {
		// Checks link first, then directory, then extension. So a link to a directory gets the
		// link icon, and a file with no extension looks up the key "".
		return isLink() ? IconMap.getInstance().getIcon(
				ExplorerEntry.MIME_LINK)
				: (isDirectory() ? IconMap.getInstance().getIcon(
						ExplorerEntry.MIME_DIRECTORY) : IconMap.getInstance()
						.getIcon(getExtension()));
	}

	@Override
	public String getMIMEStr() {
		return isLink() ? MIME_LINK
				: (isDirectory() ? MIME_DIRECTORY : MiscUtils
						.getMimeType(getName()));
	}

	@Override
	public ArrayList<NameValuePair.StringNameValuePair> getProperties(Context context) {

		ArrayList<NameValuePair.StringNameValuePair> properties = new ArrayList<NameValuePair.StringNameValuePair>();
		// Only the exact path "/" is treated as root, with "Root" shown for both name and
		// location.
		if (getPath().equals("/")) {
			properties.add(new NameValuePair.StringNameValuePair(
					context.getString(R.string.file_name), "Root"));
			properties.add(new NameValuePair.StringNameValuePair(
					context.getString(R.string.location), "Root"));

		} else {
			properties.add(new NameValuePair.StringNameValuePair(
					context.getString(R.string.file_name), getName()));
			properties.add(new NameValuePair.StringNameValuePair(
					context.getString(R.string.location), getParentPath()));
		}

		// Links show their target in place of extension and size, and directories show neither.
		// Permission and time may be null in subclasses.
		if (isLink()) {
			properties.add(new NameValuePair.StringNameValuePair(context
					.getString(R.string.target), getSrcLink().getPath()));
		} else {
			if (isFile()) {
				properties.add(new NameValuePair.StringNameValuePair(
						context.getString(R.string.extension),
						getExtension()));
				properties.add(new NameValuePair.StringNameValuePair(context
						.getString(R.string.size), Formatter.formatFileSize(
						context, getSize())));
			}
		}

		properties.add(new NameValuePair.StringNameValuePair(
				context.getString(R.string.permission),
				getPermission()));

		properties.add(new NameValuePair.StringNameValuePair(context
				.getString(R.string.last_modified_time), getLastModifiedTime()));
		return properties;
	}

	@Override
	public void excute(Context context) throws IOException {
		// Directories and links fall through and do nothing.
		if (isFile()) {
			excute(context, getMIMEStr());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		// Any two entries with the same path are equal, even of different classes; hashCode()
		// follows the path to match.
		return o instanceof ExplorerEntry ? getPath().equals(
				((ExplorerEntry) o).getPath()) : super.equals(o);
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public ProtocolType getProtocolType() {
		return ProtocolType.OTHER;
	}

	@Override
	public boolean isPhysicallyExist() {
		return true;
	}

	@Override
	public void mkdirs() throws IOException {
		throw new IOException("not implement yet");
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
