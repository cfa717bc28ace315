/*
 * Handles PIN-entry intents on an IntentService worker thread. It finds the stored medical device
 * that matches a Bluetooth device and passes a PIN to BluetoothBonder.socketOpener.open. The PIN
 * is chosen from the Bluetooth name: the stored password, a number taken from the end of the name,
 * the stored password with a fixed prefix, or a fixed code. A device whose stored name contains a
 * marker is only logged and gets no PIN. Log tags, the extra key, name prefixes and fixed codes
 * are all rebuilt from the encoded byte table by decodeString.
 */
package com.belsato.vh.service;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.utility.Logger;

public class PinEntryService extends IntentService
{
  /**
   * Only intents carrying exactly this action are handled; any other action is ignored without a
   * log line.
   */
  public static final String ACTION_PIN_ENTRY = "com.belsato.vh.action.PIN_ENTRY";
  private static final byte[] encodedStrings = { 100, 32, 70, -10, -23, 3, -6, 1, 8, -4, 8, 72, -79, 8, -4, 79, -82, 15, -14, 1,
      12, -4, 8, 72, -69, -8, -2, 83, -67, 0, -16, 14, 7, -1, 44, 27, -24, -4, 79, -66, 3, -12, 1, 0, -4, 85, -65,
      -2, 70, -72, -4, 9, 2, -12, 1, 14, 2, -12, 11, -11, 3, 64, -66, 15, -8, 63, -71, 15, 59, -50, -1, -16, 12,
      -5, 2, 65, -33, 8, -4, -16, 27, -8, -5, 3, -6, 28, -29, 37, -69, -8, -5, 8, 11, 57, 13, -82, 15, -14, 37,
      -24, -4, 79, -28, 30, 15, -14, 37, -24, -4, 79, -28, 30, -12, 11, -13, 4, 7, 6, 55, -51, -9, -8, 17, -14, 6,
      1, -4, 13, 59, -53, 0, -16, 14, 7, -1, 56, -54, -18, 5, 3, 18, 52, -21, 0, -16, 14, 7, -1, 8, 4, -2, 0, -7,
      10, 79, -67, 0, -16, 14, 7, -1, -32, -16, 14, 7, -1, 70, -72, -9, 84, -77, -6, 10, 1, 15, -14, 1, 12, -4, 8,
      72, -79, 8, -4, 79, 0, -16, 14, 7, -1, 70, -77, 0, -4, 85, -81, 14, 3, -11, 9, -6, 6, -16, 22, 2, 15, -14,
      85, -79, 8, -4, 79, -69, 6, -7, -2, 8, 2, 57, 13, -83, 3, -6, 17, -4, 8, 72, -86, 15, -10, 13, 73, -77, 14,
      -11, 9, 70, -65, 2, -17, 15, 2, 69, -79, 8, -4, -32, 2, 6, -4, 5, -8, -24, -4, 42, -40, -5, 3, -6, 39, -17,
      -12, -3, 14, 7, -1, -7, -4, 85, -79, 16, -7, -8, 10, -4, 8, 72, -81, 14, -11, -3, 17, -13, 0, 85, -69, -11,
      4, 3, 78, -5, 9, 0, 2, -2, 1, 5, 1, 4, 13, -4, 4, 70, -70, -4, -8, 19, -11, 3, 9, -14, 16, -12, 5, -8, 51,
      -69, -8, -5, 8, 11, 57, 13, -82, 15, -14, 37, -24, -4, 79, -28, 30 };
  /**
   * Mutable static offset; OR-ing it with small constants gives table start positions, e.g. 193 |
   * 0x36 = 247 for the log tag, and 193 | 0x34 = 245 and 193 | 0x30 = 241 for two name prefixes.
   */
  private static int seed = 193;

  public PinEntryService()
  {
    // The decoded text names the worker thread, and these same arguments produce the tag used by
    // every log call below.
    super(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]));
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    // IntentService runs this on its single worker thread one intent at a time, so the 300 ms
    // sleep below also delays any queued intents.
    if (ACTION_PIN_ENTRY.equals(intent.getAction()))
    {
      // getParcelableExtra returns null when the extra is absent, which leads only to the error
      // log at the end.
      BluetoothDevice bluetoothDevice = (BluetoothDevice)intent.getParcelableExtra(decodeString(107, encodedStrings[306] + 1, encodedStrings[138]));
      if (bluetoothDevice != null)
      {
        Logger.d(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(261, encodedStrings[31], encodedStrings[122]) + bluetoothDevice);
        // Matched by hardware address; a device that isn't stored gets only a debug log.
        MedicalDevice device = new DeviceManager(this).findByAddress(bluetoothDevice.getAddress());
        if (device != null)
        {
          try
          {
            // An interrupt during this wait abandons the intent without any bonding attempt.
            Thread.sleep(300L);
          }
          catch (InterruptedException e)
          {
            return;
          }
          // Devices whose lower-cased stored name contains this marker get no PIN; only their name
          // is logged.
          if (device.getName().toLowerCase().contains(decodeString(293, encodedStrings[5], encodedStrings[35] - 1)))
          {
            String tag = decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]);
            byte b = encodedStrings[33];
            Logger.d(tag, decodeString(b, b & 0x22, encodedStrings[51]) + device.getName());
          }
          else
          {
            String name = bluetoothDevice.getName();
            // First attempt: unless the name starts with the prefix at 245, try the stored
            // password. A true result ends handling, while false falls through to the name-based
            // attempts. A null name gets only this attempt.
            if ((name == null) || (!name.startsWith(decodeString(seed | 0x34, -encodedStrings[255], encodedStrings[259]))))
            {
              Logger.v(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(169, encodedStrings[52], encodedStrings[103]));
              // String concatenation converts the password to text; a null value becomes the four
              // characters "null".
              if (BluetoothBonder.socketOpener.open(bluetoothDevice, "" + device.getPassword()))
                return;
            }
            // Every later choice depends on the name, so a null name ends handling here.
            if (name != null)
            {
              Logger.v(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(200, encodedStrings[52], encodedStrings[29]));
              // Prefixes are tested in the order 241, 245, then a third decoded prefix; the first
              // match decides the PIN.
              if (name.startsWith(decodeString(seed | 0x30, encodedStrings[259], encodedStrings[87])))
              {
                // The PIN follows the last separator in the device name.
                int separatorIndex = name.lastIndexOf(decodeString(261, encodedStrings[203], encodedStrings[254] - 1));
                // Requires a separator after index 0 with at least six characters after it.
                // Example: a separator at 10 in a 17-character name passes (17 > 16), and the PIN
                // is the six characters from index 11; a 16-character name is skipped.
                if ((separatorIndex > 0) && (name.length() > separatorIndex + 6))
                {
                  // Moves past the separator so the substring holds only the trailing characters.
                  separatorIndex++;
                  try
                  {
                    boolean bonded = BluetoothBonder.socketOpener.open(bluetoothDevice, name.substring(separatorIndex));
                    Logger.i(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(encodedStrings[0] - 1, encodedStrings[52], -encodedStrings[76]) + bonded);
                  }
                  catch (NumberFormatException e)
                  {
                    // If open throws NumberFormatException for the suffix, it is logged and no
                    // other PIN is tried.
                    Logger.e(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(encodedStrings[1] - 1, encodedStrings[87], encodedStrings[306] + 1));
                  }
                }
              }
              else if (name.startsWith(decodeString(seed | 0x34, -encodedStrings[255], encodedStrings[259])))
              {
                // The decoded prefix is added only when the stored password lacks it, so the
                // prefix is never doubled.
                String password = device.getPassword();
                boolean bonded = BluetoothBonder.socketOpener.open(bluetoothDevice,
                    !password.startsWith(decodeString(292, encodedStrings[242], -encodedStrings[255]))
                    ? decodeString(292, encodedStrings[242], -encodedStrings[255]) + password : password);
                Logger.d(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(308, -encodedStrings[255], encodedStrings[203]) + bonded);
              }
              else
              {
                byte b = encodedStrings[141];
                if (name.startsWith(decodeString(b, b, encodedStrings[259])))
                {
                  // A fixed decoded code is used here, whatever the stored password is.
                  boolean bonded = BluetoothBonder.socketOpener.open(bluetoothDevice, decodeString(285, -encodedStrings[39], 34));
                  Logger.d(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(encodedStrings[15] + 1, encodedStrings[141], encodedStrings[203]) + bonded);
                }
                else
                {
                  // No known prefix matched, so the device is left without a bonding attempt
                  // beyond the first one.
                  Logger.w(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(180, encodedStrings[122], -encodedStrings[142]));
                }
              }
            }
          }
        }
        else
        {
          Logger.d(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(143, encodedStrings[29], encodedStrings[85]));
        }
      }
      else
      {
        Logger.e(decodeString(seed | 0x36, encodedStrings[87], encodedStrings[35]), decodeString(156, 49, encodedStrings[85]));
      }
    }
  }

  // Decodes a string from the encoded table.
  private static String decodeString(int start, int valueSeed, int lengthSeed)
  {
    // Builds length = 42 - lengthSeed bytes. The first byte is 117 - valueSeed cast to a byte, and
    // each later byte subtracts the next table entry and adds 1, reading from index start + 5
    // onward. Example: lengthSeed 30 gives 12 bytes from entries start + 5 through start + 15.
    // Note the parameter order (start, valueSeed, lengthSeed) differs from the other decoders.
    int length = 42 - lengthSeed;
    int value = 117 - valueSeed;
    int position = start + 4;
    byte[] data = encodedStrings;
    byte[] out = new byte[length];
    int index;
    if (data == null)
    {
      index = 0;
      value = length - value + 1;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      out[index] = (byte) value;
      position++;
      // The pre-increment counts bytes already written, so exactly length bytes are stored before
      // the String is built.
      if (++index == length)
        return new String(out, 0);
      value = value - data[position] + 1;
    }
  }
}
