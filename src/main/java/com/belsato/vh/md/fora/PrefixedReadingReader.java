/*
 * Fetches one stored record the way PairReadingReader does, with commands 37 and 38 and the index
 * little-endian in data bytes 0 and 1. In addition, it sends argument as data byte 3 of both
 * requests. The argument byte is placed in front of the two replies, giving a 17-byte array, or
 * null if either reply is missing or not 8 bytes.
 */
package com.belsato.vh.md.fora;

import com.belsato.vh.utility.Logger;

import java.io.InputStream;
import java.io.OutputStream;

public final class PrefixedReadingReader implements RecordReader {

    @Override
    public final byte[] readRecord(int index, OutputStream outputStream, InputStream inputStream, int argument) {
        // Only the low byte of argument and the low 16 bits of index are sent; index 300 becomes
        // 44 then 1.
        byte[] bufA = ForaComm.requestFrame(outputStream, inputStream, (byte) 37, (byte) index, (byte) (index >> 8), (byte) 0, (byte) argument);
        byte[] bufB = ForaComm.requestFrame(outputStream, inputStream, (byte) 38, (byte) index, (byte) (index >> 8), (byte) 0, (byte) argument);
        byte[] readVal;
        // Both requests have already been sent by this point, whatever the first one returned.
        if (bufA == null || bufA.length != 8 || bufB == null || bufB.length != 8) {
            Logger.e("ForaRecordReader", "Invalid response when trying to get a reading");
            readVal = null;
        } else {
            // The argument byte is prepended to both response frames
            byte[] prefix = {(byte) argument};
            // The layout is byte 0 = argument, bytes 1–8 = reply A and bytes 9–16 = reply B.
            readVal = new byte[prefix.length + bufA.length + bufB.length];
            System.arraycopy(prefix, 0, readVal, 0, prefix.length);
            System.arraycopy(bufA, 0, readVal, prefix.length, bufA.length);
            System.arraycopy(bufB, 0, readVal, prefix.length + bufA.length, bufB.length);
        }
        return readVal;
    }
}
