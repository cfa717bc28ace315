/*
 * Fetches one stored record by sending commands 37 and 38 with the record index. It joins the two
 * 8-byte replies into one 16-byte array, or returns null if either reply is missing or has another
 * length. The argument parameter is not used.
 */
package com.belsato.vh.md.fora;

import com.belsato.vh.utility.Logger;

import java.io.InputStream;
import java.io.OutputStream;

public final class PairReadingReader implements RecordReader {

    @Override
    public final byte[] readRecord(int index, OutputStream outputStream, InputStream inputStream, int argument) {
        // The index goes little-endian into data bytes 0 and 1, so only its low 16 bits count;
        // index 300 becomes 44 then 1.
        byte[] bufA = ForaComm.requestFrame(outputStream, inputStream, (byte) 37, (byte) index, (byte) (index >> 8), (byte) 0, (byte) 0);
        // The second request is sent even if the first failed, because both are made before the
        // check.
        byte[] bufB = ForaComm.requestFrame(outputStream, inputStream, (byte) 38, (byte) index, (byte) (index >> 8), (byte) 0, (byte) 0);
        if (bufA == null || bufA.length != 8 || bufB == null || bufB.length != 8) {
            bufA = null;
            Logger.e("ForaRecordReader", "Invalid response when trying to get a reading");
        } else {
            // Reply A fills bytes 0–7 and reply B fills bytes 8–15.
            byte[] readVal = new byte[(bufA.length + bufB.length)];
            System.arraycopy(bufA, 0, readVal, 0, bufA.length);
            System.arraycopy(bufB, 0, readVal, bufA.length, bufB.length);
            bufA = readVal;
        }
        return bufA;
    }
}
