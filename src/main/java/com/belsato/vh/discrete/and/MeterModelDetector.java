/*
 * Maps a two-byte model code taken from a frame to a MeterModel value, using a fixed table of
 * hexadecimal key strings.
 */
package com.belsato.vh.discrete.and;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MeterModelDetector {
	
	public enum MeterModel { Bayer, Freestyle, Ultra, Ultra2, UltraMini, Select, Other }
	
	private static final Map<String,String> MODELS;
	
	static {
		Map<String,String> tmp = new HashMap<String,String>();
		tmp.put("0x9",	"Ultra");
		tmp.put("0x19", "Ultra2");
		tmp.put("0x29", "UltraMini");	
		tmp.put("0x39", "Select");
		tmp.put("0xc",	"Freestyle^FreedomLite");
		tmp.put("0xd", "Contour");
		MODELS = Collections.unmodifiableMap(tmp);
	}

	
	/**
	 * The key is "0x" plus the lowercase hex of byte 7 shifted up eight bits and ORed with byte 6,
	 * with no zero padding. For example, bytes 6 = 0x19 and 7 = 0x00 give "0x19", which maps to
	 * Ultra2. A null frame, or one shorter than 8 bytes, keeps "0x00", which has no entry, so the
	 * result is Other.
	 */
	public static MeterModel detect(byte[] frame) {
		MeterModel id = MeterModel.Other;
		String header  = "0x00";
		
		if (frame != null && frame.length >= 8) {
			//model key from bytes 6 (low) and 7 (high)
			header = "0x" + Integer.toHexString(frame[7] << 8 | frame[6] & 0xff);						
		}
		
		String model = MODELS.get(header);
		if (model != null) {
			// The Contour entry yields Bayer, and any other name left unmatched keeps Other.
			if (model.equalsIgnoreCase("Contour")) {					
				id = MeterModel.Bayer;
			}
			if (model.equalsIgnoreCase("Ultra")) {					
				id = MeterModel.Ultra;
			}
			if (model.equalsIgnoreCase("Ultra2")) {					
				id = MeterModel.Ultra2;
			}
			if (model.equalsIgnoreCase("Select")) {					
				id = MeterModel.Select;
			}
			if (model.equalsIgnoreCase("Freestyle^FreedomLite")) {					
				id = MeterModel.Freestyle;
			}
			if (model.equalsIgnoreCase("UltraMini")) {					
				id = MeterModel.UltraMini;
			}					
		}	
		return id;
	}

}
