/*
 * Checks native-mode listing and the root file helpers against real files in a temporary folder.
 * nativeChildren turns the native-mode preference on and lists a folder through FileEntry. The
 * first test uses it to compare type, size, permissions, owner, time and link targets with
 * java.nio's view. The second drives FileSysModifier's file operations and checks the results on
 * disk. The third remounts a partition, reads the mounts file named by ANDROID_MOUNTS and switches
 * ShellInterface to sh.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.NativeException;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.fs.local.LinuxFileEntry;
import com.mivavan.explorercore.root.FileSysModifier;
import com.mivavan.explorercore.root.LinuxPartition;
import com.mivavan.explorercore.root.PartitionManager;
import com.mivavan.explorercore.root.ROM;
import com.mivavan.explorercore.root.ShellInterface;
import com.mivavan.explorercore.util.LineParser;
import com.mivavan.fileexplorer.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

/** Listing in native mode (Regular layout) and the root shell, through the device stand-in in stubs/android-shell. */
@RunWith(RobolectricTestRunner.class)
public class RootShellTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lists dir in native mode, as the explorer app does once the preference is on. */
    static Map<String, LinuxFileEntry> nativeChildren(File dir) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so getChilds below already sees native mode
        // on. The cast below throws if any child is not a LinuxFileEntry.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_is_native_mode), true).commit();
        Map<String, LinuxFileEntry> children = new HashMap<String, LinuxFileEntry>();
        for (ExplorerEntry child : new FileEntry(dir).getChilds()) {
            // The map is keyed by name, so if two children shared a name only the last would be
            // kept.
            children.put(child.getName(), (LinuxFileEntry) child);
        }
        return children;
    }

    @Test
    public void listsNativelyInRegularLayout() throws Exception {
        // The listing checks below are made only for the Regular layout.
        assertEquals(ROM.ModVersion.Regular, ROM.getModVersion());
        File file = LocalEntryTest.write(new File(tmp.getRoot(), "a b.txt"), "abc");
        tmp.newFolder("sub");
        Files.createSymbolicLink(new File(tmp.getRoot(), "ln").toPath(), file.toPath());
        // This link has a relative target, yet its getSrcLink must still give the full path of a
        // b.txt, as the assertion below checks.
        Files.createSymbolicLink(new File(tmp.getRoot(), "rel").toPath(), Paths.get("a b.txt"));
        Map<String, LinuxFileEntry> children = nativeChildren(tmp.getRoot());
        // There are four children: the text file, sub, ln and rel.
        assertEquals(4, children.size());
        LinuxFileEntry text = children.get("a b.txt");
        assertEquals(FileType.TEXT, text.getType());
        assertEquals(3, text.getSize());
        // The string has ten characters, type first and then the owner, group and other bits. This
        // expects mode 640 on the written file.
        assertEquals("-rw-r-----", text.getPermission());
        assertEquals(new FileEntry(file).getLastModifiedTime(), text.getLastModifiedTime());
        PosixFileAttributes attrs = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
        assertEquals(attrs.owner().getName(), text.getOwner());
        assertEquals(attrs.group().getName(), text.getGroup());
        assertEquals(file.getPath(), text.getPath());
        assertTrue(children.get("sub").isDirectory());
        assertEquals(file.getPath(), children.get("ln").getSrcLink().getPath());
        assertEquals(file.getPath(), children.get("rel").getSrcLink().getPath());
        Map<String, String> props = LocalEntryTest.props(text, RuntimeEnvironment.getApplication());
        // The properties view must show the same owner and group names as the native entry.
        assertEquals(attrs.owner().getName() + " " + attrs.group().getName(), props.get("Owner") + " " + props.get("Group"));
        try {
            // An ls header line such as total 8 is not an entry line, so the constructor must
            // throw NativeException.
            new LinuxFileEntry(tmp.getRoot().getPath(), "total 8");
            fail();
        } catch (NativeException expected) {
        }
        // LineParser returns one space-separated word per call, then null once the words run out.
        LineParser words = new LineParser("ab cd");
        assertEquals("ab", words.next());
        assertEquals("cd", words.next());
        assertNull(words.next());
    }

    @Test
    public void modifiesFilesThroughTheShell() throws Exception {
        String dir = tmp.getRoot().getPath();
        // The apostrophe in the name checks that such a path survives the trip through the shell.
        assertTrue(FileSysModifier.makeFile(dir + "/it's.txt"));
        assertTrue(new File(dir, "it's.txt").isFile());
        // listFile returns the listing line for the file, which ends with a space and the file
        // name.
        assertTrue(FileSysModifier.listFile(dir).endsWith(" it's.txt"));
        assertTrue(FileSysModifier.changeMode(dir + "/it's.txt", "600"));
        // PosixFilePermissions.toString leaves out the type character, so mode 600 reads as the
        // nine characters rw-------.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(dir, "it's.txt"))));
        assertTrue(FileSysModifier.makeDir(dir + "/d"));
        assertTrue(FileSysModifier.rename(dir + "/it's.txt", dir + "/d/r.txt"));
        // This gives r.txt content, so the copy can be checked by its bytes.
        Files.write(Paths.get(dir, "d/r.txt"), "data".getBytes());
        assertTrue(FileSysModifier.copy(dir + "/d/r.txt", dir + "/c.txt"));
        assertEquals("data", new String(Files.readAllBytes(Paths.get(dir, "c.txt"))));
        assertTrue(FileSysModifier.move(dir + "/c.txt", dir + "/m.txt"));
        assertFalse(new File(dir, "c.txt").exists());
        assertTrue(new File(dir, "m.txt").exists());

        // A move into a folder that does not exist must fail and leave the source in place.
        assertFalse(FileSysModifier.move(dir + "/m.txt", dir + "/missing/m.txt"));
        assertTrue(new File(dir, "m.txt").exists());
        assertTrue(FileSysModifier.remove(dir + "/d"));
        assertFalse(new File(dir, "d").exists());
        // A second remove fails because d is already gone.
        assertFalse(FileSysModifier.remove(dir + "/d"));
        // Each argument runs as its own command, and the outputs are joined by a newline with none
        // at the end.
        assertEquals("a\nb", ShellInterface.getProcessOutput("echo a", "echo b"));
    }

    @Test
    public void remountsPartitionsAndFindsSu() throws Exception {
        // A path anywhere under /system maps to the partition mounted at /system.
        LinuxPartition system = PartitionManager.getInstance().getPartition("/system/app/x");
        assertEquals("/dev/block/mtdblock3", system.getDevicePath());
        assertEquals(LinuxPartition.LinuxPermission.READ_ONLY, system.getPermission());
        assertTrue(FileSysModifier.remount("/system/app/x", LinuxPartition.LinuxPermission.READ_WRITE));
        assertEquals(LinuxPartition.LinuxPermission.READ_WRITE, system.getPermission());
        // The remount must also show in the mounts file, whose path comes from the ANDROID_MOUNTS
        // environment variable.
        assertTrue(new String(Files.readAllBytes(Paths.get(System.getenv("ANDROID_MOUNTS"))))
                .contains("/dev/block/mtdblock3 /system yaffs2 rw,"));
        // A path on no known partition cannot be remounted.
        assertFalse(FileSysModifier.remount("/nowhere/x", LinuxPartition.LinuxPermission.READ_WRITE));

        assertTrue(ShellInterface.isSuAvailable());
        // Commands after this call run under the sh shell.
        ShellInterface.setShell("sh");
        assertEquals("sh-ok", ShellInterface.getProcessOutput("echo sh-ok"));
    }
}
