package com.calberel.android.framework.component.network.beans;

/**
 * What a service call hands its listener: the parsed result, the key it is cached under and
 * the HTTP status.
 */
public class ServiceResponse<T> {

	private T targetType;
	private String cacheKey;
	private int httpStatusCode;

	public T getTargetType() {
		return targetType;
	}

	public void setTargetType(T targetType) {
		this.targetType = targetType;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
}
