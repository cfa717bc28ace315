/*
 * Holds the four file attributes that the Resmed hash checker concatenates and hashes.
 */
package com.belsato.vh.md.resmed;

public final class ResmedFileSnapshot {
	String path;
	boolean isDirectory;
	long lastModified;
	long length;

	public ResmedFileSnapshot() {
		
	}
}
