/*
 * Drives local entries from LocalFactory as the explorer app does: listing folders through
 * java.io, creating, renaming, writing and deleting files, reading property rows, choosing actions
 * per kind of file, and starting view and send intents. Shared helpers write text with fixed POSIX
 * permissions, build zips and flatten properties into a map; the other tests reuse write and zip.
 * Each test works in its own temporary folder.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.fs.local.LocalFactory;
import com.mivavan.explorercore.util.NameValuePair;
import com.mivavan.explorercore.util.NoNameIOException;
import com.mivavan.explorercore.util.menu.ActionInfo;
import com.mivavan.fileexplorer.core.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local files: paths, listing through java.io, file operations, properties, actions, open and
 * send, as the explorer app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalEntryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = tmp.getRoot();
    }

    /**
     * The mode is fixed at rw-r----- so permission strings do not depend on the process umask;
     * listings then show -rw-r-----.
     */
    static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes());
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r-----"));
        return file;
    }

    static File zip(File file, String... names) throws IOException {
        // Each entry's content is its own name, so a member's size equals the length of its name.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        return file;
    }

    static Map<String, String> props(ExplorerEntry entry, Application app) {
        Map<String, String> map = new HashMap<String, String>();
        // Rows are keyed by name, so a later row with the same name replaces an earlier one.
        for (NameValuePair.StringNameValuePair pair : entry.getProperties(app)) {
            map.put(pair.name, pair.value);
        }
        return map;
    }

    private ExplorerEntry entry(String path) throws IOException {
        return new LocalFactory().create(path);
    }

    @Test
    public void listsFolderChildren() throws Exception {
        write(new File(dir, "a.txt"), "abc");
        new File(dir, "sub").mkdir();
        assertEquals(dir.getPath(), entry("file://" + dir).getPath());
        assertEquals(entry(dir.getPath()).hashCode(), entry("file://" + dir).hashCode());
        Map<String, ExplorerEntry> children = new HashMap<String, ExplorerEntry>();
        for (ExplorerEntry child : entry(dir.getPath()).getChilds()) {
            assertTrue(child instanceof FileEntry);
            children.put(child.getName(), child);
        }
        assertEquals(2, children.size());
        ExplorerEntry file = children.get("a.txt");
        assertEquals(FileType.TEXT, file.getType());
        assertEquals(3, file.getSize());
        assertEquals("-rw-r-----", file.getPermission());
        // FileEntry formats the modified time as yyyy-MM-dd HH:mm.
        assertTrue(file.getLastModifiedTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(FileType.DIRECTORY, children.get("sub").getType());
        assertEquals('d', children.get("sub").getPermission().charAt(0));
        // A missing path gives null from isExist instead of an entry.
        assertNull(new LocalFactory().isExist(dir + "/missing"));
    }

    @Test
    public void operatesOnFiles() throws Exception {
        ExplorerEntry folder = entry(dir.getPath());
        folder.createNewFile("new.txt");
        folder.createNewDirectory("made");
        assertTrue(new File(dir, "new.txt").isFile() && new File(dir, "made").isDirectory());
        try {
            // Creating a folder that already exists fails with NoNameIOException.
            folder.createNewDirectory("made");
            fail();
        } catch (NoNameIOException expected) {
        }
        try {
            // Creating inside an entry that is a plain file fails with exactly this message.
            entry(dir + "/new.txt").createNewFile("x");
            fail();
        } catch (IOException expected) {
            assertEquals("Current file is not directory", expected.getMessage());
        }
        entry(dir + "/new.txt").renameTo("renamed.txt");
        assertTrue(new File(dir, "renamed.txt").exists() && !new File(dir, "new.txt").exists());

        // The entry exists before its folders do; mkdirs then creates the whole chain.
        ExplorerEntry out = entry(dir + "/deep/er");
        out.mkdirs();
        assertTrue(new File(dir, "deep/er").isDirectory());
        ExplorerEntry data = entry(dir + "/deep/er/data.bin");
        try (OutputStream os = data.getOutputStream()) {
            os.write("round trip".getBytes());
        }
        assertEquals("round trip", new String(entry(dir + "/deep/er/data.bin").getInputStream().readAllBytes()));

        // Deleting deep is expected to remove the folder together with its nested contents.
        entry(dir + "/renamed.txt").delete();
        entry(dir + "/deep").delete();
        assertFalse(new File(dir, "renamed.txt").exists() || new File(dir, "deep").exists());
    }

    @Test
    public void showsProperties() throws Exception {
        Map<String, String> file = props(entry(write(new File(dir, "a.txt"), "abc").getPath()), app);
        assertEquals("a.txt", file.get("File name"));
        assertEquals(dir.getPath(), file.get("Location"));
        assertEquals("txt", file.get("Extension"));
        // Sizes print with a unit, 3 bytes as "3 B".
        assertEquals("3 B", file.get("Size"));
        assertEquals("-rw-r-----", file.get("Permission"));
        assertTrue(file.get("Last modified time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        new File(dir, "sub").mkdir();
        // The folder holds a.txt and sub, counted as one directory and one file.
        assertEquals("1 directories, 1 files", props(entry(dir.getPath()), app).get("Contains"));
        // The file system root shows "Root" both as name and as location.
        assertEquals("Root", props(entry("/"), app).get("File name"));
        assertEquals("Root", props(entry("/"), app).get("Location"));
    }

    @Test
    public void showsApkPackageAndInstallStatus() throws Exception {
        File apk = new File(dir, "app.apk");
        // Copies the build's packaged resources, an APK-format archive with a manifest, under an
        // .apk name so package properties can be read from it.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        Map<String, String> props = props(entry(apk.getPath()), app);
        assertEquals("com.mivavan.server", props.get("Package name"));
        assertEquals("1.0", props.get("Package version"));
        // The archive's package is installed at the same version, so the status is Installed.
        assertEquals("Installed", props.get("Install status"));

        PackageInfo older = app.getPackageManager().getPackageInfo("com.mivavan.server", 0);
        // Installing with a lower versionCode makes the file newer than the installed package,
        // giving Update; removing the package then gives Not installed.
        older.versionCode = 0;
        shadowOf(app.getPackageManager()).installPackage(older);
        assertEquals("Update", props(entry(apk.getPath()), app).get("Install status"));
        shadowOf(app.getPackageManager()).removePackage("com.mivavan.server");
        assertEquals("Not installed", props(entry(apk.getPath()), app).get("Install status"));
    }

    @Test
    public void showsMediaProperties() throws Exception {
        MediaStoreStandIn.register();
        File png = new File(dir, "pic.png");
        Files.copy(Paths.get("src/main/res/drawable/icon.png"), png.toPath());
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATA, png.getPath());
        // The date taken is stored in milliseconds and the row shows it through
        // ExplorerEntry.DATE_FORMAT.
        image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1000000000000L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Map<String, String> props = props(entry(png.getPath()), app);
        assertEquals("48x48", props.get("Image size"));
        assertEquals(ExplorerEntry.DATE_FORMAT.format(new Date(1000000000000L)), props.get("Date taken"));

        File mp3 = write(new File(dir, "song.mp3"), "id3");
        ContentValues song = new ContentValues();
        song.put(MediaStore.MediaColumns.DATA, mp3.getPath());
        song.put(MediaStore.Audio.Media.TITLE, "Title1");
        song.put(MediaStore.Audio.Media.ALBUM, "Album1");
        song.put(MediaStore.Audio.Media.ARTIST, "Artist1");
        song.put(MediaStore.Audio.Media.YEAR, "1999");
        song.put(MediaStore.Audio.Media.COMPOSER, "Composer1");
        // 65000 ms is expected to show as 01:05.
        song.put(MediaStore.Audio.Media.DURATION, 65000L);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        props = props(entry(mp3.getPath()), app);
        // The six audio rows are joined into one string so one comparison covers all of them.
        assertEquals("Title1 Artist1 Album1 Composer1 1999 01:05", props.get("Title") + " " + props.get("Artist") + " "
                + props.get("Album") + " " + props.get("Composer") + " " + props.get("Year") + " " + props.get("Duration"));
    }

    private ArrayList<Integer> actions(ExplorerEntry entry) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (ActionInfo action : entry.getActions(app)) {
            // Every action must carry a label; only resource ids are returned for comparison.
            assertFalse(action.label.isEmpty());
            ids.add(action.actionResId);
        }
        return ids;
    }

    @Test
    public void givesActionsOfEachKind() throws Exception {
        File file = write(new File(dir, "a.txt"), "x");
        File png = write(new File(dir, "b.png"), "x");
        File apk = write(new File(dir, "c.apk"), "x");
        File zip = zip(new File(dir, "d.zip"), "in.txt");
        // The symbolic link points at a.txt, and its second action is expected to browse the
        // parent.
        File link = Files.createSymbolicLink(new File(dir, "link").toPath(), file.toPath()).toFile();
        assertEquals("Browse", entry(dir.getPath()).getActions(app).get(0).label);
        assertEquals(R.id.action_browse, (int) actions(entry(dir.getPath())).get(0));
        assertEquals(R.id.action_open_with, (int) actions(entry(file.getPath())).get(0));
        assertEquals(R.id.action_view_fullscreen, (int) actions(entry(png.getPath())).get(0));
        // An APK also offers to be viewed as a zip.
        assertTrue(actions(entry(apk.getPath())).contains(R.id.action_view_as_zip));
        assertEquals(R.id.action_extract, (int) actions(entry(zip.getPath())).get(0));
        assertEquals(R.id.action_browse_parent, (int) actions(entry(link.getPath())).get(1));
        // A member inside a zip offers extract-to first, where the whole zip offers extract.
        assertEquals(R.id.action_extract_to, (int) actions(entry(zip + ":in.txt")).get(0));
    }

    @Test
    public void opensAndSendsFilesOnly() throws Exception {
        File file = write(new File(dir, "a.txt"), "x");
        entry(file.getPath()).excute(app);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        // The MIME type follows the .txt extension.
        assertEquals("text/plain", view.getType());
        entry(file.getPath()).send(app);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Opening or sending a folder starts nothing, so once the two earlier intents were taken
        // the queue of started activities is empty.
        entry(dir.getPath()).excute(app);
        entry(dir.getPath()).send(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
