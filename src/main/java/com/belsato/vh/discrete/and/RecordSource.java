package com.belsato.vh.discrete.and;

import java.util.Iterator;

/*
 * Record source is the source of a contiguous block of bytes containing a sequence of records
 */
public abstract class RecordSource {
	
	protected byte[] data = null;

	public final void setData(byte[] ar) {
		// Stores the array itself, which iterators and length checks read directly, so it must be
		// set before any of them is used.
		this.data = ar;
	}
	
	public abstract Iterator<Frame> iterator();
	public abstract int computeChecksum(Frame r) throws UnsupportedOperationException ;
	public abstract int parseChecksum(Frame r) throws UnsupportedOperationException;
	public abstract boolean hasValidLength();
	public abstract long getExpectedLength();

	/*
	 * A single record cut out of the data, with the index of its last byte in the data.
	 */
	public class Frame {

		private RecordSource owner = null;
		protected byte[] bytes = null;
		/**
		 * Index of the frame's last byte in data; iterators resume at endIndex + 1. Frames are
		 * inner instances, made as reader.new Frame().
		 */
		protected int endIndex = 0;		
		
		public Frame() {}
		
		public Frame(RecordSource recs) {
			this.owner = recs;
			this.bytes = null;
			this.endIndex = 0;
		}
		
		public final byte[] getBytes() {
			return this.bytes;
		}
		
		public final void setBytes(byte[] ar) {
					
			this.bytes = ar;
		}
	}


}
