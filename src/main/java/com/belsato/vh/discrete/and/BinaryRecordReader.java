package com.belsato.vh.discrete.and;

import java.util.Arrays;
import java.util.Iterator;

import com.belsato.vh.util.Log2;

public class BinaryRecordReader extends RecordSource {

	private static final String TAG = BinaryRecordReader.class.getSimpleName();

	public BinaryRecordReader() {

	}

	/*
	 * Sums the bytes after the first one up to and including the ETB or ETX that
	 * follows a CR, and returns the sum modulo 256.
	 */
	public final int computeChecksum(Frame frame) {

		final byte[] ar = frame.getBytes();
		int sum = 0;
		boolean foundETB = false;

		for (int i = 0; i <= ar.length - 1; i++) {
			int val = ar[i] & 0xFF;
			// Byte 0 (STX) is never summed.
			if (i == 0) {

			} else { //the first (STX) byte is skipped
				if (val == 13) { // CR 
					// The CR itself is still added below. The flag stays set until an ETB or ETX,
					// which is added and ends the sum, so the checksum bytes after it are never
					// counted.
					foundETB = true;
				} else {
					if (foundETB == true) {
						if (val == 23 || val == 3) {//ETB or ETX
							foundETB = false;
							sum += val;
							break;
						}
					}
				}
				sum += val;
			}
		}
		sum = (sum % 256) & 0xFFFF;

		return sum;
	}

	/*
	 * The checksum is the two characters that follow the ETB or ETX after a CR.
	 */
	public final int parseChecksum(Frame frame) {
		final byte[] ar = frame.getBytes();
		int ret = 0;

		boolean foundETB = false;
		boolean foundChecksum = false;
		int nthChecksumByte = 0;

		StringBuffer sbuf = new StringBuffer();

		for (int i = 0; i <= ar.length - 1; i++) {
			int val = ar[i] & 0xFF;
			if (i == 0) {

			} else {
				if (val == 13) { //CR 
					foundETB = true;
				} else if (foundETB == true && (val == 23 || val == 3)) {//ETB or ETX
					foundChecksum = true;
				} else if (foundChecksum == true) {

					if (nthChecksumByte >= 2) { //both checksum bytes read
						break;
					}
					sbuf.append((char) val);
					nthChecksumByte++;
				}
			}
		}

		String s = sbuf.toString();
		sbuf.delete(0, sbuf.length());

		if (s != null && s.length() >= 2) {
			// The two characters are hex digits, so "3F" gives (3 << 4) + 15 = 63.
			int digit1 = Character.getNumericValue(s.charAt(0));
			int digit0 = Character.getNumericValue(s.charAt(1));
			digit1 = digit1 << 4;
			ret = digit1 + digit0;

		} else {
			// Fewer than two characters after the ETB or ETX throw instead of giving a value.
			throw new UnsupportedOperationException("There is not checksum found in the frame");
		}

		return ret;
	}

	public final boolean hasValidLength() {

		byte[] ar = this.data;

		if (ar == null || ar.length < 5) {
			return false;
		}

		/*
		 * Bytes 2..4 hold the data length, least significant byte first.
		 */
		long lenDatum = 0x00;
		// Byte 4 is shifted in first and ends as most significant. Bytes 2..4 = 10 02 00 give
		// 0x000210 = 528, which is valid for 588 bytes of data.
		for (int i = 4; i >= 2; i--) {
			lenDatum = (lenDatum << 8) + (ar[i] & 0xFF);
		}

		return (lenDatum == this.data.length - 60); //means 60 bytes of a header
	}

	public final long getExpectedLength() {

		byte[] ar = this.data;	
		if (ar == null || ar.length < 5) {
			return -1;
		}
		long lenDatum = 0x00;
		for (int i = 4; i >= 2; i--) {
			lenDatum = (lenDatum << 8) + (ar[i] & 0xFF);
		}

		return lenDatum;
	}

	public final Iterator<Frame> iterator() {
		return new BinaryRecordIterator(this);
	}

	final class BinaryRecordIterator implements Iterator {

		private BinaryRecordReader owner = BinaryRecordReader.this;
		private BinaryRecordReader reader = null;
		/**
		 * Frames start right after the 60-byte header counted in hasValidLength().
		 */
		private int offset = 60;

		public BinaryRecordIterator(BinaryRecordReader reader) {
			this.reader = reader;
		}

		/**
		 * A frame starts with STX; after a CR comes ETB (or ETX near the end of the data),
		 * then two bytes, then CR and LF.
		 */
		public final Object next() {

			Frame ret = null;

			final byte[] ar = this.reader.data;
			boolean endOfTag = false;
			boolean endOfDatum = false;
			// countETX counts the two checksum bytes, then the CR, and the frame ends at the LF:
			// STX .. CR ETB c c CR LF.
			int countETX = 0;
			boolean sawCR = false;

			for (int i = this.offset; i < ar.length; i++) {
				int val = ar[i] & 0xFF; //force to be an integer
				if (i == this.offset) {
					if (val == 2) { //'STX' 0x02 found
						//offset points to start of a new datum mark
						
					}
					else {
						Log2.error(TAG, "Error.  Frame doesn't start with " +
								 String.format("%02X", ar[offset]));
					}
				} else {
					// endOfDatum stops the CR after the checksum from being taken as the CR before
					// the ETB.
					if (val == 13 && sawCR == false && endOfDatum == false) { //CR
						sawCR = true;
					} else if (sawCR == true) {
						// ETX is expected only at length-5, which leaves checksum, CR and LF as
						// the last four bytes. A mismatch is only logged and the frame is still
						// returned.
						if (val != 23 && i != ar.length-5) { //ETB expected
							Log2.error(TAG, "Error:  Frame doesn't have ETB: " +
										String.format("%02X", ar[i]));
						} 
						else if (val != 3 && i == ar.length-5){ //ETX expected
							Log2.error(TAG, "Error:  Frame doesn't have ETX : " +
										String.format("%02X", ar[i]));
						}
						sawCR = false;
						endOfTag = true;	

					} else if (endOfTag == true) {
						//the next two bytes after ETB
						countETX++;
						if (countETX == 2) {
							endOfTag = false;
							endOfDatum = true;
						}
					} else if (endOfDatum == true) {
						
						if (val != 13 && countETX == 2) {
							Log2.error(TAG, "Error.  Frame doesn't have CR after Checksum : "
									+ String.format("%02X", ar[i]));
						}
						
						if (countETX == 3) { //is this the final datum mark?
							if (val == 10) {
							}else {
								Log2.error(TAG, "Error.  Frame doesn't end with LF: " +
										String.format("%02X", ar[i])); 
							}
							
							byte[] a = Arrays.copyOfRange(ar, offset, i+1); //from offset and up to and including i								
							ret = this.reader.new Frame();
							ret.setBytes(a);
							ret.endIndex = i;
							break;								
						}
						else {
							countETX++;
						}
					}
				}
			}
			
			// Null if the data ends mid-frame. The offset stays, so callers must stop on null and
			// not rely on hasNext().
			if (ret != null) {
				this.offset = ret.endIndex+1;
			}

			return ret;
		}

		public final boolean hasNext() {

			return this.offset < this.reader.data.length -1;
		}

		public final void remove() {
			throw new UnsupportedOperationException("Cannot remove frames from data");
		}
	}
}
