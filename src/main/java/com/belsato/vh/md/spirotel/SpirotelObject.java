/*
 * Holds one Spirotel object as raw bytes laid out as STX 0x02, a 0x00 byte, a type byte, a 3-byte
 * big-endian data length, the data and ETX 0x03. One constructor reads and checks such a frame
 * from a stream, and the others build one from a type and optional data.
 */
package com.belsato.vh.md.spirotel;

import com.belsato.vh.utility.Logger;
import com.renlevel.device.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a single Spirotel protocol packet.
 */
public final class SpirotelObject {
  /**
   * The complete frame from STX through ETX; callers read the type at index 2 and concatenate this
   * array directly.
   */
  public byte[] packet;

  /**
   * Parses a Spirotel packet from the provided stream.
   *
   * @param in stream positioned at the beginning of a Spirotel frame
   * @throws IOException if reading fails or the frame is malformed
   */
  public SpirotelObject(InputStream in) throws IOException {
    // The fixed 6-byte prefix is read first because the length inside it decides how much more to
    // read.
    byte[] buffer = new byte[6];
    StreamReader.readFully(in, buffer, 0, buffer.length);
    int position = 0;
    if (buffer[position++] != 2) {
      Logger.e("SpirotelObject", "STX not found");
      throw new IOException("STX not found");
    }
    if (buffer[position++] != 0) {
      Logger.e("SpirotelObject", "Object type is not 0 " + buffer[position-1]);
      throw new IOException("Object type is not 0");
    }
    // 24-bit length from bytes 3 to 5; for example 00 01 02 gives 258.
    int length = ((((int) buffer[3] & 0xFF) << 8) << 8) | (((int) buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF);
    if (length < 0) {
      Logger.e("SpirotelObject", "Invalid packet length:" + length);
      throw new IOException("Invalid packet length: ");
    }
    ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(length + 6 + 1, 8192));
    collected.write(buffer, 0, buffer.length);
    byte[] chunk = new byte[8192];
    // The data bytes plus the trailing ETX, read in chunks of at most 8192; a length of 4 reads 5
    // more bytes for an 11-byte packet.
    int remaining = length + 1;
    while (remaining > 0) {
      int count = Math.min(remaining, chunk.length);
      StreamReader.readFully(in, chunk, 0, count);
      collected.write(chunk, 0, count);
      remaining -= count;
    }
    byte[] packet = collected.toByteArray();
    if (packet[packet.length - 1] != 3) {
      Logger.e("SpirotelObject", "ETX not found");
      throw new IOException("ETX not found");
    }
    this.packet = packet;
  }

  /**
   * Null data is treated as length 0, giving a 7-byte frame. The length is written as three
   * big-endian bytes, so only its low 24 bits are kept.
   */
  public SpirotelObject(byte objectType, byte[] data) {
    int length = data != null ? data.length : 0;
    byte[] packet = new byte[length + 6 + 1];
    int position = 0;
    packet[position++] = 2;
    packet[position++] = 0;
    packet[position++] = objectType;
    packet[position++] = (byte) ((length & 0x00FF0000) >>> 16);
    packet[position++] = (byte) ((length & 0x0000FF00) >>> 8);
    packet[position++] = (byte) (length & 0x000000FF);
    if (data != null) {
      System.arraycopy(data, 0, packet, 6, length);
    }
    packet[packet.length - 1] = 3;
    this.packet = packet;
  }

  /**
   * Empty object, used for the request object and the 0xFF end marker.
   */
  public SpirotelObject(byte objectType) {
    this(objectType, null);
  }
}
