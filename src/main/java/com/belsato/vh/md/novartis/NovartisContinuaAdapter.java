/*
 * Declares a ZigbeeDevice subclass whose static initializer rebuilds four strings from a signed
 * difference table with decodeString and passes each one to BaseGattClient.buildUuid. The instance
 * fields allocate an empty packet queue, a 4-byte header buffer and a 1-byte flag buffer.
 */
package com.belsato.vh.md.novartis;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.zigbee.ZigbeeDevice;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.UUID;

public class NovartisContinuaAdapter extends ZigbeeDevice {

    private static final byte[] stringTable = new byte[]{(byte)83, (byte)99, (byte)31, (byte)120, (byte)15, (byte)9, (byte)-6, (byte)-5, (byte)13, (byte)-68, (byte)80, (byte)-81, (byte)73, (byte)6, (byte)8, (byte)-7, (byte)-65, (byte)81, (byte)-10, (byte)22, (byte)-8, (byte)16, (byte)-14, (byte)-66, (byte)71, (byte)4, (byte)1, (byte)15, (byte)-8, (byte)4, (byte)16, (byte)-66, (byte)2, (byte)-11, (byte)-22, (byte)14, (byte)3, (byte)-51, (byte)7, (byte)3, (byte)-51, (byte)6, (byte)3, (byte)-51, (byte)5, (byte)3, (byte)-51, (byte)4};

    static {
        // All four calls use the same key as the length offset and, ORed with 0x11, as the value
        // seed. Only the table start changes: 41, 38, 35, and one taken from entry 2.
        int firstKey = stringTable[26] - 1;
        BaseGattClient.buildUuid(decodeString(firstKey, firstKey | 0x11, 41));
        int secondKey = stringTable[26] - 1;
        BaseGattClient.buildUuid(decodeString(secondKey, secondKey | 0x11, 38));
        int thirdKey = stringTable[26] - 1;
        BaseGattClient.buildUuid(decodeString(thirdKey, thirdKey | 0x11, 35));
        int fourthKey = stringTable[26] - 1;
        BaseGattClient.buildUuid(decodeString(fourthKey, fourthKey | 0x11, stringTable[2] + 1));
    }

    private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingPackets = new LinkedList<>();

    private Object state = new Object() {
        private int count = 0;

        private int offset = 0;
    };

    private byte[] header = new byte[4];
    private byte[] flag = new byte[1];

    // Builds a string from the running differences stored in the table
    private static String decodeString(int sizeOffset, int valueSeed, int indexSeed) {
        // The first byte is valueSeed + 85, and each later byte adds the next table entry minus 3,
        // starting at indexSeed + 4. The result has sizeOffset + 4 characters, so entries up to
        // indexSeed + sizeOffset + 6 must exist.
        int index = indexSeed + 4;
        int value = valueSeed + 85;
        byte[] table = stringTable;
        int length = sizeOffset + 4;
        byte[] out = new byte[length];
        int count = 0;
        if(table == null) {
            ++index;
            value += length - 3;
        }

        while(true) {
            ++count;
            out[count - 1] = (byte)value;
            if(count == length) {
                return new String(out, 0);
            }

            value += table[index++] - 3;
        }
    }
}
