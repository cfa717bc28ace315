package com.calberel.android.framework.component.cache.exception;

/**
 * The CacheException is wrapper class for any Cache related exceptions
 * 
 * 
 */
public class CacheException extends Exception
{
	/**
	 * Method to initialize CacheException with original exception
	 */
	public CacheException(Exception ex)
	{
		// The original exception becomes the cause, so its message and stack trace are kept.
		super(ex);
	}
}
