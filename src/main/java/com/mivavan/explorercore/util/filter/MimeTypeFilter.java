package com.mivavan.explorercore.util.filter;

import android.text.TextUtils;

import com.mivavan.explorercore.fs.ExplorerEntry;

public class MimeTypeFilter extends AbsFileFilter {

    private MIMETYPE mMIME;

    public MimeTypeFilter(String mime) {
        mMIME = new MIMETYPE(mime);
    }

    @Override
    public boolean isValid(ExplorerEntry file) {
        if (file.isDirectory()) {
            return true;
        } else if (file.isLink()) {
            return false;
        } else {
            MIMETYPE mime = new MIMETYPE(file.getMIMEStr());
            return mMIME.isEqual(mime);
        }
    }

    private static class MIMETYPE {

        public String general = "*";
        public String detail = "*";

        public MIMETYPE(String mime) {
            // A null or empty string leaves both parts as "*", so a pattern like that accepts
            // every entry that is not a link.
            if (!TextUtils.isEmpty(mime)) {
                String[] splits = mime.split("/");
                if (splits.length > 0) {
                    this.general = splits[0];
                }
                if (splits.length > 1) {
                    this.detail = splits[1];
                }
            }
        }

        public boolean isEqual(MIMETYPE other) {
            return isEqual(this.general, other.general) && isEqual(this.detail, other.detail);
        }

        public boolean isEqual(String segment1, String segment2) {
            return segment1.equals("*") || segment1.equals(segment2);
        }
    }
}
