/*
 * Before each test, starts the file server through the console activity and reads its port from
 * the console, and after each test stops it. In between, tests send plain HTTP GETs to 127.0.0.1.
 * The root path with a path query lists a folder as HTML or sends a file, and /s with an id
 * streams a file. The tests check listing order, escaping, error pages, content types and headers.
 * host.run follows each step that starts or stops the server.
 */
package com.mivavan.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.mivavan.server.activity.ServerConsoleActivity;
import com.mivavan.server.service.ServerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Browse, download and stream: requests over loopback to the server the console started. */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ServerConsoleExample.Host host = new ServerConsoleExample.Host();
    /**
     * startServer sets this from the port parsed out of the console's Location line.
     */
    private int port;

    @Before
    public void startServer() {
        ServerConsoleActivity console = Robolectric.buildActivity(ServerConsoleActivity.class).setup().get();
        host.run();
        // start clicks Start, runs the host and parses the port from the shown location.
        port = ServerConsoleActivityTest.start(console, host);
    }

    @After
    public void stopServer() {
        ServerService.stopServer(RuntimeEnvironment.getApplication());
        // Running the host after the stop lets the stop finish before the next test starts a
        // server.
        host.run();
    }

    private HttpURLConnection get(String pathAndQuery) throws Exception {
        // The path and query go into the URL as given, so callers escape spaces themselves where
        // needed.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
    }

    private static String body(HttpURLConnection conn) throws Exception {
        // getInputStream throws for error statuses, so body suits only successful replies.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Missing parent folders are created, so names such as my folder/inside.txt work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void browsesFolderFoldersFirstByName() throws Exception {
        file("b.txt", "bb");
        file("A.txt", "a");
        new File(tmp.getRoot(), "z dir").mkdir();
        // Spaces are sent as %20, and the server must decode them.
        String page = body(get("/?path=" + tmp.getRoot().getPath().replace(" ", "%20")));
        assertTrue(page, page.contains("<title>" + tmp.getRoot().getName() + "</title>"));
        // The page links to the parent folder.
        assertTrue(page, page.contains("?path=" + tmp.getRoot().getParent() + "\""));
        int dir = page.indexOf(">z dir<"), a = page.indexOf(">A.txt<"), b = page.indexOf(">b.txt<");
        // Folders come before files, and files sort by name, so the order is z dir, A.txt, b.txt.
        assertTrue(page, dir > 0 && dir < a && a < b);
        // A folder row shows DIR in place of a size, plus a time in the form yyyy-MM-dd HH:mm.
        assertTrue(page, page.matches("(?s).*>z dir</a></td><td>DIR</td><td>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d<.*"));
        // A file of two bytes shows its size as 2 B.
        assertTrue(page, page.contains(">b.txt</a></td><td>2 B</td>"));
    }

    @Test
    public void browseDefaultsToExternalStorageAndDecodesEscapedPaths() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "on card.txt").createNewFile();
        // With no path, the listing is of external storage.
        assertTrue(body(get("/")).contains(">on card.txt<"));
        file("my folder/inside.txt", "x");
        assertTrue(body(get("/?path=" + tmp.getRoot() + "/my%20folder")).contains(">inside.txt<"));
    }

    @Test
    public void unreadablePathGivesErrorPage() throws Exception {
        String missing = tmp.getRoot() + "/missing";
        String page = body(get("/?path=" + missing));
        // A missing path still gives a page, with the message and a link to its parent folder.
        assertTrue(page, page.contains(missing + " can not be read"));
        assertTrue(page, page.contains("?path=" + tmp.getRoot() + "\""));
    }

    @Test
    public void pathsAndNamesShowAsText() throws Exception {
        file("<draft>.txt", "x");
        String page = body(get("/?path=" + tmp.getRoot()));
        assertTrue(page, page.contains(">&lt;draft&gt;.txt</a>") && !page.contains("<draft>"));
        // %3C and %3E decode to < and >, which must come back escaped in both the heading and the
        // message.
        page = body(get("/?path=" + tmp.getRoot() + "/%3Cmissing%3E"));
        assertTrue(page, page.contains("<h2>" + tmp.getRoot() + "/&lt;missing&gt;</h2>"));
        assertTrue(page, page.contains("/&lt;missing&gt; can not be read") && !page.contains("<missing>"));
    }

    @Test
    public void downloadsFileWithItsType() throws Exception {
        File f = file("note.txt", "hello");
        HttpURLConnection conn = get("/?path=" + f);
        assertEquals("text/plain", conn.getContentType());
        // The content length equals the file size, and a file of known type is sent with no
        // Content-Disposition.
        assertEquals(5, conn.getContentLength());
        assertNull(conn.getHeaderField("Content-Disposition"));
        assertEquals("hello", body(conn));
    }

    @Test
    public void downloadsUnknownTypeAsAttachment() throws Exception {
        File f = file("data.qqq", "raw");
        HttpURLConnection conn = get("/?path=" + f);
        // A file of unknown type is sent as an attachment under its own file name.
        assertEquals("application/octet-stream", conn.getContentType());
        assertEquals("attachment; filename=data.qqq", conn.getHeaderField("Content-Disposition"));
        assertEquals("raw", body(conn));
    }

    @Test
    public void streamsFileAndRefusesFolder() throws Exception {
        File f = file("song.mp3", "not really mp3");
        // /s takes the path in id instead of path.
        HttpURLConnection conn = get("/s?id=" + f);
        assertEquals(200, conn.getResponseCode());
        assertEquals("audio/mpeg", conn.getContentType());
        assertEquals(f.length(), conn.getContentLength());
        assertEquals("not really mp3", body(conn));

        conn = get("/s?id=" + tmp.getRoot());
        // A folder is refused with 404 and a zero content length.
        assertEquals(404, conn.getResponseCode());
        assertEquals(0, conn.getContentLength());
    }
}
