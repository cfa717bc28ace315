/*
 * Formats a phone number as the user types into one EditText, adding dashes after the third and
 * sixth digits. It also reformats in one step any change that inserts several characters at once.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MobileEditTextWatcherHelper implements TextWatcher {
    private EditText view;
    /**
     * Set on every text change, including the changes this watcher makes itself through setText or
     * append.
     */
    public boolean isTextEdited = false;
    private Activity activityContext;

    public MobileEditTextWatcherHelper(Activity activityContext, EditText view) {
        this.activityContext = activityContext;
        this.view = view;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final int id = view.getId();
        isTextEdited = true;
        // several characters inserted at once (e.g. a paste): reformat the whole number
        if (count - before > 1)
        {
            String formatted = formatNumber(s.toString());
            // Comparing first stops a loop: setText fires onTextChanged again, but text that is
            // already formatted maps to itself, so no second setText follows.
            if (!formatted.equals(s.toString()))
            {
                view.setText(formatted);
                view.setSelection(view.length());
            }
            return;
        }
        // dash positions of the phone number
        if (s.length() == 3 || s.length() == 7)
        {
            // A deletion that leaves 3 or 7 characters lands here: deleting the dash of "123-"
            // leaves "123", which is then cut to "12", so the digit before the dash goes too.
            // Typing a third digit appends "-" instead.
            if (before == 1 || count == 0) //backspace character check
            {
                String completeText = view.getText().toString();
                completeText = completeText.substring(0, s.length() -1);
                view.setText(completeText);
                view.setSelection(view.length());
            }
            else
            {
                view.append("-"); 
            }
        }
    }

    /**
     * Strips existing dashes, then adds one after digit indexes 2 and 5: "5551234567" becomes
     * "555-123-4567". The length is not capped.
     */
    private static String formatNumber(String text) {
        String digits = text.replace("-", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            out.append(digits.charAt(i));
            if (i == 2 || i == 5) {
                out.append('-');
            }
        }
        return out.toString();
    }
}
