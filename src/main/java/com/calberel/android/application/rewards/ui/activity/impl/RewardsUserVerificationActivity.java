/*
 * Collects a ZIP code and date of birth to verify a rewards account. onCreate sets the layout and
 * title, connects the Next button to RewardsUserVerificationActivityHelper.onClickCall, and then
 * runs initializeBundle. initializeBundle reads the origin extra, builds the validator, attaches
 * helper listeners to both fields and fills them from any registration info passed in. The date
 * picker comes from onCreateDialog and writes into dobEditView through a helper listener. The back
 * key passes the origin and pharmacy flag to the helper.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsConstants;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserVerificationActivityHelper;
import com.calberel.connector.R;

public class RewardsUserVerificationActivity extends CalberelBaseActivity
{
    private EditText zipEditView;
    private EditText dobEditView;
    private String from;
    private boolean fromPharmacyConsentPage = false;
    private RewardsFormsValidation formsValidation;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_verifyrewards_info1);
        setTitle(getResources().getString(R.string.rewards_title_verifyRewardsInfo));
        Common.updateOmniture(R.string.omnitureRewardsVerificationInfo, null, null, null, null,getApplication());

        // Sets the next button for registration
        Button buttonNext = (Button) findViewById(R.id.footer_button);
        buttonNext.setText(getString(R.string.common_ui_button_Next));
        // The listener reads zipEditView and dobEditView when clicked, not when created, so they
        // hold the views assigned later in initializeBundle.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	RewardsUserVerificationActivityHelper.onClickCall(RewardsUserVerificationActivity.this,v,zipEditView,dobEditView);
            }
        });

        initializeBundle();

    }

	@Override
	protected boolean onMenuActionSelected(int id) {

		if(id==android.R.id.home)
		{

			// Only home finishes the screen; all ids, handled or not, return true.
			finish();
		}
		return true;

	}


    public void initializeBundle() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(RewardsConstants.LANDING_FROM_REWARDS)) {

                from = extras.getString(RewardsConstants.LANDING_FROM_REWARDS);
                // A value ending in "pharmacy" sets the flag and has the word removed and the
                // result trimmed. For example "rewards pharmacy" becomes "rewards". replace
                // removes every occurrence, not only the trailing one.
                if (from.endsWith("pharmacy")) {
                    fromPharmacyConsentPage = true;
                    from = from.replace("pharmacy", "").trim();

                }
            }

        }
        // The validator must exist before the listeners and the date dialog are built, because
        // both receive it.
        formsValidation = new RewardsFormsValidation(this);
        zipEditView = (EditText) findViewById(R.id.loyalty_verifyReward_ZIPcode);

        zipEditView.setOnFocusChangeListener(RewardsUserVerificationActivityHelper.getZipOnFocusChangeListener(RewardsUserVerificationActivity.this,formsValidation,zipEditView));

        dobEditView = (EditText) findViewById(R.id.loyalty_verifyReward_DOB);
        // TYPE_NULL stops the soft keyboard from opening, so the date is entered only through the
        // click and focus listeners below.
        dobEditView.setInputType(InputType.TYPE_NULL);
        dobEditView.setOnClickListener(RewardsUserVerificationActivityHelper.getDoBOnClickListener(RewardsUserVerificationActivity.this));

        dobEditView.setOnFocusChangeListener(RewardsUserVerificationActivityHelper.getDoBOnFocusChangeListener(RewardsUserVerificationActivity.this));
        // Prefilling happens after the listeners are attached; a null parcel leaves both fields
        // empty.
        if (extras != null) {
            if (extras.containsKey("REWARDS_REG_USER_INFO")) {
                RewardsUserRegistrationInfo userinfo = extras.getParcelable("REWARDS_REG_USER_INFO");
                if (userinfo != null) {
                    populateWithUI(userinfo);
                }

            }

        }

    }

    private void populateWithUI(RewardsUserRegistrationInfo rewardsUserRegInfo) {

        // Each value is copied only when non-null, so a partial record fills just the fields it
        // has.
        if (rewardsUserRegInfo.dob != null) {
            dobEditView.setText(rewardsUserRegInfo.dob);
        }
        if (rewardsUserRegInfo.zip != null) {
            zipEditView.setText(rewardsUserRegInfo.zip);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
       // The id is ignored, so any dialog request produces the date dialog.
       return DialogUtils.createDateDialog(RewardsUserVerificationActivity.this,RewardsUserVerificationActivityHelper.dateSetListener(RewardsUserVerificationActivity.this,formsValidation,dobEditView));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press (repeat count 0) runs the helper and is consumed; held-key
        // repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        	RewardsUserVerificationActivityHelper.onBackKeyDownClick(RewardsUserVerificationActivity.this,from,fromPharmacyConsentPage);

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
            // The first search key press is consumed and does nothing.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
