/*
 * Builds a TextWatcher that rewrites an EditText to a pattern in which '#' takes the next input
 * character and other characters are inserted as separators.
 */
package com.didi.payment.creditcard.global.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {
	/**
	 * Insert the mask specified on the editText input.
	 * "." "-" "/" "(" ")" " " will be eliminated
	 * "#" in the mask marks the place of an input character
	 */
	public static TextWatcher createMask(String mask, final EditText editText) {
		final String m = mask;
		final EditText mEditText = editText;

		return new TextWatcher() {
			// Set before setText, so the nested onTextChanged that setText causes only saves the
			// stripped text in oldString and returns.
			boolean isUpdating;

			String oldString = "";

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String str = Mask.removeSeparators(s.toString());

				String phone = "";
				if (isUpdating) {
					oldString = str;
					isUpdating = false;
					return;
				}
				int i = 0;
				for (char m : m.toCharArray()) {
					// Separators are copied only when the stripped text grew; with "###.###",
					// going from "1234" to "123" yields "123" with no dot.
					if (m != '#' && str.length() > oldString.length()) {
						phone += m;
						continue;
					}
					// charAt past the end of the input throws and ends the loop; with "###.###"
					// and input "1234" the result is "123.4".
					try {
						phone += str.charAt(i);
					} catch (Exception e) {
						break;
					}
					i++;
				}
				isUpdating = true;
				mEditText.setText(phone);
				mEditText.setSelection(phone.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		};
	}

	/**
	 * Remove ".", "-", "/", "(", ")", " " from the input
	 */
	private static String removeSeparators(String phone) {
		return phone.replaceAll("[.]", "").replaceAll("[-]", "")
				.replaceAll("[/]", "").replaceAll("[(]", "")
				.replaceAll("[)]", "").replaceAll("[ ]", "");
	}
}
