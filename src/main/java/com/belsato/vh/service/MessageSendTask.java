/*
 * Runs a background loop that takes queued outgoing requests from the service and sends each
 * request's connection through the hub. Sent requests that expect a reply are recorded in the
 * service's pendingRequests map, keyed by connection id. A failed send is reported to the
 * request's content handler, when there is one, as SEND_ERROR, and the loop moves on to the next
 * request. The loop ends when the thread is interrupted, whether between polls or while waiting on
 * the queue.
 */
package com.belsato.vh.service;

import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.utility.Logger;

import java.util.concurrent.TimeUnit;

final class MessageSendTask
  implements Runnable
{
  /**
   * Byte deltas read only by decodeString to rebuild log tags and messages.
   */
  private static final byte[] encodedStrings = { 75, -88, 71, -62, -22, -14, -2, 9, -2, 8, 25, -17, -12, -3, 14, 7, -1, -22, -14,
      -2, 9, -2, 8, 21, -26, 10, -10, 16, -12, 83, -82, 0, 6, 0, 1, 12, 2, 69, -22, -14, -2, 9, -2, 8, 21, -26,
      10, -10, 16, -12, 83, -86, 23, -17, 84, -72, -4, -5, 16, -12, 1, -2, 6, -3, 16, 2, 69, -22, -14, -2, 9, -2,
      8, 21, -26, 10, -10, 16, -12, 57, 27, -82, 15, -8, 11, -4, -4, 8, 72, -81, 14, -11, -3, 17, -13, 0, 85, -86,
      15, -10, 13, 73, -76, -5, 13, 72, -40, -26, 69, -2, -22, -14, -2, 9, -2, 8, 21, -26, 10, -10, 16, -12, 57,
      27, -69, 6, -7, -2, 8, 2, 69, -83, 6, 80, -82, 15, -8, 11, 69, -81, 14, -11, -3, 17, -13, 0, 85, -86, 15,
      -10, 13, 73, -76, -5, 13, 72, -40, -26, 69, -2, -1, -62 };
  private NetworkService service;

  MessageSendTask(NetworkService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    while (!Thread.interrupted())
    {
      try
      {
        // The five-second timeout bounds each wait, so the interrupt check in the loop condition
        // keeps running on an empty queue; a null result just starts another pass.
        ObservationFormatter request = this.service.messageQueue.poll(5L, TimeUnit.SECONDS);
        if (request != null)
        {
          byte seed = encodedStrings[31];
          Logger.d(decodeString(106, seed, seed), decodeString(43, 30, encodedStrings[31]) + request.connection.getId());
          try
          {
            // Sending comes before tracking, so a request whose send throws is never added to
            // pendingRequests.
            this.service.hub.sendMessage(request.connection);
            PacketType packetType = request.connection.getMessageType();
            // Acknowledgements expect no reply, so only other packets are tracked.
            if ((packetType != PacketType.ACK) && (packetType != PacketType.NACK))
            {
              // Locks on the map itself, so this put is serialized with any other code that
              // synchronizes on the same map; a later request with the same id replaces the
              // earlier entry.
              synchronized (this.service.pendingRequests)
              {
                this.service.pendingRequests.put(request.connection.getId(), request);
              }
            }
          }
          catch (Exception e)
          {
            byte tagSeed = encodedStrings[31];
            String tag = decodeString(106, tagSeed, tagSeed);
            byte formatSeed = encodedStrings[31];
            Logger.d(tag, String.format(decodeString(formatSeed, formatSeed | 0x27, encodedStrings[31]), request.connection.getId()), e);
            // A request without a content handler fails silently apart from the log; either way it
            // is dropped and the loop continues.
            if (request.contentHandler != null)
              request.contentHandler.onFailure(NetworkService.SEND_ERROR, e.getMessage());
          }
        }
        continue;
      }
      catch (InterruptedException e)
      {
        byte seed = encodedStrings[31];
        // poll throws this when interrupted while waiting; it is logged and the loop then breaks.
        Logger.v(decodeString(106, seed, seed), decodeString(encodedStrings[88], encodedStrings[27], encodedStrings[31]) + e);
      }
      break;
    }
    byte seed = encodedStrings[31];
    // Logged once, whichever way the loop ended.
    Logger.v(decodeString(106, seed, seed), decodeString(93, encodedStrings[9], encodedStrings[31]));
  }

  // Decodes a string from the encoded table.
  private static String decodeString(int start, int lengthSeed, int valueSeed)
  {
    // Builds length = lengthSeed + 14 bytes. The first byte is 78 - valueSeed * 4 cast to a byte,
    // and each later byte subtracts the next table entry and adds 1, reading upward from index 110
    // - start. Example: start 43 and lengthSeed 30 give 44 bytes built from entries 67 through
    // 109.
    int position = 110 - start;
    byte[] data = encodedStrings;
    int value = 78 - valueSeed * 4;
    int length = lengthSeed + 14;
    byte[] out = new byte[length];
    int last = length - 1;
    int index;
    if (data == null)
    {
      index = 0;
      value = position - last + 1;
      position++;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      out[index] = (byte) value;
      // Stops after writing index length - 1; the bytes become chars one-for-one with a zero high
      // byte.
      if (index == last)
        return new String(out, 0);
      byte delta = data[position];
      index++;
      value = value - delta + 1;
      position++;
    }
  }
}
