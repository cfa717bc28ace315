/*
 * Gzip-compresses an input stream into a byte array held in memory.
 */
package com.belsato.vh.device.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public final class Compressor {

    public static final class Gzip {
        /**
         * The gzip stream of everything left in the input.
         */
        public static byte[] compress(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8192-byte chunks until read returns -1; in is left open.
            while ((count = in.read(buffer)) != -1) {
                gzip.write(buffer, 0, count);
            }
            // Closing writes the remaining deflated data and the gzip trailer, so out is complete
            // only after this line.
            gzip.close();
            return out.toByteArray();
        }
    }
}
