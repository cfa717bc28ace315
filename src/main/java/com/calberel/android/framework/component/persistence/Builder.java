/*
 * Holds the settings shared by both database managers' builders. Each setter stores one value and
 * returns this, so calls chain. The fields are protected so subclass build methods can read them;
 * an unset name stays null and an unset version stays 0.
 */
package com.calberel.android.framework.component.persistence;

import android.content.Context;

import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

public class Builder {
	protected Context context;
	protected String databaseName;
	protected int databaseVersion;
	protected DatabaseListener listener;

	public Builder(Context context) {
		this.context = context;
	}

	public Builder databaseName(String databaseName) {
		this.databaseName = databaseName;
		return this;
	}

	public Builder databaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
		return this;
	}

	public Builder listener(DatabaseListener listener) {
		this.listener = listener;
		return this;
	}
}
