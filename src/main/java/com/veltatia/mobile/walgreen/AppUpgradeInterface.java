/*
 * Declares one accessor through which an implementer supplies its Activity.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;

public interface AppUpgradeInterface {
	public Activity getActivity();

}
