/*
 * Describes the attributes of an observation's updated object in two forms: a verbose text sent to
 * Logger.v, and a short summary built from four captured fields. formatObservation is static and
 * does all the work in one pass over the attributes, using IEEE nomenclature lookups to name
 * codes. Every fixed piece of text comes from decodeString, which reads the shared byte table, so
 * the log and the summary both depend on that table staying unchanged. The instance fields set by
 * the constructor are never read by formatObservation.
 */
package com.belsato.vh.service;

import com.lampreynetworks.ahd.oxp.Asn;
import com.lampreynetworks.ahd.oxp.DimAttribute;
import com.lampreynetworks.ahd.oxp.DimObject;
import com.lampreynetworks.ahd.oxp.IEEENomenclature;
import com.lampreynetworks.ahd.oxp.Nomenclature;
import com.lampreynetworks.ahd.oxp.Observation;
import com.lampreynetworks.ahd.oxp.dim.Attributes;
import com.lampreynetworks.ahd.oxp.mder.InputStream;
import com.belsato.vh.content.AlertCallback;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.utility.Logger;

import java.util.Iterator;

/**
 * Walks the attributes of an observation's updated object, logs a textual
 * description of them and returns a summary of type, value, unit and time stamp.
 */
final class ObservationFormatter {
	/**
	 * decodeString walks this table as its source of deltas, and formatObservation reads single
	 * entries of it as arguments to decodeString. Editing one entry can therefore change several
	 * decoded strings at once.
	 */
	private static final byte[] encodedBytes = {46, -38, -42, -80, -23, -1, -1, -1, -1, -1, -1, -1, 21, -56, -52, -1, 1, 8, 6,
			-20, 0, 14, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82, -23, -1, -1, -1, -1, -1, -1, -1, -78, 7, 3, -19, -3, 2,
			12, -9, 7, -10, -7, 0, 82, -66, -22, 20, -9, -4, 10, -2, -8, -4, 2, -12, -6, 88, -74, -11, 82, -74, -6, -7,
			14, -14, 4, 3, -12, -1, 14, -10, -7, 21, -77, -12, -12, -10, 15, 68, -74, -11, 82, -23, -1, -1, -1, -1, -1,
			-1, -1, -85, 11, -2, -11, 82, -78, 7, 3, -19, -3, 2, 12, -9, 7, -10, -7, 83, -74, -11, 82, -85, 1, 8, 1, -1,
			1, -14, 12, 0, 67, -67, -24, 88, -66, 64, -81, 7, -18, 5, 9, -7, 2, -4, 7, -3, 5, 1, -12, 75, -70, -18, 16,
			-10, -7, 69, 6, -5, 12, -3, -15, 8, 10, -20, 14, 0, -23, -1, -1, -1, -1, -1, -1, -1, -86, 4, 11, 2, -20, 14,
			-15, 82, -66, -18, 12, 68, -66, -16, 10, -14, 8, -7, 10, -6, 5, -73, 6, -19, 82, -66, -21, 0, 11, -8, -4, 8,
			-12, 18, -20, 10, -14, 16, 68, -67, -14, 10, -22, 88, -36, -45, 0, -7, 10, -6, -8, 19, -53, -21, -2, -11,
			82, -84, -2, 1, -4, 17, -18, -2, 2, 12, 68, -68, -13, 10, -2, 68, -74, -11, 82, -85, 11, 2, 68, -36, -45, 0,
			-7, 10, -6, -8, 19, 30, -46, 10, -22, 37, -34, 1, -4, 17, -18, 69, 13, -42, -44, 83, -72, -3, -14, 16, -15,
			56, 47, -73, 6, -19, 82, -66, -21, 0, 11, -8, -4, 8, -12, 18, -20, 10, -14, 16, 68, -67, -14, 10, -22, 88,
			-88, 13, -12, 11, 71, -68, -13, 10, -2, 68, 13, -53, -21, 2, -15, 13, 68, -69, -2, -18, 12, 5, -3, -15, 82,
			-66, -18, 12, 42, -23, -1, -1, -1, -1, -1, -1, -1, -69, 2, -20, 18, 64, -74, -11, 82, -84, 13, -10, -7, 83,
			-87, 12, 7, 64, -66, -7, 1, -10, -7, 83, -74, -6, 4, -12, 10, 7, -20, 14, 0, 67, -78, 7, -16, 11, -8, 10,
			-16, 82, -9, -38, 8, -16, 50, -80, -4, 81, -52, -17, 1, -14, -1, 8, -14, -2, 73, -46, -25, -16, 1, 8, 5, 15,
			-30, 10, 1, 15, -27, 11, -12, -1, 75, -84, 13, -16, -1, 10, -6, 6, -13, 82, -66, -18, 12, 42, 25, 12, -3,
			-15, 8, 10, -20, 14, 0, -38, -42, -7, 1, 8, 3, -15, 68, 13, -53, -21, 2, -21, 88, -66, -18, 12, 42, 21, -23,
			-1, -1, -1, -53, -21, 2, 68, -34, -52, -1, 1, 8, 6, -20, 0, 14, 68, -87, 20, -12, -10, 15, 68, -78, 11, -16,
			79, -68, -13, 0, -7, 18, -9, -6, -6, -88, 13, -12, 11, 71, -85, 1, 16, -14, -6, 2, 0, -4, -3, 83, -68, -13,
			10, -2, 68, 3, -1, -1, 18, 1, -7, 5, -2, -32, -18, -18, -2, 13, -14, -23, -1, -1, -1, -1, -1, -1, -1, -66,
			-20, -1, 1, 8, 6, -20, 0, 14, 68, -23, -1, -1, -1, -1, -1, -1, -1, -69, 2, -20, 18, 64, -74, -11, 82, -68,
			1, -12, 8, -19, 8, 10, -20, 14, 0, 67, -71, -13, 2, 1, 76, -80, -6, 11, 2, -14, 81, -82, -5, 19, -14, -7,
			10, -12, 10, 3, -15, -23, -1, -1, -1, -1, -1, -1, -1, -37, -30, -20, 14, 68, -66, -14, 9, 67, -85, 10, -5,
			7, 68, -74, -11, 82, -23, -1, -1, -1, -1, -1, -1, -1, -69, 2, -20, 18, 64, -74, -11, 82, -84, 13, -10, -7,
			83, -87, 12, 7, 64, -78, 11, -14, 12, -7, 1, -14, 81, -74, -6, 4, -12, 10, 7, -20, 14, 0, 67, -78, 7, -16,
			11, -8, 10, -16, 82, -46, 8, -16, 50, -37, -30, -20, 18, 64, -51, -20, -13, -5, 15, -15, -2, 83, -66, -3,
			-18, 10, -7, 0, -6, -23, -1, -1, -1, -1, -1, -1, -1, -78, 7, 3, -19, -3, 2, 12, -9, 7, -10, -7, 0, 82, -66,
			-18, 12, 68, -66, -16, 10, -14, 8, -7, 10, -6, 5, -74, -6, 77, -81, 14, -18, -3, 10, -12, 10, -7, 0, 77,
			-23, -1, -1, -1, -1, -1, -1, -1, -46, -25, -16, 1, 8, 5, 66, -80, 12, -9, 4, 1, -18, 83, -85, -6, 8, 10, 68,
			-74, -11, 82, -1, -1, -1, -53, -21, 2, 68, -36, -45, 0, -7, 10, -6, -8, 19, 64, -55, -16, -14, -2, 9, -7, 0,
			51, 25, -80, 8, 69, -77, 6, -10, 6, -14, 11, 71, -23, -1, -1, -1, -1, -1, -1, -1, -85, 11, 2, -14, 12, 68,
			-68, -13, -7, 8, 7, 67, -67, -4, 68, -85, 14, -9, -4, 0, -4, 16, -18, 8, -4, -14, 88, -84, -2, 4, -4, 12, 0,
			67, -78, 7, 3, -19, -3, 2, 12, -9, 7, -10, -7, 0, -23, -1, -1, -1, -1, -1, -1, -1, -55, -12, -12, -10, 15,
			68, -74, -11, 82, -23, -1, -1, -1, -1, -1, -1, -1, -85, 11, -2, -11, 82, -78, 7, 3, -19, -3, 2, 12, -9, 7,
			-10, -7, 83, -74, -11, 82, -66, 64, -84, 13, -16, -1, 10, -6, 6, 70, -9, -76, -3, 17, -6, 71, -66, -19, 82,
			-66, 64, -81, 10, -14, -2, 3, 0, 70, -77, 82, -66, -7, 1, 68, -80, -4, 81, -73, 2, -5, 1, -2, -13, 74, -23,
			-1, -1, -1, -1, -1, -1, -1, -85, 11, -2, -11, 82, -78, 7, 3, -19, -3, 2, 12, -9, 7, -10, -7, 83, -74, -11,
			82, -66, 64, -67, -4, 3, -20, 70, -72, 4, 65, -54, -4, 3, -20, 83, -80, -4, 81, -67, -17, 12, 3, -20, 11,
			58, -72, 4, 65, -54, -17, 12, 3, -20, 11, -23, -1, -1, -1, -1, -1, -1, -1, -55, -12, -12, -10, 15, 68, -74,
			-11, 82, -85, 11, 2, 68, -84, 2, 10, 1, -7, 7, -12, 75, -68, 1, -19, 13, 68, -67, -24, 4, 14, -15, -73, 6,
			-19, 82, -66, -21, 0, 11, -8, -4, 8, -12, 18, -20, 10, -14, 16, 68, -67, -14, 10, -22, 88, -42, 3, -1, -1,
			23, -5, -1, 0, -8, 3, 18, 21, -77, -12, -12, -10, 15, 68, -74, -11, 82, -85, 11, 2, 68, -84, 2, 10, 1, -7,
			7, -12, 75, -68, 1, -19, 13, 68, -23, -1, -1, -1, -1, -1, -1, -1, -69, 2, -20, 18, 64, -74, -11, 82, -70,
			-10, -7, 14, -14, 12, 0, 67, -78, 11, -14, -8, 19, -12, -1, -14, -53, -21, 2, 68, -79, -8, 7, 10, -4, -14,
			81, -80, 8, 69, -68, -3, -14, -3, 10, 2, -4, 3, 0, 67, -69, -2, -18, 12, 5, -3, -15, 56, 25, -66, -14, 9,
			67, -84, -2, 1, -4, 17, -18, -2, 2, 12, 68, -68, -13, 10, -2, 68, -53, -21, -2, -11, 82, -84, -2, 1, -4, 17,
			-18, -2, 2, 12, 68, -68, -13, 10, -2, 68, -74, -11, 82, -85, 11, 2, 68, -36, -45, 0, -7, 10, -6, -8, 19, 14,
			-20, -3, 19, -34, 1, -4, 17, -18, 69, 13, 6, 2, -4, -2, -9, 8, 77, -68, -13, 10, -2, 68, -6, -64, 55, 11,
			-6, -64, -44, 83, -74, -6, 9, -6, 5, 1, -20, 14, -15, 82, -85, 11, 2, 68, -69, -2, -18, 12, 5, -3, 68, -74,
			-11, 82, 13, -12, 11, 71, -68, -13, 10, -2, 68, -23, -1, -1, -1, -38, -42, -7, 1, -8, 88};

	/**
	 * Only read, as a mask operand in two decodeString argument expressions; nothing in this class
	 * assigns it.
	 */
	private static int seed = 230;

	/**
	 * Rebuilds a string from the byte table: the first char comes from
	 * {@code decodeOffset}, each following one from the previous char and the
	 * next table byte starting at {@code hashOffset + 4}.
	 */
	private static String decodeString( int decodeOffset, int size, int hashOffset ) {
		byte[] _encodedBytes = encodedBytes;
		// The first output byte is decodeOffset + 10. For example, decodeOffset 0 gives 10 as the
		// first byte.
		int version = decodeOffset + 0xa;
		// One char is produced per loop pass and size table bytes are read, so size must be at
		// least 0. With size 0 the result is a single char and the table is not touched.
		int len = (size + 1);
		// Table reads cover indices start through start + size - 1, so hashOffset + 4 + size must
		// not exceed the table length, or the read throws ArrayIndexOutOfBoundsException.
		int start = hashOffset + 4;
		byte[] chars = new byte[len];
		int index;
		int ctr;
		if( _encodedBytes == null ) {
			index = start;
			index++;
			version = -version + start - 1;
			ctr = 0;
		} else {
			index = start;
			ctr = 0;
		}
		for( ;; ) {
			int next = ctr + 1;
			// Only the low 8 bits of version are stored, so version may drift past the byte range
			// without affecting the output.
			chars[ctr] = (byte) version;
			if( next == len ) {
				// The hibyte String constructor makes each char from the byte's unsigned value
				// with a zero high byte, so every char lies in 0..255.
				return new String(chars, 0);
			}
			byte delta = _encodedBytes[index];
			index++;
			// Each byte is the previous one minus the delta, minus one. Continuing the example, a
			// delta of -5 after 10 gives 10 + 5 - 1 = 14.
			version = -delta + version - 1;
			ctr = next;
		}
	}

	/**
	 * This field and the three below are only assigned by the constructor; the static formatter
	 * does not use them.
	 */
	Message2 connection;
	AlertCallback contentHandler;
	Runnable timeoutTask;
	private NetworkService service;

	/**
	 * Leaves all four fields null.
	 */
	ObservationFormatter() {
	}

	/**
	 * Stores the four references as given, with no null checks.
	 */
	public ObservationFormatter( NetworkService service, Message2 connection, AlertCallback contentHandler,
			Runnable timeoutTask ) {
		super();
		this.service = service;
		this.connection = connection;
		this.contentHandler = contentHandler;
		this.timeoutTask = timeoutTask;
	}

	/**
	 * Loops over the attributes and branches on each attribute id, appending its text to
	 * strBuilder. The value itself is fetched with dimObject.getAttribute under the matching
	 * Attributes key, not taken from the iterated DimAttribute. Any summary field whose attribute
	 * is absent stays empty in the return value.
	 */
	public static String formatObservation( Observation o ) {
		DimObject dimObject = o.getUpdatedObject();
		StringBuilder strBuilder = new StringBuilder();

		String obsContent = "";
		String obsNumVal = "";
		String obsUnit = "";
		String absTimeStamp = "";

		for( Iterator<?> it = dimObject.iterator(); it.hasNext(); ) {
			DimAttribute dimAttribute = (DimAttribute) it.next();
			Asn.OIdType attr = dimAttribute.getOIdType();

			// Every attribute, known or not, contributes its object-partition name between two
			// decoded separators; the branches below only add detail.
			strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20], encodedBytes[17]))
					.append(IEEENomenclature.lookupCode(Nomenclature.MDC_PART_OBJ, attr))
					.append(decodeString(encodedBytes[280] + 1, encodedBytes[20], encodedBytes[20] | 0x1a9));

			if( Nomenclature.MDC_ATTR_ID_TYPE == attr ) {
				Asn.Type type = (Asn.Type) dimObject.getAttribute(Attributes.Type);
				strBuilder.append(decodeString(encodedBytes[20], encodedBytes[259], encodedBytes[259] | 0x2c1)).append(
						IEEENomenclature.lookupCode(type.partition, type.code)).append(
						decodeString(-encodedBytes[54], encodedBytes[270], 722)).append(
						IEEENomenclature.lookupPartition(type.partition));
				// Overwrites rather than appends, so if the type attribute came up twice, the
				// later one would win.
				obsContent = IEEENomenclature.lookupCode(type.partition, type.code);
			}
			if( Nomenclature.MDC_ATTR_NU_VAL_OBS_BASIC == attr ) {
				Asn.BasicNuObsValue basicNuObsValue =
						(Asn.BasicNuObsValue) dimObject.getAttribute(Attributes.BasicNuObservedValue);
				if( basicNuObsValue.isNumber() ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[233], 854)).append(
							basicNuObsValue.toFloat());
					// Replaces obsNumVal. A compound value or a simple value that came earlier in
					// the iteration would be lost here.
					obsNumVal = "" + basicNuObsValue.toFloat();
				} else {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[264], 1005)).append(
							basicNuObsValue.toString());
					obsNumVal = basicNuObsValue.toString();
				}
			}
			// Each component value adds the field separator before itself, so obsNumVal begins
			// with a separator. For example, two numbers 120.0 and 80.0 give sep120.0sep80.0, and
			// the summary then holds two separators between the type and 120.0.
			if( Nomenclature.MDC_ATTR_NU_CMPD_VAL_OBS_BASIC == attr ) {
				Asn.BasicNuObsValueCmp basicNuObsValueCmp =
						(Asn.BasicNuObsValueCmp) dimObject.getAttribute(Attributes.CompoundBasicNuObservedValue);
				for( Iterator<?> values = basicNuObsValueCmp.iterator(); values.hasNext(); ) {
					Asn.BasicNuObsValue basicNuObsValue = (Asn.BasicNuObsValue) values.next();
					if( basicNuObsValue.isNumber() ) {
						strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[58], encodedBytes[728]));
						strBuilder.append(basicNuObsValue.toFloat());
						obsNumVal = obsNumVal + decodeString(-encodedBytes[54], encodedBytes[20], encodedBytes[20] | 0x96)
								+ basicNuObsValue.toFloat();
					} else {
						strBuilder.append(decodeString(-encodedBytes[54], -encodedBytes[410], 1078));
						strBuilder.append(basicNuObsValue.toString());
						obsNumVal = obsNumVal + decodeString(-encodedBytes[54], encodedBytes[20], encodedBytes[20] | 0x96)
								+ basicNuObsValue.toString();
					}
				}
			}
			if( Nomenclature.MDC_ATTR_NU_VAL_OBS_SIMP == attr ) {
				Asn.SimpleNuObsValue simpleNuObsVal =
						(Asn.SimpleNuObsValue) dimObject.getAttribute(Attributes.SimpleNuObservedValue);
				if( simpleNuObsVal.isNumber() ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[233], 854));
					strBuilder.append(simpleNuObsVal.toFloat());
					// Appended directly with no separator, so a value already in obsNumVal runs
					// straight into this one.
					obsNumVal = obsNumVal + simpleNuObsVal.toFloat();
				} else {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[264], 1005));
					strBuilder.append(simpleNuObsVal.toString());
					obsNumVal = obsNumVal + simpleNuObsVal.toString();
				}
			}
			if( Nomenclature.MDC_ATTR_UNIT_CODE == attr ) {
				Asn.OIdType unitcode = (Asn.OIdType) dimObject.getAttribute(Attributes.UnitCode);
				strBuilder.append(decodeString(encodedBytes[20], encodedBytes[233], 854));
				// StringBuilder.append of a null String writes "null", so an unnamed unit still
				// shows text here even though obsUnit is then reset to empty.
				strBuilder.append(IEEENomenclature.lookupCode(Nomenclature.MDC_PART_DIM, unitcode));
				strBuilder.append(decodeString(encodedBytes[259], encodedBytes[20], encodedBytes[20] | 0xdc));
				strBuilder.append(Nomenclature.toString(Nomenclature.MDC_PART_DIM, unitcode));
				strBuilder.append(decodeString(encodedBytes[259] + 1, encodedBytes[20], encodedBytes[20] | 0xdc));
				obsUnit = Nomenclature.toString(Nomenclature.MDC_PART_DIM, unitcode);
				// A unit code with no name in the dimension partition is logged with its partition
				// and code. obsUnit is then left empty in the returned summary.
				if( obsUnit == null ) {
					obsUnit = "";
					Asn.OIdType partition = Nomenclature.MDC_PART_DIM;
					String tag = decodeString(encodedBytes[133] - 1, encodedBytes[21], 508);
					Logger.v(tag, String.format(decodeString(107, encodedBytes[27], encodedBytes[27] | 0x4c1),
							partition.value, unitcode.value));
				}
			}
			if( Nomenclature.MDC_ATTR_TIME_STAMP_ABS == attr ) {
				Asn.AbsoluteTime absTimeStampRef =
						(Asn.AbsoluteTime) dimObject.getAttribute(Attributes.AbsoluteTimeStamp);
				// Date.toString formats the time in the JVM's default time zone. The conversion
				// runs twice, once for the log and once for the summary.
				strBuilder.append(decodeString(encodedBytes[20], encodedBytes[428], 588)).append(
						Attributes.absTimeToCalendar(absTimeStampRef).getTime());
				absTimeStamp = "" + Attributes.absTimeToCalendar(absTimeStampRef).getTime();
			}
			// Each set bit adds its own decoded label, so several labels can be concatenated in
			// bit-test order. Bits not tested here add nothing.
			if( Nomenclature.MDC_ATTR_METRIC_SPEC_SMALL == attr ) {
				Asn.MetricSpecSmall metricSpecSmall =
						(Asn.MetricSpecSmall) dimObject.getAttribute(Attributes.MetricSpecSmall);

				strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[259], 395));

				// Each test masks a single bit and compares it with that bit's value, so it is
				// true exactly when the bit is set.
				if( (metricSpecSmall.bits & 0x2000) == 8192 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20] | 0x1d, seed & 0x3b8));
				}
				if( (metricSpecSmall.bits & 0x1000) == 4096 ) {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[264], 688));
				}
				if( (metricSpecSmall.bits & 0x8000) == 32768 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20] | 0x31, 28));
				}
				if( (metricSpecSmall.bits & 0x4000) == 16384 ) {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[985], 800));
				}
				if( (metricSpecSmall.bits & 0x40) == 64 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[753], 329));
				}
				if( (metricSpecSmall.bits & 0x80) == 128 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[147], 613));
				}
				if( (metricSpecSmall.bits & 0x2) == 2 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20] | 0x30, 540));
				}
				if( (metricSpecSmall.bits & 0x8) == 8 ) {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[520], 1105));
				}
				if( (metricSpecSmall.bits & 0x4) == 4 ) {
					strBuilder.append(decodeString(encodedBytes[20], -encodedBytes[274], 871));
				}
				if( (metricSpecSmall.bits & 0x400) == 1024 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20] | 0x3e, 943));
				}
				if( (metricSpecSmall.bits & 0x800) == 2048 ) {
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[20] | 0x3f, -encodedBytes[354]));
				}
			}

			if( Nomenclature.MDC_ATTR_ATTRIBUTE_VAL_MAP == attr ) {
				Asn.AttrValMap attributeValueMap =
						(Asn.AttrValMap) dimObject.getAttribute(Attributes.AttributeValueMap);

				strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[263], 451));

				// Each map entry is logged as its attribute name and its attribute_len value,
				// wrapped in decoded text.
				for( Iterator<?> entries = attributeValueMap.iterator(); entries.hasNext(); ) {
					Asn.AttrValMapEntry entry = (Asn.AttrValMapEntry) entries.next();
					strBuilder.append(decodeString(encodedBytes[20], encodedBytes[27], 522));
					strBuilder.append(IEEENomenclature.lookupCode(Nomenclature.MDC_PART_OBJ, entry.attribute_id));
					strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[58], 790));
					strBuilder.append(entry.attribute_len.value);
					strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[137], encodedBytes[137] | 0x40a));
				}
			}

			// Logs the list length, then one block per certificate. count is the 1-based position
			// of the certificate in the list.
			if( Nomenclature.MDC_ATTR_REG_CERT_DATA_LIST == attr ) {
				Asn.RegCertDataList regcertdlst =
						(Asn.RegCertDataList) dimObject.getAttribute(Attributes.RegCertDataList);

				strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[55], encodedBytes[17]))
						.append(regcertdlst.length())
						.append(decodeString(-encodedBytes[54], encodedBytes[27], 433));
				int count = 0;
				for( Iterator<?> certs = regcertdlst.iterator(); certs.hasNext(); ) {
					Asn.RegCertData cert = (Asn.RegCertData) certs.next();
					count++;
					// An auth body value of 2 gets full decoding of its structure; 1 and every
					// other value only log the index and the raw value.
					if( cert.auth_body_and_struc_type.auth_body.value == 2 ) {
						strBuilder.append(decodeString(encodedBytes[20], encodedBytes[58], 1288)).append(count)
								.append(decodeString(-encodedBytes[54], -encodedBytes[54] | 9, 189));

						int auth_body_struc_type = cert.auth_body_and_struc_type.auth_body_struc_type.value;
						strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[223], 1170))
								.append(auth_body_struc_type)
								.append(decodeString(-encodedBytes[216], encodedBytes[20], encodedBytes[20] | 0xdc));

						// Structure type 1 is parsed from auth_body_data as a ContinuaBodyStruct.
						// Type 2 is parsed as a ContinuaRegStruct. Any other type logs only the
						// type number.
						if( auth_body_struc_type == 1 ) {
							strBuilder.append(decodeString(-encodedBytes[54], seed >>> 2, 220));

							// Parsing happens here, so malformed auth_body_data surfaces from
							// these constructors while the log text is only partly built.
							InputStream is = new InputStream(cert.auth_body_data);
							Asn.ContinuaBodyStruct struct = new Asn.ContinuaBodyStruct(is);
							strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[428], encodedBytes[428] | 0x2e4))
									.append(struct.major_IG_version.value)
									.append(decodeString(-encodedBytes[216], encodedBytes[20], encodedBytes[20] | 0xdc))
									.append(struct.minor_IG_version.value)
									.append(decodeString(-encodedBytes[54], 33, 1137))
									.append(struct.certified_devices.length())
									.append(decodeString(-encodedBytes[216], encodedBytes[223], 310));
							for( Iterator<?> devices = struct.certified_devices.iterator(); devices.hasNext(); ) {
								Asn.CertifiedDeviceClassEntry entry = (Asn.CertifiedDeviceClassEntry) devices.next();

								// low 13 bits hold the device specialization offset, the rest the class
								Asn.OIdType id = new Asn.OIdType((entry.value & 0x1fff) + 4096);
								// For example, an entry value of 8208 (0x2010) gives 16 + 4096 =
								// 4112 as the infrastructure id and 8208 >> 13 = 1 as the class.
								int cls = entry.value >> 13;

								strBuilder.append(decodeString(encodedBytes[20], encodedBytes[17], encodedBytes[20]))
										.append(IEEENomenclature.lookupCode(Nomenclature.MDC_PART_INFRA, id))
										.append(decodeString(-encodedBytes[54], encodedBytes[55], 488))
										.append(cls);
							}
						} else if( auth_body_struc_type == 2 ) {
							strBuilder.append(decodeString(-encodedBytes[54], encodedBytes[0], 1189))
									.append(decodeString(encodedBytes[133] - 1, (encodedBytes[133] - 1) & 0x5a, 1253));

							InputStream istream = new InputStream(cert.auth_body_data);
							Asn.ContinuaRegStruct struct = new Asn.ContinuaRegStruct(istream);

							// Only the top bit of the regulation field is checked; it selects one
							// of two decoded texts.
							if( (struct.regulation_bit_field.bits & 0x8000) == 32768 ) {
								strBuilder.append(decodeString(107, encodedBytes[58], 150));
							} else {
								strBuilder.append(decodeString(104, encodedBytes[17], encodedBytes[17] | 0x1a1));
							}
						}
					} else if( cert.auth_body_and_struc_type.auth_body.value == 1 ) {
						// Same decoded prefix and index as the other branches; only the trailing
						// texts differ.
						strBuilder.append(decodeString(encodedBytes[20], encodedBytes[58], 1288))
								.append(count)
								.append(decodeString(-encodedBytes[54], -encodedBytes[264], 1044))
								.append(decodeString(109, encodedBytes[138], encodedBytes[138] | 0x4f6))
								.append(cert.auth_body_and_struc_type.auth_body.value);
					} else {
						strBuilder.append(decodeString(encodedBytes[20], encodedBytes[58], 1288))
								.append(count)
								.append(decodeString(-encodedBytes[54], 33, 277))
								.append(cert.auth_body_and_struc_type.auth_body.value);
					}
				}
			}
		}

		// Uses the same decoded tag as the missing-unit message, so both log lines appear under
		// one tag. The whole description goes out in a single call after the loop.
		Logger.v(decodeString(encodedBytes[133] - 1, encodedBytes[21], 508), strBuilder.toString());
		// Joins the four fields in a fixed order: type, value, unit and time stamp. The same
		// decoded separator goes between each pair, giving always three separators plus any that
		// compound values add inside obsNumVal.
		return obsContent + decodeString(-encodedBytes[54], encodedBytes[20], encodedBytes[20] | 0x96)
				+ obsNumVal + decodeString(-encodedBytes[54], encodedBytes[20], encodedBytes[20] | 0x96)
				+ obsUnit + decodeString(-encodedBytes[54], encodedBytes[20], encodedBytes[20] | 0x96)
				+ absTimeStamp;
	}

}
