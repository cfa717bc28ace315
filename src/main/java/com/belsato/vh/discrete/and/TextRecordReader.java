package com.belsato.vh.discrete.and;

import java.util.Arrays;
import java.util.Iterator;

import com.belsato.vh.util.Log2;

/**
 * 
 * Responsible for breaking up the byte[] into {@link Frame}s
 * and iterating thru that array of bytes while returning 
 * each Frame
 *
 */
public class TextRecordReader extends RecordSource {

	private static final String TAG = TextRecordReader.class.getSimpleName();
	/**
	 * Seed for the byte sum in sumChecksums(). Only the low 16 bits of the total are returned.
	 */
	private int checksum = 0x17;
	private int recordCount = 0;
	private int counter = 0;
		
	
	/**
	 * Not supported for text records.
	 */
	public final int computeChecksum(Frame frame) {
		throw new UnsupportedOperationException("Cannot calculate checksum from Frame");
	}
	
	/**
	 * The checksum is given by the four characters at index 2..5 of the text before 'END',
	 * right-aligned with leading spaces. A space after a digit gives -1.
	 */
	public final int parseChecksum(Frame frame) {
	
		int digit0 = 0;
		// The text stops at the first byte outside 32..126, so an "END" that comes after a CR or
		// other control byte is not found.
		String s = toPrintableString(frame.getBytes());
		int index = s.indexOf("END");
		
		if (index == -1) {
			Log2.error(TAG, "There is not checksum found in the frame");
			return -1;
		}
		
		s = s.substring(0, index);
		// Index 5 must exist before the marker. Shorter text gives -1 instead of an index error.
		if (s.length() < 6) {
			return -1;
		}
		char tmp0 = s.charAt(2);//the str contains number in char format
		int digit3 = (tmp0 != ' ') ? Character.getNumericValue(tmp0) : 0;
		
		char tmp1 = s.charAt(3);//the str contains number in char format
		int digit2;
		if (tmp1 != ' ') {
			digit2 = Character.getNumericValue(tmp1);
		}
		else {
			// A space after a digit is rejected, because the digits must be right-aligned with
			// only leading spaces.
			if (tmp0 != ' ') {
				return -1;
			}
			digit2 = 0;
		}
		
		char tmp2 = s.charAt(4);//the str contains number in char format
		int digit1;
		if (tmp2 != ' ') {
			digit1 = Character.getNumericValue(tmp2);
		}
		else {
			if (tmp1 != ' ' || tmp0 != ' ') {
				return -1;
			}
			digit1 = 0;
		}
		
		char tmp3 = s.charAt(5);//the str contains number in char format
		if (tmp3 != ' ') {
			digit0 = Character.getNumericValue(tmp3);
		}
		else if (tmp2 != ' ' || tmp1 != ' ' || tmp0 != ' ') {
			return -1;
		}
		
		// Each character is one hex digit, since getNumericValue gives 10 for 'A'. For example "
		// 1A" gives 0x1A = 26, and four spaces give 0.
		return (digit3 << 4 << 4 << 4) + (digit2 << 4 << 4) + (digit1 << 4) + digit0;
	}
	
	/**
	 * Whether the printable text of the {@link Frame} contains the string 'END'.
	 * @param frame
	 * @return
	 */
	public final static boolean hasEndMarker(Frame frame) {
		boolean b = false;
				
		String s = toPrintableString(frame.getBytes());
		int index = s.indexOf("END");
		
		if (index != -1) {
			b = true;
		}
		
		return b;
	}
	
	/**
	 * Always true for text records.
	 * @return
	 */
	public final boolean hasValidLength() {
		return true;
	}

	/**
	 * Always 0 for text records.
	 * @return
	 */
	public final long getExpectedLength() {	
		return 0;
	}

	
	/**
	 * Ready {@link Iterator} 
	 */
	public final Iterator<Frame> iterator() {
		return new TextRecordIterator(this);
	}
	
	public final class TextFrame extends Frame {

		private TextRecordReader reader = null;
		private boolean tagged = false; //set on the first frame that follows a flagged frame
		private boolean flagged = false; 
		
		public TextFrame() {
			super();
			reader = TextRecordReader.this;
		}
		
		/**
		 * If the {@link Frame} was cut at a run of CR/LF bytes. */
		public final boolean isFlagged() { return flagged; }
		
		public final void markFlagged() { flagged = true; }
		
		public final void markTagged() { tagged = true; }
		
		public final boolean isTagged() { return tagged; }
		
	}
	
	/**
	 * Goes through byte array and returns Frame when a new Frame is detected.
	 * Records are separated by CR/LF bytes; iteration starts at offset 62.
	 */
	final class TextRecordIterator implements Iterator {

		private TextRecordReader owner = TextRecordReader.this;
		private TextRecordReader reader = null;
		/**
		 * The first 62 bytes are not records, so iteration starts after them.
		 */
		private int offset = 62;
		private boolean flagged = false;
		
		public TextRecordIterator(TextRecordReader reader) {
			this.reader = reader;
		}

		/**
		 * CR = Hex 0D Dec 13
		 * LF = Hex 0A Dec 10
		 */
		public final Object next() {
	
			TextFrame ret = null;
			final byte[] data = this.reader.data;
			int newOffset = this.offset;
			boolean seenLF = false; //a LF has been seen
			boolean seenEOT = false; //a CR has been seen
				
			// A CR and an LF end a line. The record ends just before the first later byte that is
			// not CR or LF, and the next record starts at that byte.
			for (int i = newOffset; i < data.length; i++) {
				int value = data[i] & 0xFF;
				if (value == 0x0D && seenEOT == false) {
					seenEOT = true;
				}
				else if (value == 0x0A && seenLF == false && i != data.length-1) {
					seenLF = true;
				}
				
				else if (seenLF == true && this.flagged == false && 
						(value != 0x0A && value != 0x0D)) { //first byte after the line break starts the next record
					final byte[] ar = Arrays.copyOfRange(data, newOffset, i); //from offset to i 				
					ret = this.reader.new TextFrame();
					ret.setBytes(ar);
					ret.endIndex = i - 1;//note this is where to start next offset					
					break;
				}
				else if (value == 0x0D && seenLF == true) {
					//runt
					final byte[] ar = Arrays.copyOfRange(data, newOffset, i+2); //copy up to and including the byte after this CR
					ret = this.reader.new TextFrame();
					ret.setBytes(ar);
					ret.endIndex = i + 1;
					ret.markFlagged();
					break;
				}
				else if (value == 0x0A && seenLF == true) {
					//runt
					final byte[] ar = Arrays.copyOfRange(data, newOffset, i+1); //copy to and including this LF
					ret = this.reader.new TextFrame();
					ret.setBytes(ar);					
					ret.endIndex = i;
					ret.markFlagged();
					break;
				}
				
				else if(seenLF == true && this.flagged == true 
						&& (value != 0x0A && value != 0x0D)) { 
					//first record after a runt
					final byte[] ar = Arrays.copyOfRange(data, newOffset, i); //from offset to i 				
					ret = this.reader.new TextFrame();
					ret.setBytes(ar);
					ret.endIndex = i - 1;//note this is where to start next offset	
					ret.markFlagged();
					ret.markTagged();
					break;
				}
				else if (value == 0x0A && i == data.length-1) { //a LF as the last byte marks the end
					final byte[] ar = Arrays.copyOfRange(data, newOffset, i); //from offset to i				
					ret = this.reader.new TextFrame();
					ret.setBytes(ar);
					ret.endIndex = 0;//next offset becomes 1, so hasNext() returns false
					break;
				}
			}	//END FOR
			
			if (ret != null && ret instanceof TextFrame) {
				this.offset = ret.endIndex + 1;
				this.flagged = ret.isFlagged();				
			}
			
			// Null when the data ends with no boundary. The offset stays unchanged, so hasNext()
			// stays true and callers must stop on null.
			return ret;
		}
		
		/*
		 * Offset 1 marks that the last record was returned
		 */
		public final boolean hasNext() {
			
			// Also false when fewer than two bytes remain after the offset.
			return (this.offset != 1 && this.offset < this.reader.data.length -1);
		}

		public final void remove() {
			throw new UnsupportedOperationException("Cannot remove frames from data");
		}
	}
		
	//Get the PrintableString from byte array data
	private static String toPrintableString(byte[] data) {
		byte t;
		StringBuffer strbuf = new StringBuffer();
		
		for (int i = 0; i <= (data.length - 1); i++) {
			
			t = data[i];
			int j = t & 0xff;
			// For example the bytes 'A', 'B', 0x0D, 'E' give "AB".
			if (j >= 32 && j < 127) {
				strbuf.append((char)j);
			}
			else {
				break;
			}
		}
		
		String s = strbuf.toString();
		strbuf.delete(0, strbuf.length());
		
		return s;
	}
	
	//this should NOT be called before {@link RecordSource#setData} is called.
	public final int sumChecksums() throws UnsupportedOperationException {		
		
		TextFrame frame;			
		Iterator it = new TextRecordIterator(this);
		this.checksum = 0x17;
		
		while (it.hasNext()) { //as in, is there a next frame?
			
			frame = null; 
			Object obj = it.next();
			if (obj == null) {
				break;					
			}

			frame = (TextFrame)obj;
			boolean hasEndMarker = TextRecordReader.hasEndMarker(frame);
			
			// Frames that hold "END" are left out of the sum.
			if (hasEndMarker == false) { //this is NOT the last Frame
				  
				if (frame != null) {
					
					if (frame.getBytes() != null) {						
						for (int i = 0; i < frame.getBytes().length; i++) {
							// Bytes are added as signed values, so 0xC8 adds -56.
							this.checksum += frame.getBytes()[i];
						}					
					}					
				}		
				
			}		
		}
		
		return (this.checksum & 0xFFFF);
	}
	
	public final int getRecordCount() {
		return this.recordCount;
	}
	
	public final void increment() {
		counter++;
	}
	
	public final int getCounter() {
		return counter;
	}

	/**
	 * Parses the record count from the printable text of the frame; -1 if it is not a number.
	 * @param frame
	 */
	public final void setRecordCount(TextFrame frame) {
		
		String s = toPrintableString(frame.getBytes());
		
		if (s != null) {
			try {
				// Spaces or any other non-digit text make the parse fail and set -1.
				this.recordCount = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				this.recordCount = -1;
				Log2.error(TAG, "Could not parse number of records");
			}
			
		}
			
	}


}
