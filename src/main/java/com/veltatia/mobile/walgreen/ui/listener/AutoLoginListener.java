/*
 * Empty marker interface; implementers gain no methods to provide.
 */
package com.veltatia.mobile.walgreen.ui.listener;

public interface AutoLoginListener
{
  
}
