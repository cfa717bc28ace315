/*
 * Reports build information from a properties file on the class path and loads a second properties
 * file from the app's assets. Each file is cached once its stream opens. getVersion and
 * getBuildTime each look up one key and fall back to the same decoded default when the key is
 * missing or loading throws. Both loaders are static synchronized and share the class lock, so
 * concurrent first calls open each file only once. Resource names, keys, defaults and messages all
 * come from decodeString.
 */
package com.belsato.vh.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.belsato.vh.utility.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VirtualHub
{
  public static final String TAG = "VirtualHub";
  private static final byte[] encodedStrings = { 77, -65, -30, -99, 5, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, 4, -3, 68, -66,
      -19, 12, -3, 8, 54, -66, -2, 3, -1, 11, -13, -2, 11, 4, -14, 83, -70, -3, -3, 7, 7, 13, -21, 21, -8, -3, 11,
      -1, -10, 7, -12, -6, 9, 8, -10, 71, -77, 84, -70, -3, -5, 10, 68, -18, -60, 9, -15, 70, -59, -5, 5, 73, -70,
      -3, -3, 7, -19, 12, -3, 8, 55, -71, 11, -4, 8, -60, 9, -15, 70, -59, -5, 5, -19, -9, -2, -1, 20, -11, 36,
      -45, 19, -19, 12, -3, 8, 54, -66, -2, 3, -1, 11, -13, -2, 11, 4, -14, -19, 12, -3, 8, 55, -73, 17, -13, -1,
      10, -6, 1, -12, -6, 9, 8, -10, 71, -77, 84, -70, -3, -5, 10, 68, -66, -19, 12, -3, 8, 54, -66, -2, 3, -1,
      11, -13, -2, 11, 4, -14, 83, -70, -3, -3, 7, 5, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, 4, -3, 68, -66, -19,
      12, -3, 8, 54, -66, -2, 3, -1, 11, -13, -2, 11, 4, -14, 83, -70, -3, -3, 7, 69, 5, -8, -3, 7, 1, 68, -84, 5,
      79, -82, 13, 4, -3, 68, -18, -60, 9, -15, 70, -59, -5, 5, 73, -70, -3, -3, 7 };
  /**
   * Null until loadResourceProperties first opens the resource; read and written only under the
   * class lock.
   */
  private static Properties resourceProperties = null;
  private static Properties assetProperties = null;

  public static String getVersion()
  {
    // Default kept if loading throws or the key is absent; getBuildTime passes the same arguments,
    // so both share one default.
    String version = decodeString(encodedStrings[97] - 1, encodedStrings[9] - 1, 26);
    try
    {
      version = loadResourceProperties().getProperty(decodeString(111, 48, 24));
      if (version == null)
        version = decodeString(encodedStrings[97] - 1, encodedStrings[9] - 1, 26);
    }
    catch (Exception e)
    {
      // Any exception from loading, including FileNotFoundException and the RuntimeException for a
      // failed read, is logged as a warning and the default is returned.
      Logger.w(decodeString(87, encodedStrings[97], 27), e.getLocalizedMessage());
    }
    return version;
  }

  public static String getBuildTime()
  {
    String buildTime = decodeString(encodedStrings[97] - 1, encodedStrings[9] - 1, 26);
    try
    {
      buildTime = loadResourceProperties().getProperty(decodeString(encodedStrings[54], 48, 27));
      if (buildTime == null)
        buildTime = decodeString(encodedStrings[97] - 1, encodedStrings[9] - 1, 26);
    }
    catch (Exception e)
    {
      Logger.w(decodeString(87, encodedStrings[97], 27), e.getLocalizedMessage());
    }
    return buildTime;
  }

  // Loads the properties bundled as a class path resource once and caches them.
  private static synchronized Properties loadResourceProperties()
    throws Exception
  {
    Properties properties;
    if (resourceProperties != null)
    {
      properties = resourceProperties;
    }
    else
    {
      // Uses the current thread's context class loader; a null stream means the resource was not
      // found, and nothing is cached before the throw.
      InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(decodeString(96, 48, encodedStrings[42]));
      if (stream == null)
        throw new FileNotFoundException(decodeString(123, 49, -encodedStrings[25]));
      // The field is set before load runs, so after a failed load the same object stays cached and
      // later calls return it without reading the resource again.
      resourceProperties = new Properties();
      try
      {
        resourceProperties.load(stream);
        stream.close();
      }
      catch (IOException e)
      {
        Logger.e(decodeString(87, encodedStrings[97], 27), decodeString(157, 52, encodedStrings[8] - 1), e);
        byte b = encodedStrings[8];
        // The IOException is logged with its stack trace; the thrown RuntimeException carries only
        // a decoded message.
        throw new RuntimeException(decodeString(b - 1, b - 1 | 0x34, encodedStrings[8]));
      }
      properties = resourceProperties;
    }
    return properties;
  }

  // Loads the properties bundled in the assets once and caches them.
  static synchronized Properties loadAssetProperties(Context context)
    throws Exception
  {
    Properties properties;
    if (assetProperties != null)
    {
      properties = assetProperties;
    }
    else
    {
      // Cached in assetProperties the same way as the resource file, and under the same class
      // lock.
      AssetManager assets = context.getAssets();
      int start = encodedStrings[12] + 1;
      int lengthSeed = encodedStrings[8] - 1;
      InputStream stream = assets.open(decodeString(start, lengthSeed, lengthSeed | 0x1d));
      if (stream == null)
      {
        int messageStart = -encodedStrings[98];
        throw new FileNotFoundException(decodeString(messageStart, messageStart + 4, encodedStrings[60]));
      }
      assetProperties = new Properties();
      try
      {
        assetProperties.load(stream);
        stream.close();
      }
      catch (IOException e)
      {
        // Unlike the resource loader, a failed asset read is not logged before this exception is
        // thrown.
        throw new RuntimeException(decodeString(193, 52, encodedStrings[51]));
      }
      properties = assetProperties;
    }
    return properties;
  }

  // Decodes a string from the encoded table.
  private static String decodeString(int start, int valueSeed, int lengthSeed)
  {
    // Builds length = 37 - lengthSeed bytes. The first byte is valueSeed + 50 cast to a byte, and
    // each later byte subtracts the next table entry with no +1 step, reading from index start + 4
    // onward. Example: lengthSeed 26 gives 11 bytes from entries start + 4 through start + 13.
    int position = start + 4;
    int length = 37 - lengthSeed;
    int value = valueSeed + 50;
    byte[] data = encodedStrings;
    byte[] out = new byte[length];
    int last = length - 1;
    int index;
    if (data == null)
    {
      index = 0;
      value = last - value;
      position++;
    }
    else
    {
      index = 0;
    }
    while (true)
    {
      out[index] = (byte) value;
      // Stops after writing index length - 1; each byte becomes one char with a zero high byte.
      if (index == last)
        return new String(out, 0);
      index++;
      value -= data[position];
      position++;
    }
  }
}
