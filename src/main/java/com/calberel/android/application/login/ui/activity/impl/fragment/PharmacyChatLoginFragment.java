/*
 * Pharmacy chat variant of the login fragment: it inflates its own layout and adds a join-now link
 * that opens a web page in CommonWebActivity. It has no remember checkboxes, so both remember
 * flags are answered from the persisted LoginInfo settings. onViewCreated logs a tracking event
 * and wires the link.
 */
package com.calberel.android.application.login.ui.activity.impl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.connector.R;

public class PharmacyChatLoginFragment extends LoginBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pharmacy_login_layout, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Other ids are left to the superclass, which has already handled them above.
		if (id == R.id.pharmacy_join_now) {
			loadJoinNowUrlOnWebview();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Common.updateOmniture(R.string.omnitureJoinNoworLoginPharmacyChatAndroid,null, getActivity().getApplication());
		// Wired after super.onViewCreated; the fragment itself dispatches the click by id.
		view.findViewById(R.id.pharmacy_join_now).setOnClickListener(this);

	}

	private void loadJoinNowUrlOnWebview() {
		Intent pwdIntent = new Intent(getActivity(), CommonWebActivity.class);

		// The URL is built through Common from a fixed constant, and the header text comes from a
		// string resource, not a literal.
		String webUrl = Common.buildWebURL(getActivity().getApplication(), Constants.PHARMACY_CHAT_JOINNOW);

		String webHeading = getActivity().getResources().getString(R.string.pharmacy_chat_login_header);

		pwdIntent.putExtra("WEB_URL", webUrl);
		pwdIntent.putExtra("HEADER", true);
		pwdIntent.putExtra("HEADER_TEXT", webHeading);
		pwdIntent.putExtra("WAG_WEB_PADDING", true);
		startActivity(pwdIntent);
	}

	@Override
	public boolean isRememberUserNameChecked() {
		LoginInfo loginInfo = LoginInfo.getInstance(getActivity().getApplication());
		// Falls back to false when no LoginInfo instance is returned.
		return loginInfo != null ? loginInfo.getRememberUsername() : false;
	}

	@Override
	public boolean isRememberPasswordChecked() {
		LoginInfo loginInfo = LoginInfo.getInstance(getActivity().getApplication());
		return loginInfo != null ? loginInfo.getRememberPassword() : false;
	}
}
