package com.belsato.vh.diagnostics.request;

import com.belsato.vh.content.diagnostics.DiagnosticEventType;

/**
 * This represents one diagnostic request.
 */
public final class DiagnosticRequest {

	/**
	 * The file name of the log file that represents this request
	 */
	private String logName = null;
	
	/**
	 * The bytes of the log file
	 */
	private byte[] logSnippet = null;
	
	/**
	 * The start time for the search
	 */
	private long startTime = -1; 
	
	/**
	 * The end time for the search
	 */
	private long endTime = -1;
	
	/**
	 * The number of lines
	 */
	private int lineCount = -1;
	
	/**
	 * Holds the request ID
	 */
	private int requestId = -1;

	/**
	 * The time of the request
	 */
	private long timestamp = -1;

	/**
	 * The event type this request represents
	 */
	private DiagnosticEventType eventType = null;

	/**
	 * The status of this request
	 */
	private int status = -1;

	/**
	 * Creates a request with the given request ID, event type, status and
	 * timestamp.
	 * @param requestId
	 * @param eventType
	 * @param status
	 * @param timestamp
	 */
	public DiagnosticRequest(int requestId, DiagnosticEventType eventType, int status, long timestamp) {
		// All the given values are kept. toString needs a non-null event type.
		super();
		this.requestId = requestId;
		this.eventType = eventType;
		this.status = status;
		this.timestamp = timestamp;
	}

	/**
	 * @return the requestId
	 */
	public final int getRequestId() {
		return requestId;
	}

	/**
     * @return the timestamp
     */
    public final long getTimestamp() {
        // Returns the timestamp given to the constructor or to setTimestamp.
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final DiagnosticEventType getEventType() {
		return this.eventType;
	}

	public final void setEventType(DiagnosticEventType eventType) {
		this.eventType = eventType;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so the caller and this request share its contents.
	 */
	public final byte[] getLogSnippet() {
		return this.logSnippet;
	}

	/**
	 * Keeps a reference to the caller's array without copying it, and accepts null.
	 */
	public final void setLogSnippet(byte[] logSnippet) {
		this.logSnippet = logSnippet;
	}

	/**
	 * @return the startTime
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public final long getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param lineCount the lineCount to set
	 */
	public final void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	@Override
	public final String toString() {
		// Needs a non-null event type. With a null event type,
		// eventType.toString() throws NullPointerException.
		StringBuilder sb = new StringBuilder();
		sb.append("[DiagnosticRequest=(");
		sb.append(requestId);
		sb.append(") EventType ");
		sb.append(eventType.toString());
		sb.append(", Status ");
		sb.append(status);
		sb.append(", LogSnippet ");
		// Reports only whether a snippet is attached, not its size or contents.
		sb.append(logSnippet != null ? "Log is valid" : "Log is null");
		return sb.toString();
	}

	public final void setLogName(String logName) {
      this.logName = logName;
  }
}
