/*
 * Defines the contract that every entry shown by the explorer meets, whatever storage backs it.
 * Implementations report their name, paths and place in the hierarchy, type flags, metadata and
 * streams, and carry out user operations such as rename, create, delete, open and send.
 * ExplorerEntryImpl builds many of these answers from a few core methods, so getName, getPath,
 * isFile, isDirectory, isLink, getParent and getSrcLink must agree with each other. The MIME
 * constants also act as keys into IconMap.
 */
package com.mivavan.explorercore.fs;

import android.content.Context;

import com.mivavan.explorercore.util.NameValuePair;
import com.mivavan.explorercore.util.menu.ActionInfo;
import com.mivavan.remote.profile.ProtocolType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;

public interface ExplorerEntry {
    public static final String MIME_TEXT = "text/*";
    public static final String MIME_AUDIO = "audio/*";
    public static final String MIME_IMAGE = "image/*";
    public static final String MIME_VIDEO = "video/*";
    /**
     * The vnd.android.cursor.dir strings are not real file MIME types. ExplorerEntryImpl returns
     * them from getMIMEStr for directories and links, and uses them as icon keys.
     */
    public static final String MIME_DIRECTORY = "vnd.android.cursor.dir/vnd.mivavan.directory";
    public static final String MIME_LINK = "vnd.android.cursor.dir/vnd.mivavan.link";
    public static final String MIME_ZIP = "application/zip";
    public static final String MIME_SHARED_DIRECTORY = "vnd.android.cursor.dir/vnd.mivavan.directory.shared";

    public String getName();

    public void renameTo(String newName) throws IOException;

    public void createNewFile(String newFileName) throws IOException;

    public void createNewDirectory(String newFileName) throws IOException;

    public String getPath();

    public String getDisplayPath();

    public String getParentPath();

    /**
     * ExplorerEntryImpl.getParents keeps calling this until it returns null, so the topmost entry
     * must return null or that loop never ends.
     */
    public ExplorerEntry getParent() throws IOException;

    public ArrayList<ExplorerEntry> getParents() throws IOException;

    public String getExtension();

    public String getNameWithoutExtension();

    public ArrayList<ExplorerEntry> getChilds() throws IOException;

    public boolean isFile();

    public boolean isDirectory();

    public boolean isLink();

    public FileType getType();

    /**
     * Along with isFile and isDirectory, this decides whether the UI opens the entry as a folder
     * or runs it as a file.
     */
    public boolean canBrowse();

    public boolean isHidden();

    public boolean canRead();

    public boolean canWrite();

    public boolean isPhysicallyExist();

    /**
     * canBrowse and getProperties call this whenever isLink is true, so links must return a
     * non-null target.
     */
    public ExplorerEntry getSrcLink();

    public long getSize();

    public String getLastModifiedTime();

    public String getPermission();

    public int getIconResId();

    public String getMIMEStr();

    public boolean shouldShowLoading();

    public boolean thumbCreatable();

    public InputStream getInputStream() throws IOException;

    public OutputStream getOutputStream() throws IOException;

    public ArrayList<NameValuePair.StringNameValuePair> getProperties(Context context);

    /**
     * The single-argument form may pick the MIME type itself; ExplorerEntryImpl passes getMIMEStr
     * and acts only on files.
     */
    public void excute(Context context) throws IOException;

    public void excute(Context context, String mime) throws IOException;

    public void send(Context context);

    public ArrayList<ActionInfo> getActions(Context context);

    public void mkdirs() throws IOException;

    public void delete() throws IOException;

    public boolean canBookmark();

    public ProtocolType getProtocolType();

    /**
     * One shared formatter built with short date and short time styles in the default locale when
     * the interface is initialised.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT);

}
