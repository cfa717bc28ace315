package com.belsato.vh.md.actigraph;

/**
 * The kinds of ActiGraph commands. A reply repeats the command, followed by a status byte that is
 * 1 on success: code is the first byte of every command of the kind, length the full length of a
 * successful reply and index the 1-based position of its status byte.
 */
enum GattCommandType {
	/** 3-byte request; reply: command, status, 4 value bytes. */
	GET(0x01, 8, 4),
	/** 3-byte command and a 4-byte value; reply: command, status. */
	PUT(0x02, 4, 4),
	/** 11-byte block request; reply: request, status, then the block in packets of its own. */
	READ(0x03, 12, 12);

	private final byte code;
	private final int length;
	private final int index;

	GattCommandType(int code, int length, int index) {
		this.code = (byte) code;
		this.length = length;
		this.index = index;
	}

	final byte getCode() {
		return code;
	}

	final int getLength() {
		return length;
	}

	final int getIndex() {
		return index;
	}
}
