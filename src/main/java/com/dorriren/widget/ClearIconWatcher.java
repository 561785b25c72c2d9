package com.dorriren.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the clear icon of a MyEditText as its text changes.
 */
class ClearIconWatcher implements TextWatcher {
	final MyEditText editText;

	ClearIconWatcher(MyEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editText.updateClearIcon();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
