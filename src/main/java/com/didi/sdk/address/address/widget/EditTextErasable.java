/*
 * An EditText that draws a delete icon at its right edge whenever it holds text, and empties the
 * text when a tap both starts and ends over that icon. onLayout and onMeasure cache the view's
 * size, onDraw uses that size to place the icon and widens the right padding so text stops short
 * of it, and onTouchEvent tests touches against the same region through inEraseSpace. mIsPressed
 * carries the result of the down event to the matching up event.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.didi.sdk.address.R;

/**
 * Erasable EditText
 */
public class EditTextErasable extends EditText {
	private static final int ERASABLE_PADDING = 20;

	private Bitmap mEraseBitmap = null;
	private int mDefaultWidth = 0;
	private int mDefaultHeight = 0;
	private boolean mIsPressed = false;
	/**
	 * Right padding as it was at construction; the icon width and margins are added on top of
	 * this, never on top of the already widened padding.
	 */
	private int mPaddingRight = 0;
	
	private ClearListener mClearListener = null;
	
	public interface ClearListener {
	    void onClear();
    }

	public EditTextErasable(Context context) {
		this(context, null);
	}

	public EditTextErasable(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEraseBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.one_address_edittext_delete);
		// Original right padding, restored when the text is empty
		mPaddingRight = getPaddingRight();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(getText())) {
			// Canvas coordinates scroll with the text, so getScrollX is added to keep the icon
			// fixed. Example with width 300, base padding 10 and a 40px icon, once padding is
			// widened to 90: left = 300 - 90 + 20 = 230.
			int left = mDefaultWidth - getPaddingRight() + getScrollX() + ERASABLE_PADDING;
			// Centers the icon vertically, e.g. height 100 and icon 40 give top 30.
			int top = (mDefaultHeight - mEraseBitmap.getHeight()) / 2 + getScrollY();
			canvas.drawBitmap(mEraseBitmap, left, top, null);
			setPadding(getPaddingLeft(), getPaddingTop(), mPaddingRight + mEraseBitmap.getWidth() + ERASABLE_PADDING * 2, getPaddingBottom());
		} else {
			setPadding(getPaddingLeft(), getPaddingTop(), mPaddingRight, getPaddingBottom());
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mDefaultWidth = getWidth();
		mDefaultHeight = getHeight();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mDefaultWidth = getWidth();
		mDefaultHeight = getHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (inEraseSpace((int) event.getX(), (int) event.getY())) {
				mIsPressed = true;
			}
		}
		// Clearing needs both the down and the up inside the area, so a drag that starts in the
		// text and ends on the icon does nothing.
		if (mIsPressed && event.getAction() == MotionEvent.ACTION_UP) {
			if (inEraseSpace((int) event.getX(), (int) event.getY())) {
				setText("");
				if (mClearListener != null) {
		            mClearListener.onClear();
		        }
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mIsPressed = false;
		}
		// The event still reaches super, so focus and cursor handling keep working after a clear.
		return super.onTouchEvent(event);
	}

	private boolean inEraseSpace(int x, int y) {
		// Uses unscrolled touch coordinates; with the numbers above the hit range is 190 to 270
		// across the full height.
		int eraseLeft = mDefaultWidth - getPaddingRight() - ERASABLE_PADDING;
		return x > eraseLeft && x < eraseLeft + mEraseBitmap.getWidth() + ERASABLE_PADDING * 2 && y > 0 && y < mDefaultHeight;
	}
	
	public void setClearListener(ClearListener clearListener) {
        mClearListener = clearListener;
    }
}
