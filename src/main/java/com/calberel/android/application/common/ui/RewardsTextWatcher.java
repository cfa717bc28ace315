/*
 * Reformats a phone number as it is typed. Every text change first revalidates the Rx session
 * through RewardsCommon. For the loyalty phone field only, and only when from is non-empty and not
 * LOYALITY_DONT_HAVE_CARD, it adds or trims characters whenever the length reaches 3 or 7.
 */
package com.calberel.android.application.common.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.connector.R;

public class RewardsTextWatcher implements TextWatcher
{
    private EditText editText;
    private Activity activity;
    private String from = "";

    public RewardsTextWatcher(final EditText editText, final Activity activity, String from)
    {
        this.editText = editText;
        this.activity = activity;
        this.from = from;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // Runs on every change, for any field, before the phone-field checks.
        RewardsCommon.validateRxSession(activity);
        if(editText != null)
        {
            if (editText.getId() == R.id.loyalty_phone)
            {
                if (!TextUtils.isEmpty(from) && !from.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD"))
                {
                    if ((s.length() == 3) || (s.length() == 7))
                    {
                        // A deletion landing on length 3 or 7 also drops the last character. For
                        // example, backspacing from 8 characters to 7 leaves 6. setText then
                        // re-fires this watcher with the shorter text.
                        if ((before == 1) || (count == 0))
                        {
                            String number = editText.getText().toString();
                            editText.setText(number.substring(0, s.length() - 1));
                            editText.setSelection(editText.length());
                        }
                        else
                        {
                            // Typing that reaches length 3 or 7, such as entering a third digit,
                            // appends the R.string.hypon text straight after it.
                            editText.append(activity.getString(R.string.hypon));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
    }
}
