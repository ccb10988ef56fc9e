/*
 * A settings row with a title, a SwitchBar and a bottom divider, whose child views are found in
 * onFinishInflate. Before that, every field is null, so open, close, setTitle and listener calls
 * are dropped and getSwitherState reports false.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.view.SwitchBar;

import sdk.didi.com.safety.R;

public class SafetySwitcherButton extends FrameLayout {

	private TextView mTitleView = null;
	private SwitchBar mSwitherView = null;
	private View mBottomDivider = null;
	
	public SafetySwitcherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unchecks the switch; it does nothing before inflation.
	 */
	public void close() {
		if (null != mSwitherView) {
			mSwitherView.setChecked(false);
		}
	}

	/**
	 * Returns false both when the switch is off and when it has not been found yet.
	 */
	public boolean getSwitherState () {
		if (null != mSwitherView) {
			return mSwitherView.getChecked();
		}
		
		return false;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		mTitleView = (TextView) findViewById(R.id.switcher_button_title);
		mSwitherView = (SwitchBar) findViewById(R.id.switcher);
		mBottomDivider = findViewById(R.id.bottom_divider);
	}

	public void open() {
		if (null != mSwitherView) {
			mSwitherView.setChecked(true);
		}
	}
	
	public void setBottomDividerVisibility (boolean visibile) {
		if (null != mBottomDivider) {
			if (visibile) {
				mBottomDivider.setVisibility(View.VISIBLE);
			} else {
				mBottomDivider.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Must be called after onFinishInflate; otherwise the listener is not stored and is lost.
     */
    public void setOnStateChangedListener(SwitchBar.OnChangedListener listener) {
		if (mSwitherView != null) {
			mSwitherView.setOnChangedListener(listener);
		}

	}

	public void setTitle (String title) {
		if (null != mTitleView && null != title) {
			mTitleView.setText(title);
		}
	}

	/**
	 * A missing resource is caught and logged, and the resulting null title is ignored, so the old
	 * text stays.
	 */
	public void setTitle (int resId) {
		String title = null;
		try {
			title =  getContext().getResources().getString(resId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		setTitle(title);
	}
}
