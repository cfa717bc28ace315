/*
 * Shows the terms-of-use layout and sets a custom title when the launching intent asks for one;
 * home/up closes the screen.
 */
package com.calberel.connector.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.calberel.connector.R;

public class TermsofuseActivity extends CalberelBaseActivity {
	TextView termstxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_of_use_layout);

		initializeBundle();
	}

	private void initializeBundle() {
		Bundle bundle = getIntent().getExtras();
		
		// The title is replaced only when extras exist, "HEADER" is true and "HEADER_TEXT" is
		// present; otherwise the default title stays.
		if (bundle != null && bundle.containsKey("HEADER")
				&& bundle.getBoolean("HEADER")
				&& bundle.containsKey("HEADER_TEXT")) {
			String title = bundle.getString("HEADER_TEXT");			
			setTitle(title);
			
		}

	}

	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) {
			this.finish();
		}
		return super.onMenuActionSelected(menuActionId);
	}	
}
