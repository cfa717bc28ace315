/*
 * Fetches one stored record with a single 7-byte request of command 113 carrying the index. It
 * expects a 34-byte reply and returns null for any other length.
 */
package com.belsato.vh.md.fora;

import com.belsato.vh.utility.Logger;

import java.io.InputStream;
import java.io.OutputStream;

public final class SingleRecordReader implements RecordReader {

    @Override
    public final byte[] readRecord(int index, OutputStream outputStream, InputStream inputStream, int argument) {

        // Same layout as ForaComm.buildShortCommand: 81, 113, 2, the index little-endian and -93,
        // followed by a checksum slot.
        byte[] msg = new byte[]{
                81,
                113,
                2,
                (byte) index,
                (byte) (index >> 8),
                -93,
                0
        };

        byte checksum = 0;
        // Sums every byte except the last, which gives the same low byte as appendChecksum because
        // the last slot starts at 0.
        for (int i = 0; i < msg.length - 1; i++) {
            checksum += msg[i];
        }
        msg[msg.length - 1] = checksum;

        // The sendAndRead retry rules apply, and 34 bytes are requested; argument is not used.
        byte[] readVal = ForaComm.sendAndRead(msg, outputStream, inputStream, 34);
        if (readVal == null || readVal.length != 34) {
            readVal = null;
            Logger.e("ForaRecordReader", "Invalid response when trying to get a reading");
        }
        return readVal;
    }
}
