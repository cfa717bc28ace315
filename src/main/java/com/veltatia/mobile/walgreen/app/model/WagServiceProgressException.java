/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.veltatia.mobile.walgreen.app.model;

public class WagServiceProgressException extends Exception {

    public WagServiceProgressException()
    {
    }
   
}
