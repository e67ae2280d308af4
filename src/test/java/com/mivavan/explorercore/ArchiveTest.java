/*
 * Exercises archive support end to end through LocalFactory: an archive file becomes a browsable
 * entry whose children are member entries, an "archive:member" path resolves straight to one
 * member, and the decompressors unpack either a whole archive or one member into a destination
 * folder. Every fixture is built inside the JUnit temporary folder: a three-member zip whose
 * members each hold their own name, a one-member gzip and a copy of sample.rar. Several checks
 * also read /proc/self/fd to prove that the archive's file handle is released after the work.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mivavan.explorercore.decompressor.GZipDecompressor;
import com.mivavan.explorercore.decompressor.RarDecompressor;
import com.mivavan.explorercore.decompressor.ZipDecompressor;
import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.fs.local.LocalFactory;
import com.mivavan.explorercore.fs.local.compress.CompressedEntry;
import com.mivavan.explorercore.fs.local.compress.GZipFileEntry;
import com.mivavan.explorercore.fs.local.compress.RarEntryEntry;
import com.mivavan.explorercore.fs.local.compress.ZipFileEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Archive paths, browsing, extraction and single members. sample.rar was written once by hand
 * from the published RAR 4 block layout (marker, main header, stored file headers with CRC32 and
 * DOS time, end block); it holds the stored members a.txt ("alpha\n"), the folder dir,
 * dir\b.txt ("bravo\n") and ..\..\evil.txt ("evil\n"), whose name leads outside the destination.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The member named ../../evil.txt points two levels above any extraction folder, which lets
     * the extraction tests check that nothing is written outside the destination.
     */
    private File zip() throws IOException {
        return LocalEntryTest.zip(new File(tmp.getRoot(), "a.zip"), "top.txt", "d/e/f.txt", "../../evil.txt");
    }

    private File gz() throws IOException {
        File gz = new File(tmp.getRoot(), "n.txt.gz");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz.toPath()))) {
            out.write("gzipped".getBytes());
        }
        return gz;
    }

    private File rar() throws IOException {
        File rar = new File(tmp.getRoot(), "sample.rar");
        // Copied into the temporary folder so that extraction, which names its output folder after
        // the archive, works under tmp and the resource itself stays untouched.
        Files.copy(Paths.get("src/test/resources/sample.rar"), rar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return rar;
    }

    /**
     * Accepts a File or a String, so a test can append ":member" to an archive path before
     * creating the entry.
     */
    private static ExplorerEntry create(Object path) throws IOException {
        return new LocalFactory().create(path.toString());
    }

    private static String read(ExplorerEntry entry) throws IOException {
        try (InputStream in = entry.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Whether this process still holds the file open (Linux: /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        // The links in /proc/self/fd hold resolved absolute paths, so the file's path is made
        // canonical before comparing.
        String path = file.getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor can close between the listing and this read, which then throws
            // IOException; such an entry is skipped rather than failing the check.
            try {
                if (path.equals(Files.readSymbolicLink(fd.toPath()).toString())) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }

    @Test
    public void browsesZipApkEpubGzAndRar() throws Exception {
        ExplorerEntry zip = create(zip());
        assertTrue(zip.canBrowse());
        ArrayList<ExplorerEntry> children = zip.getChilds();
        assertEquals(3, children.size());
        ExplorerEntry member = children.get(1);
        assertTrue(member instanceof ZipFileEntry);
        assertEquals("d/e/f.txt", member.getName());
        // A member's path is the archive's path, a colon, then the member name; create accepts the
        // same form further down.
        assertEquals(zip.getPath() + ":d/e/f.txt", member.getPath());
        // Each zip member holds its own name as bytes, so "d/e/f.txt" is 9 bytes long.
        assertEquals(9, member.getSize());
        assertEquals(FileType.TEXT, member.getType());
        assertFalse(member.getLastModifiedTime().isEmpty());
        // APK and EPUB files are zips under other extensions, and both are expected to browse as
        // zip members.
        for (String name : new String[] { "b.apk", "c.epub" }) {
            ExplorerEntry inner = create(LocalEntryTest.zip(new File(tmp.getRoot(), name), "x.txt"));
            assertTrue(inner.canBrowse() && inner.getChilds().get(0) instanceof ZipFileEntry);
        }

        ExplorerEntry gz = create(gz()).getChilds().get(0);
        assertTrue(gz instanceof GZipFileEntry);
        assertEquals("n.txt", gz.getName());
        // The single gzip member takes the archive's name without ".gz", so n.txt.gz lists n.txt.
        assertEquals(tmp.getRoot() + "/n.txt.gz:n.txt", gz.getPath());

        children = create(rar()).getChilds();
        assertEquals(3, children.size());
        assertTrue(children.get(1) instanceof RarEntryEntry);
        assertEquals("dir\\b.txt", children.get(1).getName());
        // RAR member names keep the backslash separator, and "bravo\n" makes the stored size 6.
        assertEquals(6, children.get(1).getSize());
        assertEquals(FileType.TEXT, children.get(0).getType());

        // Text under a .rar name must fail with IOException on listing rather than give an empty
        // list.
        File notRar = LocalEntryTest.write(new File(tmp.getRoot(), "fake.rar"), "not a rar archive at all");
        try {
            create(notRar).getChilds();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void createsArchiveMembersFromPaths() throws Exception {
        assertEquals("d/e/f.txt", read(create(zip() + ":d/e/f.txt")));
        // With nothing after the colon, the gzip's only member is meant.
        assertEquals("gzipped", read(create(gz() + ":")));
        assertEquals("alpha\n", read(create(rar() + ":a.txt")));
        // An extension that no decompressor handles gives null, not an exception.
        assertNull(create(tmp.getRoot() + "/a.7z:x"));
    }

    @Test
    public void extractsWholeArchivesInsideDestOnly() throws Exception {
        // dest sits one level inside out, so a member escaping by ../../ from dest/sample would
        // resolve to out/evil.txt, which the last check expects to be absent.
        File dest = tmp.newFolder("out", "dest");
        FileEntry to = new FileEntry(dest);
        File zip = zip();
        new ZipDecompressor().extract(create(zip), to);
        assertFalse(isOpen(zip));
        // A whole archive unpacks into a folder named after it without its extension, a.zip into
        // dest/a and sample.rar into dest/sample, while gzip output goes straight into dest.
        assertEquals("top.txt", read(new File(dest, "a/top.txt")));
        assertEquals("d/e/f.txt", read(new File(dest, "a/d/e/f.txt")));
        new GZipDecompressor().extract(create(gz()), to);
        assertEquals("gzipped", read(new File(dest, "n.txt")));
        File rar = rar();
        new RarDecompressor().extract(create(rar), to);
        assertFalse(isOpen(rar));
        assertEquals("alpha\n", read(new File(dest, "sample/a.txt")));
        assertEquals("bravo\n", read(new File(dest, "sample/dir/b.txt")));
        assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
    }

    @Test
    public void extractsOneMember() throws Exception {
        File dest = tmp.newFolder("dest");
        FileEntry to = new FileEntry(dest);
        // Extracting one member still keeps the archive-named folder and the member's inner
        // folders.
        ExplorerEntry out = ((CompressedEntry) create(zip() + ":d/e/f.txt")).extractTo(to);
        assertEquals(new File(dest, "a/d/e/f.txt").getPath(), out.getPath());
        assertEquals("d/e/f.txt", read(out));
        assertEquals("gzipped", read(((CompressedEntry) create(gz() + ":")).extractTo(to)));
        out = ((CompressedEntry) create(rar() + ":dir\\b.txt")).extractTo(to);
        assertEquals(new File(dest, "sample/dir/b.txt").getPath(), out.getPath());
        assertEquals("bravo\n", read(out));
        // The escaping member is refused with null, and a file that is not gzip also gives null
        // without leaving the file open.
        assertNull(((CompressedEntry) create(rar() + ":..\\..\\evil.txt")).extractTo(to));
        File notGz = LocalEntryTest.write(new File(tmp.getRoot(), "plain.gz"), "not gzipped");
        assertNull(((CompressedEntry) create(notGz + ":")).extractTo(to));
        assertFalse(isOpen(notGz));
    }

    @Test
    public void executesMemberFromCacheFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // excute works in the background; the loop polls up to 500 times at 10 ms, idling the main
        // looper each time so posted callbacks run, until a started activity shows up.
        create(zip() + ":top.txt").excute(activity, "text/html");
        Intent view = null;
        for (int i = 0; i < 500 && view == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view = shadowOf(activity).getNextStartedActivity();
        }
        // The member is extracted under the cache folder and opened from there, keeping the
        // caller's MIME type instead of one derived from the .txt name.
        File extracted = new File(CoreApplication.getCacheDirPath(), "a/top.txt");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(extracted), view.getData());
        assertEquals("text/html", view.getType());
        assertEquals("top.txt", read(extracted));
    }
}
