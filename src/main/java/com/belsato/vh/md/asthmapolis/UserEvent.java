/*
 * Parses a 19-byte event record starting at offset. Byte 0 is the type and bytes 1 to 6 the device
 * id. Two 4-byte fields follow, read with ByteUtils.readInt: the event id and the elapsed time.
 * Then come a battery byte, a 16-bit remaining-event count and a status byte. Only remainingEvents
 * is visible outside the class.
 */
package com.belsato.vh.md.asthmapolis;

import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.util.Arrays;
import java.util.Locale;

public final class UserEvent  {

    private int type;
    private byte[] deviceId;
    private int eventId;
    private int elapsedTime;
    private int batteryLife;
    public final int remainingEvents;
    private int sensorStatus;

    protected UserEvent(byte[] data, int offset, int length) {

        if (data == null) throw new IllegalArgumentException("data parameter must not be null");

        // Null data, a range past the array end or fewer than 19 bytes are rejected before any
        // field is read.
        if (offset > data.length || offset + length > data.length)
            throw new IndexOutOfBoundsException("invalid offset/length");

        if (length < 19)
            throw new RuntimeException("invalid userEvent length");

        type = data[offset];

        deviceId = Arrays.copyOfRange(data, offset + 1, offset + 7);
        Logger.d("AsthmapolisEvent","device ID "+ByteUtils.toHexString(deviceId));

        eventId = ByteUtils.readInt(data, offset + 7);

        elapsedTime = ByteUtils.readInt(data, offset + 11);

        batteryLife = (data[offset + 15] & 0xFF);

        // Little-endian unsigned 16-bit value: bytes 0x05 then 0x01 give 5 + 256 = 261.
        remainingEvents = (data[offset + 16] & 0xFF) | ((data[offset + 17] & 0xFF) << 8);

        // The status byte is stored sign-extended, so 0x80 becomes -128 and toString prints it
        // with %X as FFFFFF80.
        sensorStatus = data[offset + 18];

    }

    @Override
    public final String toString() {
        return String.format(Locale.US,"AsthmopolisEvent{ type=%d,  id=%d, elapsedTime=%d, bateryLife=%d, remainingEvents=%d, sensorStatus=%X }",
                type,
                eventId,
                elapsedTime,
                batteryLife,
                remainingEvents,
                sensorStatus);
    }
}
