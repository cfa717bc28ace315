/*
 * The pair cannot change: both parts are set once in the constructor, and either may be null.
 */
package com.calberel.android.framework.common.beans;

/**
 * One named attribute of a JavascriptObject.
 */
public class KeyValuePair<K, V> {

	private final K key;
	private final V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
