package com.calletro.util.commonsio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers (in the manner of Commons IO).
 */
public class IOUtils {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String toString(InputStream input) throws IOException {
        return toString(input, "UTF-8");
    }

    public static String toString(InputStream input, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(encoding == null ? "UTF-8" : encoding);
    }
}
