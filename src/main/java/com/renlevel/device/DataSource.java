package com.renlevel.device;

/**
 * A source that can tell whether more data is waiting.
 *
 * @param <E> the exception the check may throw
 */
public interface DataSource<E extends Exception> {

    boolean hasMoreData() throws E;
}
