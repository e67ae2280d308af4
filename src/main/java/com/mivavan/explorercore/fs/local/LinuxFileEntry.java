/*
 * Builds a local entry from one ls -l style listing line and its parent folder path, choosing the
 * column layout from the ROM type reported by ROM.getModVersion. Parsing fills owner, group, size,
 * modified time, name, basic type and link target, then derives the compression flag and file type
 * from those fields. Path, parent, File and read/write checks are rebuilt from the parent path and
 * name on each call.
 */
package com.mivavan.explorercore.fs.local;

import android.content.Context;

import com.mivavan.explorercore.decompressor.DecompressorFactory;
import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.NativeException;
import com.mivavan.explorercore.root.ROM;
import com.mivavan.explorercore.util.LineParser;
import com.mivavan.explorercore.util.NameValuePair;
import com.mivavan.fileexplorer.core.R;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class LinuxFileEntry extends LocalEntry {
    /**
     * Raw listing line; the parse methods read this field rather than their parameter, and errors
     * quote it.
     */
    private String mLinuxInfo;
    private String mParent;
    private String mGroup;
    private String mOwner;
    private long mSize;
    private String mName;
    private FileType mBasicType;

    /**
     * Text after "->"; set only for links.
     */
    private String mLinkSource;

    public LinuxFileEntry(String parentPath, String linuxFileInfo) throws NativeException {
        parse(parentPath, linuxFileInfo);
    }

    /**
     * Any exception from the layout parser, including InvalidParameterException for a missing
     * column, is rethrown as NativeException carrying the raw line.
     */
    private void parse(String parentPath, String linuxFileInfo) throws NativeException {
        mParent = parentPath;
        mLinuxInfo = linuxFileInfo;

        switch (ROM.getModVersion()) {
        case CyanogenMod:
            try {
                parseCyanogenModRom(linuxFileInfo);
            } catch (Exception e) {
                throw new NativeException("Linux CyanogenMod parsing error : " + linuxFileInfo);
            }
            break;

        default:
            try {
                parseRegularRom(linuxFileInfo);
            } catch (Exception e) {
                throw new NativeException("Linux normal parsing error : " + linuxFileInfo);
            }
        }

    }

    /**
     * CyanogenMod layout: permission, hard-link count, owner, group, size column, month, day,
     * year, name; e.g. "-rw-r--r-- 1 root root 1024 Jan 5 2020 a.txt" gives size 1024, time "Jan 5
     * 2020" and name "a.txt".
     */
    private void parseCyanogenModRom(String linuxFileInfo) {
        LineParser parser = new LineParser(mLinuxInfo);

        mPermission = parser.next(); // permisstion, cannot trust that permission
                                     // always be 10 letter
        if (mPermission == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }
        // Types other than l, - and d leave mBasicType null, so isFile, isDirectory and isLink all
        // return false.
        switch (mPermission.charAt(0)) {
        case 'l':
            mBasicType = FileType.LINK;
            break;
        case '-':
            mBasicType = FileType.FILE;
            break;
        case 'd':
            mBasicType = FileType.DIRECTORY;
            break;
        }

        parser.next(); // hard link

        mOwner = parser.next();
        if (mOwner == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        mGroup = parser.next();
        if (mGroup == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        // isFile reads mBasicType set just above, so the type switch must run first.
        if (isFile()) {
            String _size = parser.next();
            if (_size == null) {
                throw new InvalidParameterException(mLinuxInfo);
            } else {
                try {
                    mSize = Long.parseLong(_size);
                } catch (NumberFormatException e) {
                }
            }
        } else {
            // For non-files the column is consumed and discarded so the date columns line up.
            parser.next();
        }

        String month = parser.next();
        if (month == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        String day = parser.next();
        if (day == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }
        String year = parser.next();
        if (year == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        mModifiedTime = String.format("%s %s %s", month, day, year);

        if (mBasicType == FileType.LINK) {
            // For links the name is read up to "->", one more token is consumed, and the rest of
            // the line becomes the target.
            mName = parser.next("->");
            if (mName == null) {
                throw new InvalidParameterException(mLinuxInfo);
            }
            parser.next();
            mLinkSource = parser.nextToEnd();
        } else {
            // The rest of the line is taken as the name.
            mName = parser.nextToEnd();
        }
        // These run last because they inspect this entry through the fields filled above.
        mIsCompressed = DecompressorFactory.canDecompressed(this);
        mFileType = FileType.getType(this);
    }

    /**
     * Regular layout has no hard-link column and uses date and time columns; e.g. "-rw-r--r-- root
     * root 1024 2020-01-05 10:30 a.txt" gives time "2020-01-05 10:30".
     */
    private void parseRegularRom(String linuxFileInfo) {
        LineParser parser = new LineParser(mLinuxInfo);

        mPermission = parser.next(); // permisstion, cannot trust that permission
                                     // always be 10 letter
        if (mPermission == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }
        switch (mPermission.charAt(0)) {
        case 'l':
            mBasicType = FileType.LINK;
            break;
        case '-':
            mBasicType = FileType.FILE;
            break;
        case 'd':
            mBasicType = FileType.DIRECTORY;
            break;
        }

        mOwner = parser.next();
        if (mOwner == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        mGroup = parser.next();
        if (mGroup == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        // Unlike the CyanogenMod layout, non-files skip no column here, so the next token read is
        // the date.
        if (isFile()) {
            String _size = parser.next();
            if (_size == null) {
                throw new InvalidParameterException(mLinuxInfo);
            } else {
                try {
                    mSize = Long.parseLong(_size);
                } catch (NumberFormatException e) {
                }
            }
        }

        String date = parser.next();
        if (date == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        String time = parser.next();
        if (time == null) {
            throw new InvalidParameterException(mLinuxInfo);
        }

        mModifiedTime = String.format("%s %s", date, time);

        if (mBasicType == FileType.LINK) {
            mName = parser.next("->");
            if (mName == null) {
                throw new InvalidParameterException(mLinuxInfo);
            }
            parser.next();
            mLinkSource = parser.nextToEnd();
        } else {
            mName = parser.nextToEnd();
        }
        mIsCompressed = DecompressorFactory.canDecompressed(this);
        mFileType = FileType.getType(this);
    }

    public String getOwner() {
        return mOwner;
    }

    public String getGroup() {
        return mGroup;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPath() {
        // A null parent gives "null/name".
        return mParent + File.separatorChar + mName;
    }

    @Override
    public ExplorerEntry getParent() {
        // Wraps the parent path in a new FileEntry; null when no parent path was given.
        return mParent != null ? new FileEntry(mParent) : null;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public File getFile() {
        return new File(mParent, mName);
    }

    @Override
    public boolean canRead() {
        // Read and write checks query the file system, not the parsed permission string.
        return getFile().canRead();
    }

    @Override
    public boolean canWrite() {
        return getFile().canWrite();
    }

    @Override
    public boolean isLink() {
        return mBasicType == FileType.LINK;
    }

    @Override
    public boolean isFile() {
        return mBasicType == FileType.FILE;
    }

    @Override
    public boolean isDirectory() {
        return mBasicType == FileType.DIRECTORY;
    }

    @Override
    public boolean isHidden() {
        // Names starting with a dot count as hidden.
        return mName.startsWith(".");
    }

    @Override
    public String getParentPath() {
        return mParent;
    }

    @Override
    public ExplorerEntry getSrcLink() {
        // A relative target is resolved against the link's folder.
        return isLink() ? new FileEntry(new File(mLinkSource).isAbsolute() ? new File(mLinkSource)
                : new File(mParent, mLinkSource)) : null;
    }

    @Override
    public ArrayList<NameValuePair.StringNameValuePair> getProperties(Context context) {
        // Group and owner are appended after the base properties.
        ArrayList<NameValuePair.StringNameValuePair> properties = super.getProperties(context);
        properties.add(new NameValuePair.StringNameValuePair(context.getString(R.string.group), getGroup()));
        properties.add(new NameValuePair.StringNameValuePair(context.getString(R.string.owner), getOwner()));
        return properties;
    }

    @Override
    public ProtocolType getProtocolType() {
        // Every instance reports the FILE protocol, so MasterFactory.canCopy routes it to the FILE
        // factory.
        return ProtocolType.FILE;
    }

}
