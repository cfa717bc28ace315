/*
 * Maps the error code of an ErrorAlert to a string resource id and passes that id, with the
 * activity's Application, to Common.updateOmniture. Each branch resolves one code string from
 * resources with activity.getString and compares it with errorAlertObj.errorCode. The first match
 * wins and the remaining branches are skipped. A code that matches none of the branches leads to
 * no call at all. Informational (WAG_I_) and warning (WAG_W_) codes are matched alongside error
 * (WAG_E_) codes, so non-error alerts get reported too.
 */
package com.calberel.customui.utils;

import android.app.Activity;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.handling.error.ErrorAlert;
import com.calberel.connector.R;

public class OmnitureErrorMessages {

	/**
	 * A null activity or errorAlertObj throws NullPointerException on the first condition. A null
	 * errorCode passes safely through every equals call, because the resource string is always the
	 * receiver, and so matches nothing.
	 */
	public static void omnitureErrorTraking(Activity activity, ErrorAlert errorAlertObj){
		// The chain has 27 branches. Each branch tested costs one getString lookup, so a code
		// matched last, or not matched at all, triggers all 27 lookups. The branches are not in
		// numeric order (for example 101–103 come before 004), so the order only affects that
		// cost. The one exception is two resources resolving to the same text, in which case the
		// earlier branch wins.
		if(activity.getString(R.string.WAG_E_APP_CONNECT_000).equals(errorAlertObj.errorCode)){
			// Only the first argument differs between branches. The four nulls and
			// activity.getApplication() are identical in every call.
			Common.updateOmniture(R.string.omnitureProfileNotAllowed, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_001).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMacAddressAlreadyAssociateProfile, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_003).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMacAddressDeviceModelNotExist, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_101).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMcdIdNotEmpty, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_102).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMacAddressNotEmpty, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_103).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureSeraialNumberNotEmpty, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_004).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMacAddressWithDeviceModelNotAllowed, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_005).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMacAddressWithDeviceModelNotAllowedLinkToMobileDevice, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_006).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToCreateAuthCode, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_007).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToCreateVHubID, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_008).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToRegisterDevice, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_009).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omniturePinNotEmpty, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_010).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omniturePinNotExistInRecords, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_011).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToInsertIntoDb, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_I_APP_CONNECT_000).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureDeviceDeletedSuccessful, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_014).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMcAddressNotAssociateWithVHIdTiedToMeId, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_017).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToUpdateDeviceAssociation, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_018).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToDeleteRowsAsWellUnableToRegister, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_019).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureDbErrorDeviceDeleteRow, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_020).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureNoVHubIdForGivenProfile, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_W_APP_CONNECT_021).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureNoNeedToPerformThis, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_022).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureMcdIdAssociatedAnotherVHubId, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_023).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureDbErrorUpdateFailed, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_024).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureUnableToResetMcdId, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_025).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureDbErrorUnableToQueryTables, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_I_APP_CONNECT_002).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureSwapToViewDevicesInNewPhone, null,
					null, null, null, activity.getApplication());
		}else if(activity.getString(R.string.WAG_E_APP_CONNECT_002).equals(errorAlertObj.errorCode)){
			Common.updateOmniture(R.string.omnitureErrorMacAddressAnotherprofile, null,
					null, null, null, activity.getApplication());
		}
	}
}
