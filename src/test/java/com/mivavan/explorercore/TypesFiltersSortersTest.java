/*
 * Builds entries over a temporary folder and checks FileEntry's type, MIME and icon lookups, the
 * four filters and each FileSorter order. entry wraps a path that need not exist, so for most
 * entries the name alone decides the type. link makes a real symbolic link, which comes back as
 * type LINK. names joins entry names with spaces, so each expected order reads as one string.
 */
package com.mivavan.explorercore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.FileType;
import com.mivavan.explorercore.fs.IconMap;
import com.mivavan.explorercore.fs.local.FileEntry;
import com.mivavan.explorercore.util.filter.DirectoryOnlyFilter;
import com.mivavan.explorercore.util.filter.FileHiddenFilter;
import com.mivavan.explorercore.util.filter.FileNameFilter;
import com.mivavan.explorercore.util.filter.MimeTypeFilter;
import com.mivavan.explorercore.util.sorter.FileSorter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Types, MIME and icons; filters; sorting. */
@RunWith(RobolectricTestRunner.class)
public class TypesFiltersSortersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileEntry entry(String name) {
        return new FileEntry(new File(tmp.getRoot(), name));
    }

    private FileEntry link(String name, String target) throws Exception {
        // Both the link and its absolute target sit in the temporary folder.
        Files.createSymbolicLink(new File(tmp.getRoot(), name).toPath(), new File(tmp.getRoot(), target).toPath());
        return entry(name);
    }

    private static String names(List<ExplorerEntry> entries) {
        StringBuilder sb = new StringBuilder();
        for (ExplorerEntry e : entries) {
            sb.append(e.getName()).append(' ');
        }
        // trim drops the last space, and an empty list gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void typesMimeAndIcons() throws Exception {
        tmp.newFolder("dir");
        FileEntry dirLink = link("dirlink", "dir");
        // A link to a folder reports LINK, not DIRECTORY.
        assertEquals(FileType.LINK, dirLink.getType());
        assertEquals(FileType.DIRECTORY, entry("dir").getType());
        // a.APK shows that extensions match regardless of case. Both .txt and .log give TEXT, and
        // an unknown extension gives plain FILE.
        String[] names = { "a.APK", "b.epub", "c.html", "d.java", "e.png", "f.mp3", "g.txt", "h.log", "i.mp4", "j.qqq" };
        FileType[] types = { FileType.APK, FileType.EBOOK, FileType.WEB, FileType.CODE, FileType.IMAGE, FileType.SOUND,
                FileType.TEXT, FileType.TEXT, FileType.VIDEO, FileType.FILE };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], types[i], entry(names[i]).getType());
        }
        assertEquals(ExplorerEntry.MIME_LINK, dirLink.getMIMEStr());
        assertEquals(ExplorerEntry.MIME_DIRECTORY, entry("dir").getMIMEStr());
        assertEquals("image/png", entry("e.png").getMIMEStr());
        // An unknown extension falls back to the wildcard MIME type.
        assertEquals("*/*", entry("j.qqq").getMIMEStr());

        // The registrations go into the shared IconMap instance that each entry's getIconResId
        // reads.
        IconMap icons = IconMap.getInstance();
        icons.registerMimeIcon(ExplorerEntry.MIME_LINK, 1);
        icons.registerMimeIcon(ExplorerEntry.MIME_DIRECTORY, 2);
        // The key PDF serves k.pdf, and any entry that matches no key gets the default id 9.
        icons.registerMimeIcon("PDF", 3);
        icons.registerDefaultIconResId(9);
        assertEquals(1, dirLink.getIconResId());
        assertEquals(2, entry("dir").getIconResId());
        assertEquals(3, entry("k.pdf").getIconResId());
        assertEquals(9, entry("j.qqq").getIconResId());
    }

    @Test
    public void filters() throws Exception {
        tmp.newFolder("dir");
        tmp.newFile("pic.png");
        FileEntry dirLink = link("dirlink", "dir");
        FileEntry picLink = link("piclink", "pic.png");
        // There are six entries: a folder, a link to it, an existing image, a link to that image,
        // and two files that do not exist.
        ExplorerEntry[] all = { entry("dir"), dirLink, entry("pic.png"), picLink, entry(".hidden.txt"), entry("MyDocs.txt") };
        // A link to a folder passes as a folder.
        assertEquals("dir dirlink", names(new DirectoryOnlyFilter().filter(all)));
        // With true, names starting with a dot are dropped. With false, all six are kept.
        assertEquals("dir dirlink pic.png piclink MyDocs.txt", names(new FileHiddenFilter(true).filter(all)));
        assertEquals(6, new FileHiddenFilter(false).filter(all).size());
        // With false the match ignores case, so doc finds MyDocs.txt. With true it is
        // case-sensitive, so only Doc finds it.
        assertEquals("MyDocs.txt", names(new FileNameFilter("doc", false).filter(all)));
        assertEquals("", names(new FileNameFilter("doc", true).filter(all)));
        assertEquals("MyDocs.txt", names(new FileNameFilter("Doc", true).filter(all)));
        // The folder dir passes along with pic.png, while both links are dropped.
        assertEquals("dir pic.png", names(new MimeTypeFilter("image/*").filter(all)));
    }

    @Test
    public void sorters() throws Exception {
        tmp.newFolder("b");
        long now = System.currentTimeMillis();
        String[] files = { "a.txt", "C.log", "d.png" };
        for (int i = 0; i < files.length; i++) {
            File f = tmp.newFile(files[i]);
            // The files get sizes of 2, 3 and 1 bytes for a.txt, C.log and d.png.
            Files.write(f.toPath(), new byte[new int[] { 2, 3, 1 }[i]]);
            // Their ages are two days, one day and none, so a.txt is the oldest and d.png the
            // newest.
            f.setLastModified(now - (2 - i) * 86400000L);
        }
        List<ExplorerEntry> list = new ArrayList<ExplorerEntry>(Arrays.asList(entry("d.png"), entry("a.txt"), entry("b"),
                entry("C.log")));
        // PREF_SORT_NONE keeps the given order and has no comparator, as getSorter's null shows.
        assertEquals("d.png a.txt b C.log", names(FileSorter.sort(list, FileSorter.PREF_SORT_NONE, true)));
        assertNull(FileSorter.getSorter(FileSorter.PREF_SORT_NONE, true));
        // The folder b comes first in each ascending order and last in each descending one. Names
        // here sort a.txt, C.log, d.png, so the capital C does not push C.log ahead.
        assertEquals("b a.txt C.log d.png", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_NAME, true)));
        assertEquals("d.png C.log a.txt b", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_NAME, false)));
        // By type the folder leads, then the extensions log, png and txt.
        assertEquals("b C.log d.png a.txt", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_TYPE, true)));
        List<ExplorerEntry> mixed = new ArrayList<ExplorerEntry>(Arrays.asList(entry("a.txt"), entry("e"), entry("c.doc")));
        // The entry e, which has no extension, sorts before any extension.
        assertEquals("e c.doc a.txt", names(FileSorter.sort(mixed, FileSorter.PREF_SORT_BY_TYPE, true)));
        // By size ascending, the folder comes first, then the files of 1, 2 and 3 bytes.
        assertEquals("b d.png a.txt C.log", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_SIZE, true)));
        // By modified time ascending, the oldest file comes first: a.txt, C.log, d.png.
        assertEquals("b a.txt C.log d.png", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_MODIFIED, true)));
        assertEquals("d.png C.log a.txt b", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_MODIFIED, false)));
        // Here full-path order matches name order, with the folder first, because all entries
        // share one folder.
        assertEquals("b a.txt C.log d.png", names(FileSorter.sort(list, FileSorter.PREF_SORT_BY_FULL_PATH, true)));
        // getSorter returns a Comparator that works with Collections.sort directly. Descending
        // size gives 3, 2 and 1 bytes, then the folder last.
        Collections.sort(list, FileSorter.getSorter(FileSorter.PREF_SORT_BY_SIZE, false));
        assertEquals("C.log a.txt d.png b", names(list));
    }
}
