/*
 * Gson model of an offer image's size, read from the IsEmpty, Width and Height keys; toJson writes
 * it back with a default Gson, which leaves out null fields.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeeklyAdsSearchImageSize
        implements Serializable {

    /**
     * Boxed types stay null when a key is missing, so a getter result needs a null check before
     * unboxing.
     */
    @SerializedName("IsEmpty")
    private Boolean isEmpty;
    @SerializedName("Width")
    private Integer width;
    @SerializedName("Height")
    private Integer height;

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
