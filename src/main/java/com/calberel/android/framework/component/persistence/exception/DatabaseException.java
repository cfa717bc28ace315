package com.calberel.android.framework.component.persistence.exception;

import com.calberel.android.framework.common.exception.BaseException;

/** 
 * Generic database exceptions which adds no extra 
 * value other than type safety, re usability
 */
public class DatabaseException extends BaseException
{

	/**
	 * No cause. Used by subclasses such as InvalidEntityException.
	 */
	public DatabaseException() {
		super();
	}

	/**
	 * Wraps a lower-level cause such as ORMLite's SQLException, so callers catch one type.
	 */
	public DatabaseException(Throwable throwable) {
		super(throwable);
	}
}
