/*
 * Implements the download service with Android AsyncTasks: file downloads run through DownloadTask
 * and callback-based drawable loads run through DownloadDrawbleTask. A new task is created for
 * each request and started at once. Each task does its network or disk work in doInBackground,
 * then reports to the caller's callback from onPostExecute or onCancelled on the main thread. Only
 * the most recently started file download is kept in a field, so cancelDownloadAndSaveAsFile
 * reaches just that one. The direct drawable method calls DrawableManager on whatever thread calls
 * it.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.model.CalberelFileManager;
import com.calberel.android.framework.component.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CalberelUtilServiceImpl implements CalberelUtilService {

    /**
     * Holds only the latest file download; starting another replaces the reference, so an earlier
     * task can no longer be cancelled through this service.
     */
    private DownloadTask mDownloadTask;
    private DownloadDrawbleTask mDownloadDrawbleTask;

    private static Logger logger = new Logger(CalberelUtilServiceImpl.class);

    @Override
    public void downloadAndSaveAsFile(URL remoteUrl, RemoteDownloadCallBack remoteDownloadCallBack) {
        mDownloadTask = new DownloadTask(remoteUrl, remoteDownloadCallBack);
        mDownloadTask.execute();
    }

    @Override
    public void remoteDownloadDrawable(Application application, String remoteUrl, RemoteDownloadDrawbleCallBack remoteDownloadDrawbleCallBack) {
        mDownloadDrawbleTask = new DownloadDrawbleTask(application, remoteUrl, remoteDownloadDrawbleCallBack);
        mDownloadDrawbleTask.execute();
    }

    @Override
    public void cancelDownloadAndSaveAsFile() {
        if (mDownloadTask != null) {
            // cancel(true) may interrupt the background thread, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so the callback gets onCanceled rather than a
            // file or an error.
            mDownloadTask.cancel(true);
        }
    }

    @Override
    public Drawable remoteDownloadDrawable(Application application, String remoteUrl) {
        // Runs on the caller's thread and blocks it until fetchDrawable returns.
        DrawableManager drawbleManager = new DrawableManager();
        return drawbleManager.fetchDrawable(application, remoteUrl);
    }

    /**
     * Downloads one URL into a file; an instance is single-use, because AsyncTask.execute can be
     * run only once per task.
     */
    class DownloadTask extends AsyncTask<Void, Void, File> {

        public URL mRemoteUrl;
        public RemoteDownloadCallBack mCallBack;

        /**
         * Kept as fields so that onCancelled can disconnect a connection that doInBackground may
         * still have open.
         */
        HttpURLConnection mHttpUrlConn = null;
        InputStream is = null;
        /**
         * Lets onPostExecute tell a missing SD card apart from a failed download, since both leave
         * the result null.
         */
        private boolean mSdCardUnavailable = false;

        public DownloadTask(URL remoteUrl, RemoteDownloadCallBack callBack) {
            mRemoteUrl = remoteUrl;
            mCallBack = callBack;
        }

        @Override
        protected File doInBackground(Void... params) {
            File saveFile = null;
            try {
                if (!Common.hasSDCardMounted()) {
                    // saveFile stays null; onPostExecute reports ERROR_SDCARD_UNAVAILABLE.
                    mSdCardUnavailable = true;

                } else {
                    mHttpUrlConn = (HttpURLConnection) mRemoteUrl.openConnection();
                    mHttpUrlConn.setDoInput(true);
                    mHttpUrlConn.connect();
                    is = mHttpUrlConn.getInputStream();

                    // An IOException while connecting or saving leaves saveFile null, which
                    // onPostExecute reports as ERROR_DOWNLOAD_URL.
                    saveFile = CalberelFileManager.saveFile(getFileName(mRemoteUrl), is);
                }

            } catch (IOException e) {

                logger.error(e.toString());
            } finally {
                // Runs on both success and failure; the field is nulled so a later onCancelled
                // does not disconnect the same connection again.
                if (mHttpUrlConn != null) {
                    mHttpUrlConn.disconnect();
                    mHttpUrlConn = null;
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        logger.error(e.toString());
                    }
                }
            }

            return saveFile;
        }

        private String getFileName(URL mRemoteUrl) {
            // Drops the first path segment and joins the rest with underscores. For example,
            // "/a/b/c.pdf" becomes "b_c.pdf". A path with no second '/' keeps its single segment.
            // Any query string stays in the name.
            int index = mRemoteUrl.getFile().indexOf("/", 1);
            String temp = index < 0 ? mRemoteUrl.getFile() : mRemoteUrl.getFile().substring(index);
            String name = temp.substring(1).replace("/", "_");
            if (Common.DEBUG)
                Log.i("" + getClass().getName(), "************Name " + name);
            return name;
        }

        @Override
        protected void onPostExecute(File saveFile) {
            if (saveFile != null) {
                if (mCallBack != null) {
                    mCallBack.onSuccessfullySavedAsFile(saveFile);

                }
            } else {
                if (mCallBack != null) {
                    if (mSdCardUnavailable) {
                        mCallBack.onError(CalberelUtintServiceError.ERROR_SDCARD_UNAVAILABLE);
                    } else {
                        mCallBack.onError(CalberelUtintServiceError.ERROR_DOWNLOAD_URL);
                    }

                }
            }
        }

        @Override
        protected void onCancelled() {
            // Disconnecting here may end a transfer that doInBackground is still reading.
            if (mHttpUrlConn != null) {
                mHttpUrlConn.disconnect();
                mHttpUrlConn = null;
            }
            if (mCallBack != null) {
                mCallBack.onCanceled();
            }

        }

    }

    /**
     * Loads a drawable off the main thread and hands it to the callback; this service has no call
     * that cancels it, and its onCancelled sends nothing to the callback.
     */
    class DownloadDrawbleTask extends AsyncTask<Void, Void, Drawable> {

        private Application mApplication;
        private String mRemoteUrl;
        private RemoteDownloadDrawbleCallBack mDrawableCallBack;

        public DownloadDrawbleTask(Application application, String remoteUrl, RemoteDownloadDrawbleCallBack drawableCallBack) {
            mApplication = application;
            mRemoteUrl = remoteUrl;
            mDrawableCallBack = drawableCallBack;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            // A null result from fetchDrawable becomes ERROR_DOWNLOAD_URL in onPostExecute.
            DrawableManager drawbleManager = new DrawableManager();
            return drawbleManager.fetchDrawable(mApplication, mRemoteUrl);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {

            if (drawable != null) {
                if (mDrawableCallBack != null) {
                    mDrawableCallBack.onSuccessfullyDownloadDrawable(drawable);
                }
            } else {
                if (mDrawableCallBack != null) {
                    mDrawableCallBack.onError(CalberelUtintServiceError.ERROR_DOWNLOAD_URL);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // default, there is no action
        }
    }

}
