/*
 * Holds a support-library SearchView together with the activity it belongs to, kept in
 * package-visible fields set by the constructor.
 */
package com.calberel.android.widget;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.widget.AutoCompleteTextView;

public class SearchViewAction
{
  Activity activity;
  SearchView searchView;
  AutoCompleteTextView autoCompleteTextView;

  public SearchViewAction(SearchView searchView, Activity activity)
  {
    this.searchView = searchView;
    this.activity = activity;
    setUI();
  }

  private void setUI() {
  }

  private CharSequence getDecoratedHint(CharSequence hintText)
  {
    return null;
  }
}
