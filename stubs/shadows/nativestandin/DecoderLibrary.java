package nativestandin;

import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native reading decoder library (libdecoder.so), which can't be had: it takes
 * the place of Decoder.decodeData under Robolectric. It does not know the devices' formats; it
 * describes the payload it is given: {"deviceType": name, "length": bytes, "data": hex}.
 */
@Implements(Decoder.class)
public class DecoderLibrary {

    @Implementation
    public static String decodeData(byte[] data, int type) {
        try {
            return new JSONObject()
                    .put("deviceType", DeviceType.values()[type].name())
                    .put("length", data.length)
                    .put("data", ByteUtils.toHexString(data))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
