package com.belsato.vh.discrete.and;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;

import com.belsato.vh.util.Log2;

public class CrcRecordReader extends RecordSource {

	private static final String TAG = CrcRecordReader.class.getSimpleName();
	private int cachedLength = -1;

	/**
	 * 16-bit CRC (initial value 0xFFFF) over all bytes except the two trailing checksum bytes.
	 * @throws UnsupportedOperationException
	 */
	public final int computeChecksum(Frame frame) throws UnsupportedOperationException {
		
		if (frame == null) {
			return -1;
		}
		
		byte[] ar = frame.bytes; //CRC and checksum
		int fcs = 0xffff;

		// A frame under two bytes skips the loop and gives 0xFFFF.
		for (int i = 0; i < ar.length - 2; i++) { //skip the last two because thats the CKSUM
			// Byte-wise CCITT (0x1021) update: swap the bytes and XOR the input. The next lines
			// amount to XOR with low byte >> 4, with fcs << 12, and with low byte << 5, each
			// masked to 16 bits.
			fcs = ((fcs << 8 & 0xFFFF) | (fcs >>> 8 & 0xFF)) 		^ ((ar[i] & 0xFF) & 0xffff);
		  fcs ^= (fcs & 0xFF) >>> 4 & 0xffff;
		  fcs ^= (fcs << 8 & 0xFFFF) 		<< 4 & 0xffff;
		  fcs ^= ((fcs & 0xFF) << 4 & 0xFFFF) 		<< 1 & 0xffff;
		}

		return (fcs & 0xFFFF);

	}

	/**
	 * Reads the little-endian checksum from the last two bytes of the frame.
	 * @throws UnsupportedOperationException
	 */
	public final int parseChecksum(Frame frame) throws UnsupportedOperationException {
		
		int ret = -1;

		try {
			byte[] ar = frame.bytes; //CRC and checksum	
			if (ar == null || ar.length < 2 ){
				throw new IllegalArgumentException();
			}else if ((ar[1] & 0xFF) != ar.length ){
				throw new IllegalArgumentException();
			}

			final int recordLength = (int)ar[1] & 0xFF;
			final byte[]  arCRC = Arrays.copyOfRange(ar, (recordLength - 2), (recordLength));//recordLength is index+1
			ByteBuffer wrapped = ByteBuffer.wrap(arCRC); // big-endian by default
			wrapped.order(ByteOrder.LITTLE_ENDIAN); // little-endian
			// For example, last two bytes 34 12 give 0x1234.
			short num = wrapped.getShort();
			
			ret = num & 0xffff; //NOTE removes sign extension
			
		} catch (Exception e) {
			Log2.warn(TAG, "Could not get checksum from frame");
		} 

		return ret;
	}

	public final boolean hasValidLength() {
		return (getExpectedLength() > -1 && getExpectedLength() == this.data.length);
		
	}

	public final long getExpectedLength() {

		CrcFrame frame = null;
		int lastResultIndex = -1; //value read from the flagged record
		
		// The value is cached only once a flagged record is found. Otherwise each call walks the
		// records again.
		if (this.cachedLength < 0) { 
			//then this method hasn't been called yet and true last record has not been found
			CrcRecordIterator it = new CrcRecordIterator(this);
			
			while (it.hasNext()) {
				Frame result = (Frame) it.next();
				
				if (result == null) {
						break;
				}
				
				frame = (CrcFrame)result;
				if (frame.isFlagged() == true) { //marks the true last record
					// Bytes 5..6 of the last record hold a little-endian index. getShort is
					// signed, so values from 0x8000 up are negative and give -1.
					ByteBuffer wrapped = ByteBuffer.wrap(Arrays.copyOfRange(frame.bytes, 5, 7)); // big-endian by default
					wrapped.order(ByteOrder.LITTLE_ENDIAN); // little-endian
					this.cachedLength = wrapped.getShort();
					
					break;
				}
			}
			
			lastResultIndex = this.cachedLength;
		}
		else {

			lastResultIndex = this.cachedLength;
		}		
		
		// For example, index 3 gives 89 + 48 + 60 = 197 bytes.
		return (lastResultIndex >= 0) ? 89 + (lastResultIndex << 4) + 60 : -1;
	}

	public final Iterator<Frame> iterator() {
		return new CrcRecordIterator(this);
	}

	private CrcFrame readRecord(int i) {
		CrcFrame newFrame = null;
		// hasNext() keeps i + 1 inside the data. Byte 1 of each record is its whole length; a
		// length under 5 or past the end of the data gives null.
		int total = (this.data[i + 1] & 0xFF);

		if (total < 5 || total > this.data.length - i) {
			Log2.error(TAG, "Error.  Record length error.");
			return null;
		}

		try {
			byte[] ar = java.util.Arrays.copyOfRange(this.data, i, i + total);
			
			newFrame = new CrcFrame();
			newFrame.setBytes(ar);
			newFrame.endIndex =  (total + i) - 1 ;

			// Byte 4 equal to 0x0F marks the last record.
			if (ar[4] == 0x0F) { //flagged indicates the last record
				newFrame.markFlagged();
			}

		} catch (Exception e) {
			newFrame = null;
			Log2.error(TAG, "Error.  Record length error.");
		}

		return newFrame;
	}

	final class CrcRecordIterator implements Iterator {

		private CrcRecordReader owner = CrcRecordReader.this;
		private CrcRecordReader reader = null;
		/**
		 * Records start after a 60-byte header.
		 */
		private int offset = 60;

		public CrcRecordIterator(CrcRecordReader cache) {
			this.reader = cache;
		}

		public final Object next() {

			CrcFrame ret = this.reader.readRecord(offset);
			
			if (ret != null) {
				this.offset = ret.endIndex + 1;
			}

			return ret;
		}

		public final boolean hasNext() {

			return this.offset < this.reader.data.length -1;
		}
		

		public final void remove() {
			throw new UnsupportedOperationException("Cannot remove the frames");
		}
	}

	public final class CrcFrame extends Frame {

		private CrcRecordReader owner = null;
		private boolean flagged = false;

		public CrcFrame() {
			super();
			this.owner = CrcRecordReader.this;
		}

		public final void markFlagged() {
			this.flagged = true;
		}

		public final boolean isFlagged() {
			return this.flagged;
		}
	}
}
