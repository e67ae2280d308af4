/*
 * Serves a browsable view of local storage over HTTP GET. The path query parameter picks an entry:
 * directories are rendered as an HTML listing through the simple_file_browser template, and files
 * are streamed back as their bytes. A missing or empty path, or one that LocalFactory cannot turn
 * into an entry, falls back to the external storage root. One template instance is used by every
 * request on this handler, so each branch resets it before filling variables. Unreadable entries
 * render the same page with only the error and directory variables set. Non-GET requests get 405
 * with no body.
 */
package com.mivavan.server.handler.filebrowser;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import biz.source_code.miniTemplator.MiniTemplator;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.LocalEntry;
import com.mivavan.explorercore.fs.local.LocalFactory;
import com.mivavan.explorercore.util.sorter.FileNameSorter;
import com.mivavan.server.L;
import com.mivavan.server.R;
import com.mivavan.server.handler.AbstractHandler;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

public class FileHandler extends AbstractHandler<LocalEntry> {

    private static final String PARAM_PATH = "path";

    /**
     * These are the names of variables and of the repeated files block in the simple_file_browser
     * template, and they must match that raw resource.
     */
    private static final String TEMPLATE_TITLE = "title";
    private static final String TEMPLATE_FILES = "files";

    private static final String TEMPLATE_CURRENT_DIR = "current_dir";
    private static final String TEMPLATE_PARENT_DIR = "parent_dir";

    private static final String TEMPLATE_FILE_PATH = "file_path";
    private static final String TEMPLATE_FILE_NAME = "file_name";
    private static final String TEMPLATE_FILE_SIZE = "file_size";
    private static final String TEMPLATE_FILE_DATE = "file_date";
    private static final String TEMPLATE_ERROR_MESSAGE = "error_message";
    private static final String TEMPLATE_ERROR = "error";

    private static final String DEFAULT_MIMETYPE = "application/octet-stream";
    private static final int BUFFER_SIZE = 8 * 1024;

    final static DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);

    private Context context;

    /**
     * Built once in the constructor from the raw resource; if parsing throws, it stays null.
     */
    private MiniTemplator template;

    public FileHandler(Context context) {
        this.context = context;
        String templateText = read(context, R.raw.simple_file_browser);
        try {
            template = MiniTemplator.builder().build(
                    new ByteArrayInputStream(templateText.getBytes("UTF-8")));
        } catch (MiniTemplator.TemplateSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(HttpExchange he) throws IOException {
        String requestMethod = he.getRequestMethod();
        L.e("handle %s", he);

        if (requestMethod.equalsIgnoreCase("GET")) {
            Headers hs = he.getResponseHeaders();
            LocalFactory factory = new LocalFactory();
            OutputStream os = he.getResponseBody();
            Properties parms = decodeParms(he.getRequestURI());
            // Unlike StreamHandler's id, a missing path stays null here and is caught by the
            // isEmpty check.
            String path = parms.getProperty(PARAM_PATH);
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
            // When create returns null for the requested path, the storage root is tried instead,
            // and the path variable is replaced so the page shows the root.
            ExplorerEntry root = factory.create(path);
            if (root == null) {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                root = factory.create(path);
            }
            if (root == null) {
                hs.set("Content-Type", "text/html");
                // A length of 0 makes the HTTP server send the body chunked, since the page's size
                // is not known until the output is generated.
                he.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
                template.reset();
                template.setVariableEsc(TEMPLATE_ERROR_MESSAGE, path
                        + " can not be read");
                template.setVariableEsc(TEMPLATE_CURRENT_DIR, path);
                // With no entry to ask for a parent, the parent link points at "/".
                template.setVariable(TEMPLATE_PARENT_DIR, "/");
                String res = template.generateOutput();
                os.write(res.getBytes());
            } else if (!root.canRead()) {
                L.e("handle failed %s", root.getPath());
                hs.set("Content-Type", "text/html");
                he.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
                template.reset();
                template.setVariableEsc(TEMPLATE_ERROR_MESSAGE, path
                        + " can not be read");
                template.setVariableEsc(TEMPLATE_CURRENT_DIR, path);
                template.setVariableEsc(TEMPLATE_PARENT_DIR,
                        root.getParentPath());
                String res = template.generateOutput();
                os.write(res.getBytes());
            } else if (root.isDirectory()) {
                L.e("handle dir %s", root.getPath());
                hs.set("Content-Type", "text/html");
                he.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
                template.reset();
                template.setVariableEsc(TEMPLATE_TITLE, root.getName());
                template.setVariableEsc(TEMPLATE_CURRENT_DIR, path);
                template.setVariableEsc(TEMPLATE_PARENT_DIR,
                        root.getParentPath());
                // If getChilds returns null, the page renders with no file rows.
                ArrayList<ExplorerEntry> files = root.getChilds();
                if (files != null) {
                    // Sorted before the loop because each addBlock appends one row in call order,
                    // so row order is this sort order.
                    Collections.sort(files, new FileNameSorter(true));
                    for (ExplorerEntry f : files) {
                        template.setVariableEsc(TEMPLATE_FILE_PATH, f.getPath());
                        template.setVariableEsc(TEMPLATE_FILE_NAME, f.getName());
                        template.setVariable(TEMPLATE_FILE_DATE,
                                f.getLastModifiedTime());
                        if (f.isDirectory()) {
                            // Directories show "DIR" in the size column. Files get a
                            // human-readable size from Formatter, so 2048 bytes is shown in
                            // kilobytes rather than as a byte count.
                            template.setVariable(TEMPLATE_FILE_SIZE, "DIR");
                        } else {
                            template.setVariable(TEMPLATE_FILE_SIZE, Formatter
                                    .formatFileSize(context, f.getSize()));
                        }
                        // addBlock copies the current file variables into one row, so all four
                        // must be set before it for each entry.
                        template.addBlock(TEMPLATE_FILES);
                    }
                }
                String res = template.generateOutput();

                os.write(res.getBytes());
            } else {
                L.e("handle file %s", root.getPath());
                String mime = getMimeType(path);
                // Files whose type cannot be guessed are sent as a download named after the entry,
                // with the octet-stream type. Known types get no Content-Disposition, so the
                // browser may display them.
                if (TextUtils.isEmpty(mime)) {
                    hs.set("Content-Disposition", "attachment; filename="
                            + root.getName());
                    hs.set("Content-Type", DEFAULT_MIMETYPE);
                } else {
                    hs.set("Content-Type", mime);
                }
                // The entry's size is the fixed Content-Length for the streamed copy below.
                he.sendResponseHeaders(HttpURLConnection.HTTP_OK,
                        root.getSize());
                byte[] buf = new byte[BUFFER_SIZE];
                InputStream fis = root.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(fis);
                OutputStream outputStream = he.getResponseBody();
                try {
                    int n;
                    while ((n = bis.read(buf)) > 0) {
                        outputStream.write(buf, 0, n);
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                bis.close();
                outputStream.close();
            }
            os.close();

        } else {
            he.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
        }
    }

    private String getMimeType(String path) {
        String extension = null;
        int lastIndexDot = path.lastIndexOf(".");
        // The same two-character rule as in StreamHandler applies: "/x/song.mp3" yields "mp3",
        // while "notes.c" (dot at 5, length 7, 5 < 5 false) yields no extension and so no MIME
        // type.
        if (lastIndexDot >= 0 && lastIndexDot < path.length() - 2) {
            extension = path.substring(lastIndexDot + 1);
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);
        return mimeType;
    }
}
