/*
 * Holds one barcode scan as the scanner reported it: the decoded text, the format name, the raw
 * bytes, the orientation and the error-correction level, each set once by the constructor.
 */
package com.calberel.android.framework.component.scan.beans;

/**
 * What a ZXing scan answered, as BarcodeScanManager reads it from IntentIntegrator's result.
 */
public class ScanResult {

	public final String contents;

	public final String formatName;

	public final byte[] rawBytes;

	public final Integer orientation;

	public final String errorCorrectionLevel;

	public ScanResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
			String errorCorrectionLevel) {
		this.contents = contents;
		this.formatName = formatName;
		this.rawBytes = rawBytes;
		this.orientation = orientation;
		this.errorCorrectionLevel = errorCorrectionLevel;
	}
}
