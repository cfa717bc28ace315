package com.calberel.android.framework.component.persistence.exception;

/** 
 * A persistable entity is normally identified by the presence of DatabaseTable
 * annotation. All other types should be rejected by the framework
 */

@SuppressWarnings("serial")
public class InvalidEntityException extends DatabaseException
{

	/**
	 * Thrown by EntityHandler table methods when the class lacks DatabaseTable.
	 */
	public InvalidEntityException() {
		super();
	}

	public InvalidEntityException(Throwable throwable) {
		super(throwable);
	}

}
