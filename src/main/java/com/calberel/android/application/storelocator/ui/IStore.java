/*
 * Read-only view of a store's location, contact and type details; every accessor returns a String
 * except getIIsmStoreType, which returns an int.
 */
package com.calberel.android.application.storelocator.ui;

public abstract interface IStore
{
  public abstract String getIStoreAddress();

  public abstract String getIStoreCity();

  public abstract String getIStoreDistance();

  public abstract String getIStoreLatitude();

  public abstract String getIStoreLongitude();

  public abstract String getIStoreNumber();

  public abstract String getIStorePhone();

  public abstract String getIStoreState();

  public abstract String getIStoreType();

  public abstract String getIStoreZip();

  public abstract String getIPhoneNumber();

  public abstract String getIPromiseTime();

  /**
   * The only accessor here that returns an int rather than text.
   */
  public abstract int getIIsmStoreType();

  public abstract String getICity();
}
