/*
 * Checks that FileEntryNative.parse fills an object's public fields from a path's own details, not
 * its link target's. Each field is compared with java.nio's unix attributes, read without
 * following links. The second test points setClass at another class with the same field names,
 * then restores FileInfor. This shows that parse builds whichever class was set last.
 */
package com.mivavan.jni.android.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.util.Map;

/** The native library "information" (src/main/jni/information.c). */
public class FileEntryNativeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A class of FileInfor's fields that is not FileInfor, for setClass. */
    public static class OtherInfo {
        /**
         * assertInfo reads these fields by name through getField, which finds only public fields.
         */
        public String mName, mPath, mUser, mGroup;
        public long mSize, mDate;
        public int mPermission;
    }

    /** Compares each field of info, a FileInfor or an OtherInfo, with java.nio's view of path. */
    private static void assertInfo(Path path, Object info) throws Exception {
        // The unix:* view needs a Unix-like file system. NOFOLLOW_LINKS makes a link report its
        // own attributes.
        Map<String, Object> attrs = Files.readAttributes(path, "unix:*", LinkOption.NOFOLLOW_LINKS);
        Object[][] expected = { { "mName", path.getFileName().toString() }, { "mPath", path.toString() },
                { "mUser", ((UserPrincipal) attrs.get("owner")).getName() },
                { "mGroup", ((GroupPrincipal) attrs.get("group")).getName() }, { "mSize", attrs.get("size") },
                { "mPermission", attrs.get("mode") },
                { "mDate", ((FileTime) attrs.get("lastModifiedTime")).toMillis() } };
        for (Object[] field : expected) {
            // The boxed values are compared with equals, so mSize and mDate must box to Long and
            // mPermission to Integer to match the attribute values.
            assertEquals(field[0].toString(), field[1], info.getClass().getField(field[0].toString()).get(info));
        }
    }

    @Test
    public void parsesFileFolderAndLink() throws Exception {
        Path file = Files.write(tmp.getRoot().toPath().resolve("a file.txt"), "hello".getBytes());
        // A time with a millisecond part checks that mDate keeps milliseconds.
        file.toFile().setLastModified(1500000000123L);
        Path link = Files.createSymbolicLink(tmp.getRoot().toPath().resolve("link"), file);
        assertInfo(file, FileEntryNative.parse(file.toString()));
        assertInfo(tmp.getRoot().toPath(), FileEntryNative.parse(tmp.getRoot().toString()));
        assertInfo(link, FileEntryNative.parse(link.toString()));
        assertEquals(1500000000123L, FileEntryNative.parse(file.toString()).mDate);
        // A link's mSize is the length of its target path, because the link itself is read.
        assertEquals(file.toString().length(), FileEntryNative.parse(link.toString()).mSize);
        // A missing path gives null, not an exception.
        assertNull(FileEntryNative.parse(tmp.getRoot() + "/missing"));
    }

    @Test
    public void parsesIntoTheClassSet() throws Exception {
        Path file = Files.write(tmp.getRoot().toPath().resolve("b.txt"), "abc".getBytes());
        try {
            // The dotted name from getName works here, and the slash-separated name used to
            // restore works too.
            FileEntryNative.setClass(OtherInfo.class.getName());
            Object info = FileEntryNative.parse(file.toString());
            assertEquals(OtherInfo.class, info.getClass());
            assertInfo(file, info);
        } finally {
            // Restoring in finally keeps later parse calls building FileInfor even when an
            // assertion fails.
            FileEntryNative.setClass("com/mivavan/jni/android/ls/FileInfor");
        }
        assertEquals(FileInfor.class, ((Object) FileEntryNative.parse(file.toString())).getClass());
    }
}
