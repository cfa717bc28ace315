/*
 * Defines a contract for fetching remote content: downloading a URL into a file, which can be
 * cancelled, and loading a drawable either through a callback or as a return value. Callbacks
 * report success, an integer error code or cancellation, and the error codes are the ERROR_
 * constants on the nested CalberelUtintServiceError class.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Application;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.net.URL;

public interface CalberelUtilService {
    interface RemoteDownloadDrawbleCallBack {

        void onSuccessfullyDownloadDrawable(Drawable drawable);

        /**
         * errorCode carries one of the ERROR_ constants of CalberelUtintServiceError.
         */
        void onError(int errorCode);

        void onCanceled();

    }

    interface RemoteDownloadCallBack {

        void onSuccessfullySavedAsFile(File saveFile);

        void onError(int errorCode);

        void onCanceled();

    }

    class CalberelUtintServiceError extends Exception {
        public static final int ERROR_SDCARD_UNAVAILABLE = 666;
        public static final int ERROR_REMOTE_URL = 667;
        public static final int ERROR_DOWNLOAD_URL = 668;
        private static final long serialVersionUID = 1L;

        public int mErrorCode;

        public CalberelUtintServiceError(int errorCode) {
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

    }

    void downloadAndSaveAsFile(URL remoteUrl, RemoteDownloadCallBack remoteDownloadCallBack);

    void cancelDownloadAndSaveAsFile();

    void remoteDownloadDrawable(Application application, String remoteUrl, RemoteDownloadDrawbleCallBack remoteDownloadDrawbleCallBack);

    Drawable remoteDownloadDrawable(Application application, String remoteUrl);

}
