/*
 * Holds the state of one packet: settings fixed at construction, a payload byte array, pages
 * stored by page number and a list of frame numbers kept free of duplicates. After construction
 * only the index, done flag, payload and frame list can change.
 */
package com.belsato.vh.md.jnj;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Holds the metadata of a packet together with its payload buffer, its pages and its frame numbers.
 */
public final class PacketBuffer {

	public PacketBuffer(final String address, final byte kind, final int retries, final int limit,
			final int index, final int size, final int offset, final int interval, final boolean enabled,
			final boolean verbose, final boolean done, final int mode) {
		this.address = address;
		this.kind = kind;	
		this.retries = retries;
		this.limit = limit;
		// a new buffer always starts without an index and not done, whatever is passed in
		this.index = -1;
		this.size = size;
		this.offset = offset;
		this.interval = interval;
		// pages is a raw TreeMap, so entries stay sorted by page number, and getPages returns this
		// same map rather than a copy.
		this.pages = new TreeMap();
		this.frames = new ArrayList<Integer>();
		this.enabled = enabled;
		this.verbose = verbose;
		this.done = false;
		this.mode = mode;
	}

	public final TreeMap getPages() {
		return pages;
	}

	public final List<Integer> getFrames() {
		return frames;
	}
	
	public final void addFrame(final int frame) {
		// List.contains scans the whole list on each add; a frame already present is ignored, so
		// the list keeps first-seen order with no repeats.
		if (!frames.contains(frame)) {
			frames.add(frame);
		}
	}
	
	public final void setFrames(final List<Integer> frames) {
		// The given list replaces the current one as is, so duplicates in it stay and later
		// addFrame calls change the caller's list.
		this.frames = frames;
	}

	public final void addPage(final int page, final byte[] buffer) {
		// A page number that is already present has its buffer replaced by the new one.
		pages.put(page, buffer);
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(final int index) {
		this.index = index;
	}

	public final boolean isDone() {
		return done;
	}

	public final byte[] getBuffer() {
		return buffer;
	}

	public final void setBuffer(final byte[] buffer) {
		this.buffer = buffer;
	}

	public final byte getKind() {
		return kind;
	}

	public final int getRetries() {
		return retries;
	}

	public final int getLimit() {
		return limit;
	}

	public final int getSize() {
		return size;
	}

	public final int getOffset() {
		return offset;
	}

	public final int getInterval() {
		return interval;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean isVerbose() {
		return verbose;
	}

	public final int getMode() {
		return mode;
	}
	
	public final void setDone(final boolean done) {
		this.done = done;
	}

	public final String getAddress() {
		return address;
	}
	
	private TreeMap pages;
	private List<Integer> frames;
	private byte[] buffer;
	private boolean done;
	private boolean enabled;
	private boolean verbose;
	private byte kind;
	private int limit;
	private int mode;
	private int offset;
	private int index;
	private int interval;	
	private int retries;
	private int size;
	private String address;
}
