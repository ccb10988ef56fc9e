/*
 * NumberPicker variant that forces dark grey text onto each EditText child, hooking every addView
 * overload so the color is applied however the child is attached, and that recolors the selection
 * divider through reflection.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class SafetyDNumberPicker extends NumberPicker {

	private int mTextColor = 0xff333333;

	public SafetyDNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void addView(View child) {
		super.addView(child);
		updateTextColor(child);
	}

	private void updateTextColor(View child) {
		if (child instanceof EditText) {
			((EditText) child).setTextColor(0xff333333);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateTextColor(child);
	}

	public void setNumberPickerDividerColor(int dividerColorRes){
		// Looks up the private mSelectionDivider field by name; if the platform class has no such
		// field nothing changes, and an access failure is only logged.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// getColor throws Resources.NotFoundException for an id that is not a color
					// resource, and that is not caught here.
					pf.set(this, new ColorDrawable(getResources().getColor(dividerColorRes)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateTextColor(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		updateTextColor(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		updateTextColor(child);
	}

	@Override
	public void setTextColor(int color) {
		this.mTextColor = color;
	}
}
