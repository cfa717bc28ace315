/*
 * Mutable holder for a time and an offset, both boxed, so each stays null until it is set.
 */
package com.belsato.vh.util;

public final class TimeOffset{
    private Long    time;
    private Integer offset;

    public final String toString(){
        return "TimeOffset{" + "time=" + this.time + ", offset=" + this.offset + '}';
    }

    public final Integer getOffset(){
        return this.offset;
    }

    public final Long getTime(){
        return this.time;
    }

    public final void setOffset(Integer offset){
        this.offset = offset;
    }

    public final void setTime(Long time){
        this.time = time;
    }
}
