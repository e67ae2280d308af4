package com.mivavan.server.handler;

import android.content.Context;

import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * Base of the server's handlers: reads raw resources and decodes request parameters.
 */
public abstract class AbstractHandler<T> implements HttpHandler {

    /**
     * Returns the text of a raw resource, empty when it can't be read.
     */
    protected String read(Context context, int rawRes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream is = context.getResources().openRawResource(rawRes);
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            is.close();
            // Resources are read as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the query's parameters, URL-decoded; empty when there is no query.
     */
    protected Properties decodeParms(URI uri) throws UnsupportedEncodingException {
        Properties parms = new Properties();
        // The raw query is split before it is decoded, so an encoded '&' or '=' inside a value
        // stays in that value.
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int sep = pair.indexOf('=');
                // sep > 0 drops pairs without '=' and pairs with an empty name, e.g. "a" and "=x".
                // "a=" keeps a with an empty value.
                if (sep > 0) {
                    // A repeated name overwrites the earlier value. URLDecoder also turns '+' into
                    // a space.
                    parms.put(URLDecoder.decode(pair.substring(0, sep), "UTF-8"),
                            URLDecoder.decode(pair.substring(sep + 1), "UTF-8"));
                }
            }
        }
        return parms;
    }
}
