/*
 * Shows the orange assistant icon as an image view whose background is the icon itself. It starts
 * hidden with a default background, and setStatus maps numeric states to visibility and
 * background. setStyle has IconStyle switch among four style indices, chosen from the requested
 * style and from whether the presenter reports an active state, and does nothing while the view is
 * gone.
 */
package com.didi.map.sdk.assistant.orange.defaultimpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.orange.OrangeViewState;
import com.didi.map.sdk.assistant.orange.ui.IconStyle;

public class DefaultAssistantOrangeView extends AppCompatImageView
		implements IAssistantOrangeView<IOrangeAssistantPresenter> {

	public static final String TAG = "DefaultOrangeView";

	public IOrangeAssistantPresenter presenter;

	public IconStyle iconStyle;


	public DefaultAssistantOrangeView(@NonNull Context context) {
		this(context, null);
	}

	public DefaultAssistantOrangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultAssistantOrangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void log(String msg) {
		// Every message gets the same suffix appended, so each entry from this view ends with it
		// after the text.
		NaviAssistantLogger.getInstance().log(TAG, msg + "VoiceManager");
	}

	/**
	 * 初始化
	 */
	private void init() {
		log("*****init start****");
		setBackgroundResource(R.drawable.ddvoice_default_orange_bg);
		// The icon stays hidden until setStatus receives a state that makes it visible.
		setVisibility(View.GONE);
	}

	@Override
	public View getRealView() {
		return this;
	}

	@Override
	public void setIcon(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	@Override
	public void setPresenter(IOrangeAssistantPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void setStyle(int style) {
		// Style changes are dropped, not deferred, while hidden, so another setStyle call is
		// needed once the view is visible.
		if (getVisibility() == GONE) {
			NaviAssistantLogger.getInstance().log(TAG, "switchStyle but not visible");
			return;
		}
		// IconStyle is created on the first visible style change and reused after that.
		if (iconStyle == null) {
			iconStyle = new IconStyle(getContext(), this);
		}
		boolean activeState = isStateActive();
		// Example: style 1 with an active presenter switches to index 3, or to 2 when inactive;
		// style 0 gives 1 or 0; any other style changes nothing.
		if (style == 0) {
			iconStyle.switchStyle(activeState ?
					1 : 0);
		} else if (style == 1) {
			iconStyle.switchStyle(activeState ?
					3 : 2);
		}
	}

	public final boolean isStateActive() {
		// With no presenter attached, the view counts as inactive.
		if (presenter == null) return false;
		return OrangeViewState.isActive(presenter.getStyle());
	}

	@Override
	public void setStatus(int stat) {
		log("setState state=" + stat);
		// States 300 and 500 both show the forbidden icon, 400 and 200 hide the view, 1 shows it
		// without touching the background, and unlisted values leave the view unchanged.
		if (stat == 300) {
			setVisibility(VISIBLE);
			setBackgroundResource(R.drawable.orange_icon_forbidden);
		} else if (stat == 0) {
			setVisibility(VISIBLE);
			setBackgroundResource(R.drawable.ddvoice_default_orange_bg);
		} else if (stat == 1) {
			setVisibility(VISIBLE);
		} else if (stat == 400) {
			setVisibility(GONE);
		} else if (stat == 500) {
			setVisibility(VISIBLE);
			setBackgroundResource(R.drawable.orange_icon_forbidden);
		} else if (stat == 200) {
			setVisibility(GONE);
		}
	}
}
