/*
 * Empty Serializable type; only the fixed serialVersionUID is declared inside it.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import java.io.Serializable;

public class WayPointOrder implements Serializable{
	
	private static final long serialVersionUID = 1L;

}
