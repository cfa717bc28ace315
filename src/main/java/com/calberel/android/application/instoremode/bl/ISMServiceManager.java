/*
 * Declares one static no-argument method whose empty body returns immediately.
 */
package com.calberel.android.application.instoremode.bl;

public class ISMServiceManager {

    public static void fetchWeeklyAdsPromotionsByStore() {
    }
}
