/*
 * Turns an ASCII message of segment lines into a JSON object holding a protocol tag, a
 * measurements array and a deviceOptions object. decode converts the bytes to a string and wraps
 * any failure in DecodeException. parseMessage splits each line on '|', validates OBX segments,
 * sets the device type from the observation code's second '^' component, and builds a Measurement
 * for each recognised code. Measurement renders fields 5, 6 and 14 as JSON, taking its unit label
 * from the static units table. Because results are collected in instance fields, concurrent decode
 * calls on one instance share them.
 */
package com.belsato.vh.decoder.a;

import com.belsato.vh.utility.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a pipe-delimited message line by line and uses only OBX segments. measurements and
 * deviceOptions live on the instance and are replaced at the start of each parse.
 */
public final class ContinuaDecoder implements ProtocolDecoder{
	
	/**
	 * Maps an MDC unit name, taken from OBX field 6, to the short label written as
	 * measurementUnit.
	 */
	private static final Hashtable<String, String> units;
	static {
		units = new Hashtable<String, String>();

		units.put("MDC_DIM_LB", "lb");
		units.put("MDC_DIM_KILO_G", "kg");
		units.put("MDC_DIM_INCH", "in");
		units.put("MDC_DIM_PERCENT", "%");
		units.put("MDC_DIM_CAL", "cal");
		units.put("MDC_DIM_YR", "year");
		units.put("MDC_DIM_KG_PER_M_SQ", "kg/sqm");

		units.put("MDC_DIM_MMHG", "mmHg");
		units.put("MDC_DIM_BEAT_PER_MIN", "beats/min");

		units.put("MDC_DIM_STEP", "steps");
		units.put("MDC_DIM_FOOT", "ft");
		units.put("MDC_DIM_MIN", "minutes");
		units.put("MDC_DIM_SEC", "seconds");
	}
	
	/**
	 * Collects one JSON object per recognised OBX line, in message order.
	 */
	private JSONArray measurements = new JSONArray();
	/**
	 * Holds at most a "type" key; when several OBX lines name a profile, the last one processed
	 * wins.
	 */
	private JSONObject deviceOptions = new JSONObject();

	/**
	 * Captures one OBX line's reading, unit code and time, and builds its JSON once, caching it
	 * for later toJson and toString calls.
	 */
	final class Measurement {

		private ContinuaDecoder owner = ContinuaDecoder.this;
		private Integer intReading = -1;
		private Double doubleReading = -1d;;
		private String unitCode;
		private String time;
		private MeasurementType type;

		public Measurement(String [] items, MeasurementType type) {
			// Field 5 must parse as a double; otherwise NumberFormatException propagates to
			// decode, which turns it into DecodeException.
			this.doubleReading = Double.valueOf(items[5]);
			this.unitCode = items[6];
			// Time is field 14 when present; lines with 12 to 14 fields get an empty time.
			this.time = items.length > 14 ? items[14] : "";
			this.type = type;
		}

		private JSONObject json;
		
		/**
		 * Returns JSON equivalent of this object.
		 */
		public final JSONObject toJson() {

			// Later calls, including toString for logging, reuse the object built on the first
			// call.
			if (json != null)
				return json;

			json = new JSONObject();

			try {

				// A value of -1 means absent, so a real reading of "-1" parses to -1.0 and
				// produces no measurementValue key.
				if (intReading != -1)
					json.put("measurementValue", intReading);

				// Written after the integer, so if both were set the double would replace it under
				// the same key.
				if (doubleReading != -1.0) 
					json.put("measurementValue", doubleReading);

				json.put("measurementType", type.toString());
				json.put("measurementTime", time);
				
				String unit = "";
				// For "262688^MDC_DIM_PERCENT^MDC", parsed[1] is "MDC_DIM_PERCENT" and the unit is
				// "%". A code with no '^' gives an empty unit.
				String[] parsed = unitCode.split("\\^");
				unit = parsed.length > 1 ? units.get(parsed[1]) : null;
				// A table miss gives null, which is stored as "", so measurementUnit is always
				// present.
				json.put("measurementUnit", (unit == null ? "" : unit));

			} catch (JSONException e) {
				// On a JSON error the partly filled object is still cached and returned.
				e.printStackTrace();
			}

			return json;
		}
		
		/**
		 * Returns a string representation of this object.
		 */
		@Override
		public final String toString() {
			return toJson().toString();
		}
	}

	
	/**
	 * toString supplies the measurementType labels written to JSON.
	 */
	enum MeasurementType {

		WEIGHT, HEIGHT, BMI, BODY_FAT, PULSE_RATE, BMR, VFL, AGE, SYSTOLIC_BP, DIASTOLIC_BP, MEAN_BP, O2_SAT;

		@Override
		public final String toString() {
			// Every constant has a case, so the default is reached only if a constant is added
			// without one.
			switch (this) {
			case WEIGHT:
				return "weight";
			case HEIGHT:
				return "height";
			case BMI:
				return "bmi";
			case BODY_FAT:
				return "bodyFat";
			case PULSE_RATE:
				return "pulseRate";
			case BMR:
				return "bmr";
			case VFL:
				return "vfl";
			case AGE:
				return "age";
			case SYSTOLIC_BP:
				return "systolic";
			case DIASTOLIC_BP:
				return "diastolic";
			case MEAN_BP:
				return "meanArterialPressure";
			case O2_SAT:
				return "spO2";
			default:
				return "unknown";
			}
		}
	}

	/**
	 * Decodes a Continua message and returns the equivalent JSON object.
	 */
	public final JSONObject decode(byte[] data) throws DecodeException {
		
		try {
			// This constructor replaces bytes outside US-ASCII with replacement characters instead
			// of failing.
			return parseMessage(new String(data, "US-ASCII"));
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a DecodeException from parsing, is reduced to its message;
			// the cause is not attached.
			throw new DecodeException(e.getMessage());
		}
	}
	

	/**
	 * Parses the supplied continua message and returns the equivalent JSON
	 * object.
	 */
	private JSONObject parseMessage(String message) throws JSONException,
			IOException, DecodeException  {

		measurements = new JSONArray();
		deviceOptions = new JSONObject();

		JSONObject devData = new JSONObject();
		// Every result is tagged PCD01, whatever device profile the message names.
		devData.put("protocol", ProtocolType.PCD01);
		
		Map<Integer, Double> scaledFloats = new HashMap<Integer, Double>();

		BufferedReader bufferedReader = new BufferedReader(new StringReader(
				message));

		String line;
		while ((line = bufferedReader.readLine()) != null) {
			
			// split drops trailing empty strings, so a line ending in empty fields yields fewer
			// items for the 12-item check.
			String[] items = line.split("\\|");
			// A line of only '|' characters splits to an empty array and is skipped here; an empty
			// line gives one empty item and fails the OBX test.
			if (items.length > 0) {

				if (items[0].equals("OBX")) {

					// One bad OBX line aborts the whole message, so no result is returned even for
					// measurements already read.
					if (items.length < 12) {
						throw new DecodeException(
								"Invalid OBX length. Should have 12 values but only has "
										+ items.length);
					}

					// For example "150020^MDC_PRESS_BLD_NONINV_SYS^MDC" has three components, and
					// its second is the code matched below.
					String[] observationIdentifier = items[3].split("\\^");
					if (observationIdentifier.length < 3)
						throw new DecodeException(
								"Invalid OBX observation id length. Should have 3 values but has "
										+ observationIdentifier.length);

					// The same component drives both the profile checks, by substring, and the
					// measurement checks below, by exact match.
					String deviceType = observationIdentifier[1];
					// Because profiles are matched with contains, any code containing a profile
					// name sets the type; blood pressure is tested first.
					if (deviceType.contains("MDC_DEV_SPEC_PROFILE_BP")) {
						// Blood Pressure Monitor
						try {
							deviceOptions.put("type", "bpm");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					else if (deviceType.contains("MDC_DEV_SPEC_PROFILE_SCALE")) {
						// Weight scale
						try {
							deviceOptions.put("type", "scale");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					else if (deviceType.contains("MDC_DEV_SPEC_PROFILE_HF_CARDIO")) {
						// Heart Rate Monitor
						try {
							deviceOptions.put("type", "cardio");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					else if (deviceType.contains("MDC_DEV_SPEC_PROFILE_PULS_OXIM")) {
						try {
							deviceOptions.put("type", "pulse_oximeter");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Each code is compared for exact equality in its own test, so a line adds at
					// most one measurement and unlisted codes add none.
					if ("MDC_MASS_BODY_ACTUAL".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.WEIGHT);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "weight " + measurement);
					}

					if ("MDC_LEN_BODY_ACTUAL".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.HEIGHT);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "height " +  measurement);
					}

					if ("MDC_RATIO_MASS_BODY_LEN_SQ".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.BMI);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "bmi " + measurement);
					}

					if ("MDC_BODY_FAT".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.BODY_FAT);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "body fat " + measurement);
					}

					// BME, VFL and BA are bare codes rather than MDC names but are matched the
					// same way.
					if ("BME".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.BMR);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "bmr " + measurement);
					}

					if ("VFL".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.VFL);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "vfl " +  measurement);
					}

					if ("BA".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.AGE);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "body age " + measurement);
					}

					if ("MDC_PRESS_BLD_NONINV_SYS".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.SYSTOLIC_BP);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "sys bp " + measurement);
					}

					if ("MDC_PRESS_BLD_NONINV_DIA".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.DIASTOLIC_BP);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "dia bp " + measurement);
					}

					if ("MDC_PULS_RATE_NON_INV".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.PULSE_RATE);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "pulse " +measurement);
					}

					if ("MDC_PRESS_BLD_NONINV_MEAN".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.MEAN_BP);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "mean bp " + measurement);
					}

					// The oximeter pulse code also maps to PULSE_RATE, so both device kinds report
					// pulse as "pulseRate".
					if ("MDC_PULS_OXIM_PULS_RATE".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.PULSE_RATE);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "pulse " + measurement);
					}

					if ("MDC_PULS_OXIM_SAT_O2".equals(deviceType)) {
						Measurement measurement = new Measurement(
								items,
								MeasurementType.O2_SAT);
						measurements.put(measurement.toJson());
						Logger.v("ContinuaDecoder", "spO2 " + measurement);
					}
				}
			}
		}

		// Puts the instance array itself; the next parse replaces it with a new one.
		devData.put("measurements", measurements);
		// Stays an empty object when no OBX line names a known profile.
		devData.put("deviceOptions", deviceOptions);
		// A message with no OBX lines still returns the protocol tag with an empty measurements
		// array.
		return devData;
	}
}
