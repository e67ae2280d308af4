package com.mivavan.explorercore.util;

/**
 * Cursor-based tokenizer over one line of text; mCurrentPos only moves forward.
 */
public class LineParser {
    private String mText;
    private int mCurrentPos;

    public LineParser(String text) {
        mText = text;
        mCurrentPos = 0;
    }

    /**
     * Only plain spaces are skipped, not tabs or other whitespace.
     */
    public void skipSpace() {
        try {
            int length = mText.length();
            if (mCurrentPos < length) {
                while (mCurrentPos < length && mText.charAt(mCurrentPos) == ' ') {
                    mCurrentPos++;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {

        }
    }

    public String next() {
        return next(" ");
    }

    /**
     * Returns null once the cursor is on or past the last character, so a one-character tail is
     * never returned as a token.
     */
    public String next(String stopStr) {
        if (mCurrentPos < mText.length() - 1) {
            skipSpace();
            if (mCurrentPos < mText.length() - 1) {
                String result = null;
                int startPos = mCurrentPos;
                // The cursor is left on the stop string, not after it; the next call starts with
                // it, and a stop string other than a space is not skipped by skipSpace.
                mCurrentPos = mText.indexOf(stopStr, startPos);
                // No stop string found: the rest of the line is the token and the cursor moves to
                // the end.
                if (mCurrentPos == -1 || ((startPos > mCurrentPos) || mCurrentPos > mText.length())) {
                    result = mText.substring(startPos).trim();
                    mCurrentPos = mText.length();
                } else {
                    result = mText.substring(startPos, mCurrentPos).trim();
                }
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * After the last token the cursor is at the end, so this returns an empty string.
     */
    public String nextToEnd() {
        return mText.substring(mCurrentPos).trim();
    }
}
