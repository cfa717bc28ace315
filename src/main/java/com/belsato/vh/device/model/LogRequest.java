package com.belsato.vh.device.model;

public class LogRequest {


    /**
     * No order between start and end is enforced. Either may be null, and end may be set before
     * start or hold a smaller value.
     */
    private Long end;
    private Long start;



    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        
        return "LogRequest{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }


    /**
     * Nulls ARE ALLOWED
     * @return the end
     */
    public final Long getEnd() {
        return end;
    }


    /**
     * Nulls ARE ALLOWED
     * @return the start
     */
    public final Long getStart() {
        return start;
    }


    /**
     * @param theEnd the end to set
     */
    public final void setEnd(final Long theEnd) {
        this.end = theEnd;
    }


    /**
     * @param theStart the start to set
     */
    public final void setStart(final Long theStart) {
        this.start = theStart;
    }
}
