/*
 * Runs a background loop that pulls incoming messages from the service's hub and hands each one to
 * the service's callback handler. When the loop ends, it stops the service with a reason code.
 * Reading continues while messages arrive or while the hub reports activity within the last 30
 * seconds. Frame errors are logged and skipped, while an interrupt, a closed stream, a read error
 * or a long idle period end the loop. It reads the NetworkService's hub and callbackHandler fields
 * on every pass, so both must be set before the task runs.
 */
package com.belsato.vh.service;

import android.os.Message;

import com.belsato.vh.client.FrameException;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.utility.Logger;

import java.io.EOFException;
import java.io.IOException;

final class MessagePollTask
  implements Runnable
{
  /**
   * Byte deltas read only by decodeString; every log tag and message here is rebuilt from this
   * table at call time.
   */
  private static final byte[] encodedStrings = { 71, -92, 38, -52, 22, 14, 2, -9, 2, -8, -25, 17, 12, 3, -14, -7, 1, 22, 14, 2,
      -9, 2, -8, -26, 18, -5, 2, 0, 12, -83, 86, -23, 17, -84, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, 8, 2, 4,
      -23, 16, -15, 0, -2, -69, 83, -6, -80, 66, -3, 10, -1, -11, -2, 1, 7, -76, 71, -8, 12, -11, 7, -8, 12, -52,
      -32, 22, 14, 2, -9, 2, -8, -26, 18, -5, 2, 0, 12, -83, 70, 7, 4, -85, 69, 11, -18, 11, -9, -70, 68, 12, -1,
      -4, 2, -83, 22, 14, 2, -9, 2, -8, -26, 18, -5, 2, 0, 12, -83, 72, 9, -84, 86, -23, 7, 10, -12, 4, -8, -72,
      69, 8, 2, -83, 81, -14, 13, -4, -2, -2, 4, -15, -56, -1, -1, 22, 14, 2, -9, 2, -8, -26, 18, -5, 2, 0, 12,
      -83, 70, 7, 4, -85, 40, 5, -11, 50, -22, 1, 10, 3, -12, 5, -2 };
  private NetworkService service;

  MessagePollTask(NetworkService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    // Default outcome, kept on an idle timeout or a closed stream; only an interrupt or a read
    // error replace it before the loop ends.
    int reason = NetworkService.INACTIVE_SESSION;
    while (true)
    {
      // Checked once per pass, so an interrupt is only noticed between receive calls;
      // interrupted() also clears the thread's flag.
      if (Thread.interrupted())
      {
        reason = NetworkService.FAILURE;
        break;
      }
      try
      {
        String tag = decodeString(encodedStrings[39], -encodedStrings[23], encodedStrings[27]);
        byte seed = encodedStrings[27];
        Logger.d(tag, decodeString(99, seed, seed));
        Message2 incoming = this.service.hub.receiveMessage();
        if (incoming != null)
        {
          // obtainMessage takes a Message from the shared pool and sets this handler as its
          // target, so sendMessage below delivers it there.
          Message message = this.service.callbackHandler.obtainMessage();
          // Code 16 tells the handler that obj carries a received Message2.
          message.what = 16;
          message.obj = incoming;
          // sendMessage returns false when the message could not be queued, usually because the
          // handler's looper is exiting; the result is only logged.
          boolean sent = this.service.callbackHandler.sendMessage(message);
          Logger.v(decodeString(encodedStrings[39], -encodedStrings[23], encodedStrings[27]), decodeString(encodedStrings[160], encodedStrings[118], encodedStrings[16]) + sent);
          // Another message may already be waiting, so receive again without checking idle time.
          continue;
        }
        // Example: activity 12,000 ms ago keeps the loop going; at 31,000 ms it falls through to
        // the break with INACTIVE_SESSION still set.
        long lastActivity = this.service.hub.lastActivity();
        long elapsedTime = System.currentTimeMillis() - lastActivity;
        // Keep polling until nothing has arrived for 30 seconds.
        if (elapsedTime <= 30L * 1000L)
          continue;
      }
      catch (EOFException e)
      {
        // Stream closed: leave the loop with the current reason.
      }
      catch (IOException e)
      {
        // EOFException is a subclass of IOException and is caught first, so only other read
        // failures reach here and set READ_ERROR.
        Logger.w(decodeString(encodedStrings[39], -encodedStrings[23], encodedStrings[27]), decodeString(138, encodedStrings[93], encodedStrings[27]), e);
        reason = NetworkService.READ_ERROR;
      }
      catch (FrameException e)
      {
        Logger.e(decodeString(encodedStrings[39], -encodedStrings[23], encodedStrings[27]), decodeString(encodedStrings[88], encodedStrings[59], encodedStrings[27]), e);
        // A malformed frame is logged and skipped; reading goes on with the next receive.
        continue;
      }
      break;
    }
    Logger.d(decodeString(encodedStrings[39], -encodedStrings[23], encodedStrings[27]), decodeString(encodedStrings[12], encodedStrings[93], encodedStrings[27]));
    // Reached once, after the loop, with the reason from whichever exit was taken.
    this.service.stopWithReason(reason);
  }

  // Decodes a string from the encoded table.
  private static String decodeString(int start, int lengthSeed, int valueSeed)
  {
    // Builds length = 40 - lengthSeed bytes. The first byte is valueSeed * 24 + 78 cast to a byte,
    // and each later byte adds the next table entry plus 1, reading from index start + 5 onward.
    // Example: lengthSeed 10 gives 30 bytes built from entries start + 5 through start + 33. A
    // lengthSeed of 40 or more leaves no room for the first write and throws.
    int position = start + 4;
    byte[] data = encodedStrings;
    int value = valueSeed * 24 + 78;
    int length = 40 - lengthSeed;
    byte[] out = new byte[length];
    int index;
    if (data == null)
    {
      value = position + value + 1;
      index = 0;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      position++;
      int next = index + 1;
      out[index] = (byte) value;
      // The (byte[], int) String constructor maps each byte's low eight bits to one char with a
      // zero high byte, so no charset is involved.
      if (next == length)
        return new String(out, 0);
      value = data[position] + value + 1;
      index = next;
    }
  }
}
