package com.calberel.customui.helpers;

import android.app.Application;
import android.content.Context;

import com.veltatia.mobile.walgreen.AppRatingUIHelper;
import com.calberel.android.AppRatingManager;

/**
 * Both methods show the same dialog; they differ only in which AppRatingManager check decides
 * whether it is due.
 */
public class AppRatingHelper {

    /**
     * Shows the App Rating popup when it has to be shown explicitly.
     * @param context
     * @param application
     */
    public static void showAppRatingDialogExplicitly(Context context, Application application) {
        if (AppRatingManager.getInstance().isNeedToShowExplicitly(application)) {
            AppRatingUIHelper.showAppRatingAlertDialog(context,application);
        }
    }

    /**
     * Start Survey: shows the App Rating popup when it is due.
     * @param context
     * @param application
     */
    public static void startSurvey(Context context, Application application) {
        if (AppRatingManager.getInstance().isNeedToShowAppRatingDialog(application)) {
            AppRatingUIHelper.showAppRatingAlertDialog(context,application);
        }
    }

}
