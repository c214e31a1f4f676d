/*
 * Keeps an EditText to at most maxLen characters by cutting the excess after each change and
 * placing the cursor at the end of what remains. For example, with maxLen 100, pasting 150
 * characters keeps the first 100 with the cursor at 100.
 */
package com.dorlalia.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多输入maxLen个字符
 */
public class EditTextMaxLengthWatcher implements TextWatcher {
	private int maxLen;
	private EditText editText;

	public EditTextMaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	public void afterTextChanged(Editable s) {
		// The delete fires afterTextChanged again, but the length then equals maxLen, so the
		// nested call does nothing.
		if (s.length() > maxLen) {
			s.delete(maxLen, s.length());
			editText.setSelection(maxLen);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
