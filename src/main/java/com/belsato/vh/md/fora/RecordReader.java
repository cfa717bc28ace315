package com.belsato.vh.md.fora;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads one stored record of a Fora meter: asks for the record at index and returns its bytes,
 * or null when the meter does not answer as expected.
 */
public interface RecordReader {

    byte[] readRecord(int index, OutputStream outputStream, InputStream inputStream, int argument);
}
