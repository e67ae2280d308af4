/*
 * Serves the raw bytes of one local file over HTTP GET, chosen by the id query parameter. The
 * request is decoded with the inherited decodeParms, and the id goes both to getMimeType for a
 * Content-Type and to LocalFactory.create for the entry. The body is copied in 8 KB chunks. Other
 * methods get 405, and an entry whose input stream is null gets 404.
 */
package com.mivavan.server.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import biz.source_code.miniTemplator.MiniTemplator;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.fs.local.LocalEntry;
import com.mivavan.explorercore.fs.local.LocalFactory;
import com.mivavan.server.L;
import com.mivavan.server.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Properties;

public class StreamHandler extends AbstractHandler<LocalEntry> {

    private static final String PARAM_ID = "id";

    private static final String DEFAULT_MIMETYPE = "application/octet-stream";

    private static final int BUFFER_SIZE = 8 * 1024;

    final static DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);

    private MiniTemplator template;

    private Context context;

    public StreamHandler(Context context) {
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
            // A missing id becomes an empty string, so getMimeType and create still get a non-null
            // argument.
            String id = parms.getProperty(PARAM_ID, "");
           String mime = getMimeType(id);
            ExplorerEntry entry = factory.create(id);
            InputStream is = entry.getInputStream();
            if (is == null) {
                // A length of -1 tells the HTTP server there is no body.
                he.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                hs.set("Content-Type", TextUtils.isEmpty(mime) ? DEFAULT_MIMETYPE : mime);
                // The entry size is sent as the fixed Content-Length, so the copy below must write
                // exactly that many bytes.
                he.sendResponseHeaders(HttpURLConnection.HTTP_OK, entry.getSize());
                byte[] buf = new byte[BUFFER_SIZE];
                int n;
                // read returns -1 at end of stream; the loop also stops on a 0-byte read.
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                is.close();
            }
            os.close();
        } else {
            he.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
        }
    }

    private String getMimeType(String path) {
        String extension = null;
        int lastIndexDot = path.lastIndexOf(".");
        // At least two characters must follow the last dot. For "a.mp3" the dot is at 1 and the
        // length is 5, and 1 < 3, so the extension is "mp3". For "a.c", 1 < 1 is false, so it
        // stays null.
        if (lastIndexDot >= 0 && lastIndexDot < path.length() - 2) {
            extension = path.substring(lastIndexDot + 1);
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // A null or unknown extension yields null, which handle replaces with the octet-stream
        // default.
        String mimeType = mime.getMimeTypeFromExtension(extension);
        return mimeType;
    }
}
