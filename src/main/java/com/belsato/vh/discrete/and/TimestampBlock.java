/*
 * Builds a zero-filled 90-byte buffer and writes a valid flag and date and time fields at fixed
 * offsets 62 to 69. Each setter checks its range before writing. getBuffer returns the array
 * itself, so later setter calls show through to a caller that holds it.
 */
package com.belsato.vh.discrete.and;

import java.util.Arrays;

/**
 * 
 * 90-byte block holding a timestamp at offsets 62..69.
 */
public final class TimestampBlock {
	
	private byte[] buffer = new byte[90];

	public TimestampBlock() {
		Arrays.fill(this.buffer, (byte)0x00);
	}
	
	public final byte[] getBuffer() {
		return this.buffer;
	}

	public final void markValid() {
		this.buffer[62] = 0x01;
	}
	
	//max 65,535
	public final void setYear(int year) {
		
		if (year > 65535) {
			throw new IllegalArgumentException("Year does not fit in two bytes - " + year);
		}
		
		// The two masks together keep the low eight bits, so the year is stored low byte first at
		// offset 63 and high byte at 64. For example, 2024 (0x07E8) stores 0xE8 and then 0x07.
		byte lowerByte = (byte)((byte)(year & 0xF) | (byte)(year & 0xF0));
		this.buffer[63] = lowerByte;
		year = year >>> 8; //>>> is bitwise right shift with zerofill
		byte upperByte = (byte)((byte)(year & 0xF0) | (byte)(year & 0xF));
		this.buffer[64] = upperByte;
	
	}
	
	//1..12
	public final void setMonth(byte month) {

		// Masking with 0xFF reads the byte as unsigned, so a negative byte counts as 128 to 255
		// and is rejected.
		int tmp = (month & 0xFF);
		if (tmp <= 0 || tmp > 12) {
			throw new IllegalArgumentException("Month not in range -" + month);
		}

		this.buffer[65] = month;
		
	}
	
	public final void	setDay(byte day) {
		
		final int tmp = (day & 0xFF);
		if (tmp <= 0 || tmp > 31) {
			throw new IllegalArgumentException("day not in range -" + day);
		}
		this.buffer[66] = day;
	}
	
	//24 hour time
	public final void	setHour(byte hour) {
		
		final int tmp = (hour & 0xFF);
		if (tmp < 0 || tmp > 23) {
			throw new IllegalArgumentException("hour not in range -" + hour);
		}
		
		this.buffer[67] = hour;
	}
	
	public final void setMinute(byte minute) {

		
		final int tmp = (minute & 0xFF);
		if (tmp < 0 || tmp > 59) {
			throw new IllegalArgumentException("Minute not in range -" + minute);
		}
		
		this.buffer[68] = minute;
	}
	
	public final void	setSecond(byte second) {
		
		final int tmp = (second & 0xFF);
		if (tmp < 0 || tmp > 59) {
			throw new IllegalArgumentException("Second not in range -" + second);
		}
		
		this.buffer[69] = second;
	}


}
