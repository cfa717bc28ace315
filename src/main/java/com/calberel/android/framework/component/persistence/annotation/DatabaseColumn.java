/*
 * Runtime-visible field annotation that maps a field to a database column. The column name,
 * default value and data type have no defaults, so every use must supply them, while the id,
 * unique, encrypt, nullable and index flags stay false unless set.
 */
package com.calberel.android.framework.component.persistence.annotation;

import com.j256.ormlite.field.DataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseColumn
{
	public String getColumnName();
	
	public boolean isIdColumn() default false;
	
	public String defaultValue();
	
	public DataType dataType();
	
	public boolean unique() default false;
	
	public boolean encrypt() default false;
	
	public boolean canBeNull() default false;
	
	public boolean index() default false;
	
}
