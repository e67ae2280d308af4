/*
 * Lists a temporary folder through the native listing while ROM.getModVersion() reports the
 * CyanogenMod mod version, and checks how each LinuxFileEntry reads size, date, permission and
 * directory flag from that output.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertEquals;

import com.mivavan.explorercore.fs.local.LinuxFileEntry;
import com.mivavan.explorercore.root.ROM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Listing a folder in native mode on a CyanogenMod ROM: its own surefire execution, where getprop reports one. */
@RunWith(RobolectricTestRunner.class)
public class CyanogenModListingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsNativelyInBusyboxLayout() throws Exception {
        assertEquals(ROM.ModVersion.CyanogenMod, ROM.getModVersion());
        // The space in the name checks that such a name survives the parsing intact, keyed as
        // written.
        File file = LocalEntryTest.write(new File(tmp.getRoot(), "a b.txt"), "abcd");
        tmp.newFolder("sub");
        Map<String, LinuxFileEntry> children = RootShellTest.nativeChildren(tmp.getRoot());
        assertEquals(2, children.size());
        LinuxFileEntry text = children.get("a b.txt");
        assertEquals(4, text.getSize());
        // This listing layout shows month, day and year with no time, so the expected text uses
        // MMM dd yyyy in the US locale.
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new Date(file.lastModified())),
                text.getLastModifiedTime());
        assertEquals("-rw-r-----", text.getPermission());
        // A folder is expected to read size 0 and to count as a directory.
        assertEquals(0, children.get("sub").getSize());
        assertEquals(true, children.get("sub").isDirectory());
    }
}
