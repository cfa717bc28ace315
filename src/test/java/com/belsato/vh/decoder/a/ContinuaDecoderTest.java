/*
 * Feeds the Continua decoder segments split on '|' fields and '^' components, and checks the JSON
 * it builds. The cases are a full blood pressure message, an observation that stops before its
 * time field, and three malformed observations that must each be rejected whole.
 */
package com.belsato.vh.decoder.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The reading decoder turns a PCD-01 message of a Continua blood pressure monitor into the JSON
 * the hub stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuaDecoderTest {

    /**
     * Builds a numeric OBX segment of fifteen '|' fields, ending in the observation time.
     * Identifier and unit take the code^name^MDC form.
     */
    private static String obx(String id, String value, String unit) {
        return "OBX|1|NM|" + id + "|1|" + value + "|" + unit + "|||||R|||20240102030405\r\n";
    }

    @Test
    public void bloodPressureMessageBecomesMeasurements() throws Exception {
        // The CWE line carrying the device profile makes no measurement of its own. Four OBX lines
        // give three measurements, kept in message order.
        String message = "MSH|^~\\&|HUB\r\n"
                + "OBX|1|CWE|68190^MDC_DEV_SPEC_PROFILE_BP^MDC|1|||||||R\r\n"
                + obx("150021^MDC_PRESS_BLD_NONINV_SYS^MDC", "120", "266016^MDC_DIM_MMHG^MDC")
                + obx("150022^MDC_PRESS_BLD_NONINV_DIA^MDC", "80", "266016^MDC_DIM_MMHG^MDC")
                + obx("149546^MDC_PULS_RATE_NON_INV^MDC", "64", "264864^MDC_DIM_BEAT_PER_MIN^MDC");

        JSONObject json = new ContinuaDecoder().decode(message.getBytes(StandardCharsets.US_ASCII));

        assertEquals("PCD01", json.get("protocol").toString());
        assertEquals("bpm", json.getJSONObject("deviceOptions").getString("type"));
        JSONArray measurements = json.getJSONArray("measurements");
        assertEquals(3, measurements.length());
        assertEquals("systolic", measurements.getJSONObject(0).getString("measurementType"));
        assertEquals(120.0, measurements.getJSONObject(0).getDouble("measurementValue"), 0.0);
        assertEquals("mmHg", measurements.getJSONObject(0).getString("measurementUnit"));
        assertEquals("beats/min", measurements.getJSONObject(2).getString("measurementUnit"));
        // The time string is passed through as written, not reformatted.
        assertEquals("20240102030405", measurements.getJSONObject(2).getString("measurementTime"));
    }

    @Test
    public void observationWithoutTimeIsDecoded() throws Exception {
        // a scale's weight whose trailing time field is left off: twelve fields
        String message = "OBX|1|NM|188736^MDC_MASS_BODY_ACTUAL^MDC|1|72.5|263875^MDC_DIM_KILO_G^MDC|||||R\r\n";

        JSONArray measurements = new ContinuaDecoder().decode(message.getBytes(StandardCharsets.US_ASCII))
                .getJSONArray("measurements");

        assertEquals(1, measurements.length());
        assertEquals(72.5, measurements.getJSONObject(0).getDouble("measurementValue"), 0.0);
        // With the time field absent the measurement still decodes. Its time is an empty string,
        // not a missing key.
        assertEquals("", measurements.getJSONObject(0).getString("measurementTime"));
    }

    @Test
    public void shortObservationOrIdentifierIsRejected() {
        // In turn: an observation of only six fields, an identifier of two components instead of
        // three, and a value that is not a number.
        String[] bad = {
                "OBX|1|NM|150021^MDC_PRESS_BLD_NONINV_SYS^MDC|1|120\r\n",
                "OBX|1|NM|150021^MDC_PRESS_BLD_NONINV_SYS|1|120|266016^MDC_DIM_MMHG^MDC|||||R\r\n",
                "OBX|1|NM|150021^MDC_PRESS_BLD_NONINV_SYS^MDC|1|high|266016^MDC_DIM_MMHG^MDC|||||R\r\n" };
        for (String message : bad) {
            try {
                new ContinuaDecoder().decode(message.getBytes(StandardCharsets.US_ASCII));
                // fail throws AssertionError, which the catch below does not take, so an accepted
                // message fails the test. Each DecodeException lets the loop go on to the next
                // message.
                fail("accepted " + message);
            } catch (DecodeException expected) {
                // rejected as a whole
            }
        }
    }
}
