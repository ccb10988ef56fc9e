/*
 * A settings row with a title, a state text, an arrow and a bottom divider. Its child views come
 * from its XML layout and are looked up in onFinishInflate. Until then every reference is null,
 * and the null-checked setters do nothing. setClickState switches the clickable and enabled flags
 * together with the text colors, between an active look and a disabled look.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.didi.com.safety.R;

public class SafetyStateButton extends LinearLayout {

	private Context mContext = null;
	private TextView mTitleView = null;
	private TextView mStateView = null;
	private ImageView mArrowView = null;
	private View mBottomDivider = null;
	
	public SafetyStateButton (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Any id missing from the layout leaves its field null, and setters for that view are then
		// skipped.
		mTitleView = (TextView) findViewById(R.id.state_button_title);
		mStateView = (TextView) findViewById(R.id.state_button_state);
		mArrowView = (ImageView) findViewById(R.id.state_button_arrow);
		mBottomDivider = findViewById(R.id.bottom_divider);
	}

	public void setArrowVisibility (boolean visibile) {
		if (null != mArrowView) {
			if (visibile) {
				mArrowView.setVisibility(View.VISIBLE);
			} else {
				mArrowView.setVisibility(View.GONE);
			}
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
	 * Sets the clickable and enabled flags together, and changes the text colors only once the
	 * title view exists.
	 */
	public void setClickState(boolean clickable) {
		super.setClickable(clickable);

		if (null != mTitleView) {
			if (clickable) {
				mTitleView.setTextColor(getResources().getColor(R.color.safety_auto_share_text_color));
				mStateView.setTextColor(getResources().getColor(R.color.safety_timer_tip_color));
			} else {
				mTitleView.setTextColor(getResources().getColor(R.color.auto_travel_share_text_disable_color));
				mStateView.setTextColor(getResources().getColor(R.color.auto_travel_share_text_disable_color));
			}
		}
		setEnabled(clickable);
		setClickable(clickable);
	}

	/**
	 * A null state is ignored; a non-null state also forces the state view visible.
	 */
	public void setState (String state) {
		if (null != mStateView && null != state) {
			mStateView.setVisibility(View.VISIBLE);
			mStateView.setText(state);
		}
	}

	public void setTitle (String title) {
		if (null != mTitleView && null != title) {
			mTitleView.setText(title);
		}
	}

	/**
	 * A missing resource is caught and logged, which leaves title null. setTitle(String) ignores
	 * null, so the old title stays.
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

	
	/**
	 * Unlike setTitle(int), a missing resource here throws Resources.NotFoundException to the
	 * caller.
	 */
	public void setState (int resId) {
		String state = getResources().getString(resId);

		if (null != mStateView) {
			mStateView.setVisibility(View.VISIBLE);
			mStateView.setText(state);
		}
	}
}
