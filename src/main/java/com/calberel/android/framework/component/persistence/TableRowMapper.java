/*
 * Adds no methods to ORMLite's RawRowMapper; selectByRawQuery accepts it to map each raw result
 * row.
 */
package com.calberel.android.framework.component.persistence;

import com.j256.ormlite.dao.RawRowMapper;

public interface TableRowMapper<T> extends RawRowMapper<T>{

}
