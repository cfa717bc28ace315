/*
 * Gson model of a promotion page listing reply, shaped like WeeklyAdSearchOfferServiceResponse: a
 * list of WeeklyAdsCouponsResultItem offers, an integer total and an exception message.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WeeklyAdsPromotionsPageListingResponse
        extends BaseResponse {
    public List<WeeklyAdsCouponsResultItem> getResults() {
        return results;
    }

    /**
     * The empty-list initializer keeps getResults from returning null when Results is missing;
     * declaring the fields after their getters has no effect on parsing.
     */
    @SerializedName("Results")
    private List<WeeklyAdsCouponsResultItem> results = new ArrayList<>();

    public Integer getTotalCount() {
        return TotalCount;
    }

    @SerializedName("TotalCount")
    private
    Integer TotalCount;

    public String getException() {
        return exception;
    }

    @SerializedName("Exception")
    private String exception;


    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
