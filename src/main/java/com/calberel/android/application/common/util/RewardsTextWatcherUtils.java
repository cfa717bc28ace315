/*
 * Moves focus across three text fields that hold a code in parts: forward when a part reaches
 * exactly four characters, back when a later part becomes empty. The direction is tracked in two
 * static flags on RewardsManualEntryActivity, so every instance of this watcher shares that state.
 */
package com.calberel.android.application.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsManualEntryActivity;

public class RewardsTextWatcherUtils implements TextWatcher {
	private EditText part1EditText;
	private EditText part2EditText;
	private EditText part3EditText;

	/**
	 * When true, this watcher may jump from part 1 to part 2, which also sets the flag that later
	 * allows stepping back to part 1.
	 */
	private boolean isFromPart1;

	public RewardsTextWatcherUtils(EditText editText, EditText editText2,
			EditText editText3, boolean isFromPart1) {
		part1EditText = editText;
		part2EditText = editText2;
		part3EditText = editText3;
		this.isFromPart1 = isFromPart1;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Only the first matching branch runs. For example, part 2 reaching four characters with the
	 * part-3 flag clear moves focus to part 3 and sets the flag. Emptying part 3 later clears that
	 * flag and returns focus to part 2.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Moves focus forward when a part is filled and back when a part is emptied
		if (!RewardsManualEntryActivity.editTextWatcher3Del
				&& part2EditText.length() == 4) {
			RewardsManualEntryActivity.editTextWatcher3Del = true;
			part3EditText.requestFocus();
		} else if (isFromPart1 && part1EditText.length() == 4) {
			RewardsManualEntryActivity.editTextWatcher2Del = true;
			part2EditText.requestFocus();
		} else if (part3EditText.length() == 0
				&& RewardsManualEntryActivity.editTextWatcher3Del) {
			RewardsManualEntryActivity.editTextWatcher3Del = false;
			part2EditText.requestFocus();
		} else if (part2EditText.length() == 0
				&& RewardsManualEntryActivity.editTextWatcher2Del) {
			RewardsManualEntryActivity.editTextWatcher2Del = false;
			part1EditText.requestFocus();
		}
	}
}
