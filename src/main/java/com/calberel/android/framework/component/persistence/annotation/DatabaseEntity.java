/*
 * Runtime-visible, documented class annotation that gives an entity's table name, which must
 * always be supplied, and whether its id is generated automatically, which is off by default.
 */
package com.calberel.android.framework.component.persistence.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DatabaseEntity 
{
	
	String tableName();
	
	boolean autoGenerateId() default false;
}
