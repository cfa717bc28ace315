/*
 * Declares a public class with no fields or methods of its own.
 */
package com.calberel.android.application.instoremode.bl;

public class ISMStoreManager {
}
