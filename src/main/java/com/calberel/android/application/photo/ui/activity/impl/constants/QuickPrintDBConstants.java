/*
 * Holds the parent and child photo table names as shared string constants.
 */
package com.calberel.android.application.photo.ui.activity.impl.constants;

public class QuickPrintDBConstants
{
  public static final String CHILD_PHOTO_TABLENAME = "child_photo_details";
  public static final String PRARENT_PHOTO_TABLENAME = "photo_details";
}
