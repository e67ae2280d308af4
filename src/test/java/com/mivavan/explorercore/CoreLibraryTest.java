/*
 * Covers the library's pieces around entries: MasterFactory handing paths to registered factories
 * directly, through a listener and asynchronously; remote Profile URLs, equality and Parcel round
 * trips; protocol detection from path prefixes; settings read from default shared preferences; and
 * small helpers for time, names, MIME types, bitmaps, packages, entry arrays and media content
 * ids. Robolectric supplies the application, package manager, main looper and content resolver
 * that each test runs against.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.factory.MasterFactory;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.fs.local.LocalFactory;
import com.mivavan.explorercore.util.ExplorerArrayUltil;
import com.mivavan.explorercore.util.LocalContentUtils;
import com.mivavan.explorercore.util.MiscUtils;
import com.mivavan.fileexplorer.core.R;
import com.mivavan.remote.profile.Profile;
import com.mivavan.remote.profile.ProtocolType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Factories, remote profiles, settings and utilities. */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the last outcome, either the created entry or the failure, in one field, so a
     * test must reset it to null before waiting on a later callback.
     */
    static class Listener extends MasterFactory.OnEntryCreatedListener {
        Object result;

        @Override
        public void onSuccess(ExplorerEntry entry) {
            result = entry;
        }

        @Override
        public void onFail(Throwable ex) {
            result = ex;
        }
    }

    @Test
    public void masterFactoryDispatchesByProtocol() throws Exception {
        // Only the local factory is registered, so smb paths find no factory: create and isExist
        // give null and bindService false, while local paths succeed.
        MasterFactory master = new MasterFactory();
        master.registerFactory(new LocalFactory());
        String dir = tmp.getRoot().getPath();
        tmp.newFile("f.txt");
        assertTrue(master.create(dir) instanceof FileEntry);
        assertEquals(dir + "/f.txt", master.isExists(dir, "f.txt").getPath());
        assertNull(master.create("smb://host/share/"));
        assertNull(master.isExist("smb://host/share/"));
        assertFalse(master.bindService("smb://host/share/"));
        assertTrue(master.bindService(dir));
        assertTrue(master.canCopy(master.create(dir), master.create(dir + "/f.txt")));
        // A MasterFactory with no factories registered refuses copying even between two local
        // folders.
        assertFalse(new MasterFactory().canCopy(master.create(dir), master.create(dir)));

        Listener listener = new Listener();
        // The result is read right after the call returns, so this form reports its outcome before
        // returning.
        master.create(dir, listener);
        assertEquals(dir, ((ExplorerEntry) listener.result).getPath());
        LocalEntryTest.write(new File(dir, "no.zip"), "not a zip");
        // no.zip holds plain text, so resolving a member inside it reaches onFail with an
        // IOException.
        master.create(dir + "/no.zip:x", listener);
        assertTrue(listener.result instanceof java.io.IOException);

        listener.result = null;
        // createAsync reports later; the loop waits up to 500 polls of 10 ms, idling the main
        // looper each time so a callback posted there can run.
        master.createAsync(dir + "/f.txt", listener);
        for (int i = 0; i < 500 && listener.result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dir + "/f.txt", ((ExplorerEntry) listener.result).getPath());
    }

    @Test
    public void profilesAndProtocols() throws Exception {
        Profile smb = new Profile(3L, ProtocolType.SMB, "host", "alias", "john%40mail", "pw");
        // The user name stays percent-encoded inside the URL but is decoded for display.
        assertEquals("smb://john%40mail@host/", smb.getServerUrl());
        assertEquals("john@mail", smb.getDisplayName());
        smb.setExt1("e1");
        smb.setExt4("DOM");
        // A value in ext4 becomes a prefix of the user part, joined by a semicolon, while ext1
        // does not show in the URL.
        assertEquals("smb://DOM;john%40mail@host/", smb.getServerUrl());
        // The constructor taking an integer protocol code gives an ftp URL for code 2, and an
        // unknown code such as 99 maps to OTHER.
        assertEquals("ftp://u@h/", new Profile(2, "h", "a", "u", "p").getServerUrl());
        assertEquals(ProtocolType.OTHER, new Profile(5L, 99, "h", "a", "u", "p").getProtocol());

        Parcel parcel = Parcel.obtain();
        smb.writeToParcel(parcel, 0);
        // Writing advances the parcel's position, so it is rewound before the same bytes are read
        // back.
        parcel.setDataPosition(0);
        Profile back = Profile.CREATOR.createFromParcel(parcel);
        assertEquals(smb.toString() + smb.getAlias(), back.toString() + back.getAlias());
        assertEquals(smb, back);
        assertEquals("smb://DOM;john%40mail@host/", back.getServerUrl());

        Profile other = new Profile(9L, ProtocolType.SMB, "host", "other alias", "john%40mail", "pw");
        // Equality and hash ignore id and alias: profiles 3 and 9 differ only there and compare
        // equal, while a different password makes two profiles unequal.
        assertEquals(smb, other);
        assertEquals(smb.hashCode(), other.hashCode());
        assertNotEquals(smb, new Profile(ProtocolType.SMB, "host", "alias", "john%40mail", "other pw"));

        String[] paths = { "smb://h", "ftps://h", "sftp://h", "ftp://h", "https://h", "http://h", "dropbox/x", "box/x",
                "mivavan/x", "media/x", "/sdcard", "file:///sdcard", "zzz" };
        ProtocolType[] types = { ProtocolType.SMB, ProtocolType.FTPS, ProtocolType.SFTP, ProtocolType.FTP,
                ProtocolType.HTTPS, ProtocolType.HTTP, ProtocolType.DROPBOX, ProtocolType.BOX, ProtocolType.MIVAVAN,
                ProtocolType.MEDIA, ProtocolType.FILE, ProtocolType.FILE, ProtocolType.OTHER };
        for (int i = 0; i < paths.length; i++) {
            // The path serves as the assertion message, so a failure names the path that was
            // misread.
            assertEquals(paths[i], types[i], ProtocolType.createProtocol(paths[i]));
        }

        // The JDK's URL class has no built-in handler for smb, sftp or ftps, so these three parses
        // only succeed once handlers are in place; registryPrototype is called first for that.
        MasterFactory.registryPrototype();
        assertEquals("/share/", new URL("smb://host/share/").getPath());
        assertEquals("host", new URL("sftp://u@host/x").getHost());
        assertEquals("ftps", new URL("ftps://host/x").getProtocol());
    }

    @Test
    public void settingsFollowPreferences() {
        // Without stored preferences native mode is off and the cache folder lies under external
        // storage.
        assertFalse(CoreApplication.isNativeMode());
        assertEquals(Environment.getExternalStorageDirectory() + "/MivaVanExplorer/.Cache", CoreApplication.getCacheDirPath());
        // commit writes synchronously, so the next reads already see the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_is_native_mode), true)
                .putString(app.getString(R.string.pref_key_cache_folder), "/data/cache-here").commit();
        assertTrue(CoreApplication.isNativeMode());
        assertEquals("/data/cache-here", CoreApplication.getCacheDirPath());
        // TYPES maps protocols to type strings; the test pins three of them and the total of eight
        // entries.
        assertEquals("remote/com.mivavan.webdav", Const.TYPES.get(ProtocolType.HTTP));
        assertEquals("remote/com.mivavan.upnp", Const.TYPES.get(ProtocolType.MEDIA));
        assertEquals("remote/com.mivavan.smb", Const.TYPES.get(ProtocolType.SMB));
        assertEquals(8, Const.TYPES.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miscUtilities() throws Exception {
        // 3725000 ms is 1 h 2 min 5 s and prints as 1:02:05; under an hour, 65000 ms prints as
        // 01:05 with padded minutes.
        assertEquals("1:02:05", MiscUtils.formatTimeDuration(3725000));
        assertEquals("01:05", MiscUtils.formatTimeDuration(65000));
        // A name whose only dot leads it, or that has no dot, has no extension; otherwise only the
        // part after the last dot counts, so a.tar.gz gives gz and, removed, a.tar.
        assertEquals("", MiscUtils.getExtension(".bashrc"));
        assertEquals("", MiscUtils.getExtension("README"));
        assertEquals("gz", MiscUtils.getExtension("a.tar.gz"));
        assertEquals("a.tar", MiscUtils.removeExtension("a.tar.gz"));
        assertEquals("README", MiscUtils.removeExtension("README"));
        assertEquals("image/png", MiscUtils.getMimeType("x.PNG"));
        assertEquals("*/*", MiscUtils.getMimeType("x.qqq"));

        File png = new File(tmp.getRoot(), "p.png");
        Files.copy(Paths.get("src/main/res/drawable/icon.png"), png.toPath());
        // A readable image gives its width and height, a .png file holding text gives -1 for both,
        // and a missing file gives null.
        assertArrayEquals(new int[] { 48, 48 }, MiscUtils.getBitmapSize(new FileEntry(png)));
        File text = LocalEntryTest.write(new File(tmp.getRoot(), "t.png"), "no image");
        assertArrayEquals(new int[] { -1, -1 }, MiscUtils.getBitmapSize(new FileEntry(text)));
        assertNull(MiscUtils.getBitmapSize(new FileEntry(tmp.getRoot() + "/missing.png")));

        assertTrue(MiscUtils.existPackage(app, "com.mivavan.server"));
        assertFalse(MiscUtils.existPackage(app, "no.such.package"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent names the component built from the package and class names passed in.
        MiscUtils.startActivityForPackage(activity, "com.mivavan.server", "com.mivavan.server.activity.ServerConsoleActivity");
        assertEquals(new ComponentName("com.mivavan.server", "com.mivavan.server.activity.ServerConsoleActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        // With activity checking on, starting an unresolvable intent throws
        // ActivityNotFoundException, which the helper is expected to pass on as the cause of its
        // own exception.
        shadowOf(app).checkActivities(true);
        try {
            MiscUtils.startActivityForPackage(activity, "no.such.package", "no.such.Activity");
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getCause() instanceof android.content.ActivityNotFoundException);
        }
    }

    @Test
    public void arrayHelpers() {
        ExplorerEntry a = new FileEntry("/a"), b = new FileEntry("/b"), c = new FileEntry("/c");
        ExplorerEntry[] ab = { a, b };
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(ExplorerArrayUltil.union(ab, new ExplorerEntry[] { c })));
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(ExplorerArrayUltil.union(ab, c)));
        // A null side in union returns the other array itself, not a copy; both null, a count past
        // the length, and getLast on an empty array must each throw.
        assertSame(ab, ExplorerArrayUltil.union(ab, (ExplorerEntry[]) null));
        assertSame(ab, ExplorerArrayUltil.union(null, ab));
        // getItems(ab, 1) keeps only the first item.
        assertEquals(Arrays.asList(a), Arrays.asList(ExplorerArrayUltil.getItems(ab, 1)));
        assertSame(b, ExplorerArrayUltil.getLast(ab));
        assertEquals(Arrays.asList(a, b), Arrays.asList(ExplorerArrayUltil.toArray(Arrays.asList(a, b))));
        for (Runnable bad : new Runnable[] { () -> ExplorerArrayUltil.union(null, (ExplorerEntry[]) null),
                () -> ExplorerArrayUltil.getItems(ab, 3), () -> ExplorerArrayUltil.getLast(new ExplorerEntry[0]) }) {
            try {
                bad.run();
                fail();
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void contentIdsFromMediaStore() {
        // Each row gives a path, the column holding its id, and the id; images and videos use _ID
        // while audio uses ALBUM_ID, so row i expects id 7 + i.
        MediaStoreStandIn.register();
        String[][] rows = { { "/m/p.png", MediaStore.Images.Media._ID, "7" }, { "/m/v.mp4", MediaStore.Video.Media._ID, "8" },
                { "/m/s.mp3", MediaStore.Audio.Media.ALBUM_ID, "9" } };
        android.net.Uri[] uris = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };
        for (int i = 0; i < rows.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, rows[i][0]);
            values.put(rows[i][1], Long.parseLong(rows[i][2]));
            app.getContentResolver().insert(uris[i], values);
            assertEquals(7 + i, LocalContentUtils.getContentId(app.getContentResolver(), new FileEntry(rows[i][0])));
        }
        // A media path with no stored row and a non-media file both give -1.
        assertEquals(-1, LocalContentUtils.getContentId(app.getContentResolver(), new FileEntry("/m/other.png")));
        assertEquals(-1, LocalContentUtils.getContentId(app.getContentResolver(), new FileEntry("/m/t.txt")));
    }
}
