/*
 * One pickup slot as a day string and a time string; being Serializable, it can be written with
 * Java serialization.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import java.io.Serializable;

public class PickupTime implements Serializable {
    public String day;
    public String time;

    /**
     * @return the day
     */
    public String getDay() {
        return day;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

}
