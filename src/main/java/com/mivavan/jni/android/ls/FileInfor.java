/*
 * Public mutable record of one file's name, size, path, user, group, permission and date, whose
 * string fields default to empty rather than null.
 */
package com.mivavan.jni.android.ls;

public class FileInfor {
    public String mName = "";
    public long mSize;
    public String mPath = "";
    public String mUser = "";
    public String mGroup = "";
    public int mPermission;
    public long mDate;

    @Override
    public String toString() {
        // mDate is left out of this text.
        return "FileInfor [mName=" + mName + ", mSize=" + mSize + ", mPath="
                + mPath + ", mUser=" + mUser + ", mGroup=" + mGroup
                + ", mPermission=" + mPermission + "]";
    }

}
