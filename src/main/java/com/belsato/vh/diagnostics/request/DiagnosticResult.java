package com.belsato.vh.diagnostics.request;

import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.content.diagnostics.EventSeverity;

/**
 * Represents a results message for one of the event types.
 */
public final class DiagnosticResult {

    /**
     * Name and path of the log file for this result
     */
    private String name = null;
    /**
     * Name and path stay null until their setters are called, so both getters can return null.
     */
    private String path = null;
    
	/**
	 * Holds the sequence number of this result
	 */
	private int sequence = -1;
	
	/**
	 * The time we first saw this entry
	 */
	private long firstTime = -1;

	/**
	 * The time we last saw this entry
	 */
	private long lastTime = -1;

	/**
	 * The event type this request represents
	 */
	private DiagnosticEventType eventType = null;

	/**
	 * The status of this request
	 */
	private int status = -1;

	/**
	 * The byte array representing the log details for this request
	 */
	private byte[] data = null;

	/**
	 * This is the offset within the log we first encountered this request
	 */
	private int offset = -1;
	
	/**
	 * The position of this entry within the log
	 */
	private long position = -1;
	
	/**
	 * The source of this entry
	 */
	private EventSeverity source = null;
	
	/**
	 * Creates a result for the given sequence number, event type, offset and
	 * position; status starts unset.
	 * @param sequence
	 * @param eventType
	 * @param offset
	 * @param position
	 */
	public DiagnosticResult(int sequence, DiagnosticEventType eventType, int offset, long position) {
		// The sequence number, event type, offset and position are kept from the arguments;
		// status starts unset.
		super();
		this.sequence = sequence;
		this.eventType = eventType;
		this.offset = offset;
		this.status = -1;
		this.position = position;
	}

	/**
	 * @return the sequence
	 */
	public final int getSequence() {
		return sequence;
	}

	/**
	 * Returns the position passed to the constructor, or the last value given to setPosition.
	 */
	public final long getPosition() {
		return position;
	}
	
	public final void setPosition(long position) {
		this.position = position;
	}
	
	public final DiagnosticEventType getEventType() {
		return this.eventType;
	}

	public final void setEventType(DiagnosticEventType eventType) {
		this.eventType = eventType;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this result.
	 */
	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Keeps a reference to the caller's array without copying it.
	 */
	public final void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * A value of -1 for firstTime or lastTime means the time has not been set.
	 */
	public final void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

	public final void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * @return the offset
	 */
	public final int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the source
	 */
	public final EventSeverity getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public final void setSource(EventSeverity source) {
		this.source = source;
	}

	/**
	 * @return the path
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
}
