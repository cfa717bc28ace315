package com.belsato.vh.io.file;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the mass storage readers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static final class Helper {

        private static final int[] CRC_TABLE = new int[256];

        static {
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                CRC_TABLE[n] = c;
            }
        }

        private Helper() {
        }

        /**
         * Every file and directory below root, depth first, each directory before its content,
         * names in order. Empty when root is not a readable directory.
         */
        public static List<File> collectFiles(File root) {
            ArrayList<File> found = new ArrayList<File>();
            File[] children = root.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    found.add(child);
                    if (child.isDirectory()) {
                        found.addAll(collectFiles(child));
                    }
                }
            }
            return found;
        }

        /** The plain files directly in directory, names in order. */
        public static List<File> listChildren(File directory) {
            ArrayList<File> files = new ArrayList<File>();
            File[] children = directory.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    if (child.isFile()) {
                        files.add(child);
                    }
                }
            }
            return files;
        }

        /**
         * Writes the files into target one after the other, each as its path (modified UTF-8
         * with a 2-byte length), its length (8 bytes) and its content.
         */
        public static void writeFiles(File target, List<String> paths) throws IOException {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
            try {
                byte[] buffer = new byte[8192];
                for (String path : paths) {
                    File file = new File(path);
                    out.writeUTF(path);
                    out.writeLong(file.length());
                    InputStream in = new FileInputStream(file);
                    try {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                out.close();
            }
        }

        /**
         * Continues the CRC-32 (as zip computes it) of a file over the next length bytes of data.
         * The first block starts from -1; the last one is passed with last set, which completes
         * the value.
         */
        public static int checksum(byte[] data, int length, int crc, boolean last) {
            for (int i = 0; i < length; i++) {
                crc = CRC_TABLE[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
            }
            return last ? ~crc : crc;
        }

        /** True when value equals stored[from..to], both ends included. */
        public static boolean verify(byte[] value, byte[] stored, int from, int to) {
            if (stored == null || to >= stored.length || to - from + 1 != value.length) {
                return false;
            }
            for (int i = from; i <= to; i++) {
                if (value[i - from] != stored[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
