/*
 * Saves a folded-card templates response off the main thread and then reports it to the UI.
 * doInBackground clears the stored templates and then saves this response, ignoring its String
 * parameters. onPostExecute then runs on the main thread and hands the same response object to the
 * listener.
 */
package com.calberel.android.application.photo.service;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;

import com.calberel.android.application.photo.bl.PhotoCacheManager;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsServiceResponse;
import com.calberel.android.application.photo.ui.PhotoUIListener;

public class FoldedCardSaveTemplatesInDB extends AsyncTask<String, Void, Boolean>
{
  private Application application;
  private Activity activity;
  private FoldedCardsServiceResponse response;
  private PhotoUIListener<FoldedCardsServiceResponse> uiListener;

  public FoldedCardSaveTemplatesInDB(Activity context, FoldedCardsServiceResponse foldedCardsServiceResponse, PhotoUIListener<FoldedCardsServiceResponse> uiListener, Application application)
  {
    this.response = foldedCardsServiceResponse;
    this.application = application;
    this.activity = context;
    this.uiListener = uiListener;
  }

  protected Boolean doInBackground(String... params)
  {
    // The clear runs before the save, so the clear cannot wipe the templates written next.
    PhotoCacheManager.clearFoldedCardTemplatesCache(this.application, this.activity);
    PhotoCacheManager.saveFoldedCardTemplates(this.response, this.application);
    return true;
  }

  protected void onPostExecute(Boolean result)
  {
    // The result is not checked, so any run that reaches this line reports onSuccess.
    this.uiListener.onSuccess(this.response);
  }
}
