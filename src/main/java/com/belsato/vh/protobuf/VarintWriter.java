/*
 * Encodes a long as a base-128 varint. The byte count is chosen first from the size of the value.
 * Each byte then takes the next seven bits, and every byte but the last has its continuation bit
 * set.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VarintWriter implements ProtoWriter.Writer<Long>{
    @Override
    public void write(ByteArrayOutputStream outputStream, Object value) throws IOException{
        write((OutputStream)outputStream, (Long)value);
    }

    public void write(OutputStream outputStream, Long value) throws IOException{
        byte[] rawBytes;

        if(value >= 0){
            long minValue = 0x0080;
            int  i        = 1;

            rawBytes = new byte[9]; // values of 2^56 and above take nine bytes

            // Each pass raises the limit by seven bits: values below 128 take one byte, values
            // below 16384 take two, and so on up to eight bytes below 2^56.
            while(i <= 8){
                if(value < minValue){
                    rawBytes = new byte[i];
                    break;
                }

                minValue = minValue << 7;
                i++;
            }
        }
        else{
            rawBytes = new byte[10]; // Negative are always 10-bytes long...
        }

        // The unsigned shift also moves the sign bit down, so ten groups cover all 64 bits of a
        // negative value. Example: 300 gives 0xAC, then 0x02.
        for(int i = 0; i < rawBytes.length; i++, value = value >>> 7){
            rawBytes[i] = (byte)(value & 0x7F);

            if((i + 1) < rawBytes.length)
                rawBytes[i] |= (byte)0x80;
        }

        outputStream.write(rawBytes);
    }
}
