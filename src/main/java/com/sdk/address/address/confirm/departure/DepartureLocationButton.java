/*
 * A FrameLayout button that switches between three states: collapsed to an icon, expanded to icon
 * plus text, and a text-hidden mode with its own icon. Each constructor inflates the layout and
 * precomputes two pixel widths. expand, collapse and hide update state and the container margin,
 * then build an AnimatorSet that tweens this view's layout width, cross-fades the three icons, and
 * fades and slides the text. The animatorSet field holds the current set, so a new transition
 * cancels the running one, and previousState tells collapse and hide which width to start from.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

public class DepartureLocationButton extends FrameLayout {
	
	/**
	 * Spacing values in dp, passed to PoiSelectUtils.dpToPx both for the width sums in init and
	 * for the container's right margin.
	 */
	public static final float SPACING_LARGE = 9.0f;
	public static final float SPACING_SMALL = 7.0f;
	public static final float SPACING_TINY = 4.0f;
	public static final int NORMAL_COLOR = Color.parseColor("#444444");
	public static final int HIGHLIGHT_COLOR = Color.parseColor("#FF7B7B");
	
	
	/**
	 * Pixel widths computed once in init; they are the endpoints the width animator writes into
	 * this view's layout params.
	 */
	public int collapsedWidth = 0;
	public int expandedWidth = 0;
	
	// 0: 收起, 1: 展开, 2: 隐藏文字
	public int state = 0;
	/**
	 * Records the state before the last collapse or hide; expand does not update it.
	 */
	private int previousState = 0;
	
	public AppCompatImageView normalIcon;
	public AppCompatImageView normalOptIcon;
	public AppCompatImageView abnormalIcon;
	public TextView contentView;
	public FrameLayout buttonContainer;
	
	/**
	 * Only read by onTintUpdate; while it is null, tint updates do nothing.
	 */
	public VectorDrawable tintDrawable;
	
	public DepartureLocationButton(@NonNull Context context) {
		super(context);
		init(context);
	}
	
	public DepartureLocationButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DepartureLocationButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public DepartureLocationButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	
	/**
	 * Called by every constructor, so the child view fields are bound and both widths are set
	 * before any state change.
	 */
	public final void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.poi_one_address_location_button, this);

		buttonContainer = findViewById(R.id.fl_btn_container);
		normalIcon = findViewById(R.id.iv_location_icon_normal);
		normalOptIcon = findViewById(R.id.iv_location_icon_normal_opt);
		abnormalIcon = findViewById(R.id.iv_location_icon_abnormal);
		contentView = findViewById(R.id.tv_content);
		
		
		// 测量文字宽度
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		// Both specs are UNSPECIFIED, so measure reports the text's natural width with no parent
		// limit; since this runs inside the constructor, it reflects the text the layout was
		// inflated with.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = contentView.getMeasuredWidth();
		
		int spcLg = PoiSelectUtils.dpToPx(context, SPACING_LARGE);
		int spcTiny = PoiSelectUtils.dpToPx(context, SPACING_TINY);
		int iconWidth = PoiSelectUtils.dpToPx(context, 18.0f);
		int spcSm = PoiSelectUtils.dpToPx(context, SPACING_SMALL);
		
		// Counting in dp before conversion, collapsed is 18 + 9 + 9 + 7 = 43 dp.
		collapsedWidth = iconWidth + spcLg + spcLg + spcSm;
		// Adds a 4 dp gap plus the measured text, so expanded is about 47 dp plus the text width,
		// for example 47 dp plus 60 px of text.
		expandedWidth = iconWidth + spcLg + spcTiny + measuredWidth + spcLg + spcSm;
		
	}
	
	
	public boolean isCollapsed() {
		return state == 0;
	}

	/**
	 * True only in state 2, the text-hidden mode entered through hide().
	 */
	public boolean isOperationMode() {
		return state == 2;
	}
	
	public void expand() {
		// Returns early when already expanded, so repeated calls do not restart the animation; the
		// width always grows from collapsedWidth.
		if (state == 1) return;
		state = 1;
		
		// The cast requires the container's parent to be a LinearLayout; any other parent throws
		// ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)buttonContainer.getLayoutParams();
		lp.rightMargin = PoiSelectUtils.dpToPx(getContext(), SPACING_TINY);
		buttonContainer.setLayoutParams(lp);
		// Made visible before the fade starts so the alpha and slide can be seen; collapse only
		// hides it once the width animation ends.
		contentView.setVisibility(View.VISIBLE);
		
		animateExpand();
	}

	public void collapse() {
		if (state == 0) return;
		previousState = state;
		state = 0;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)buttonContainer.getLayoutParams();
		lp.rightMargin = PoiSelectUtils.dpToPx(getContext(), SPACING_LARGE);
		buttonContainer.setLayoutParams(lp);
		
		animateCollapse();
	}

	public void hide() {
		if (state == 2) return;
		previousState = state;
		state = 2;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)buttonContainer.getLayoutParams();
		lp.rightMargin = PoiSelectUtils.dpToPx(getContext(), SPACING_TINY);
		buttonContainer.setLayoutParams(lp);
		// The text goes GONE at once, so its fade and slide in animateHide run on a view that is
		// not drawn.
		contentView.setVisibility(View.GONE);
		
		animateHide();
	}
	
	
	/**
	 * Shared by the three animate methods; only the most recent set is kept.
	 */
	public AnimatorSet animatorSet = null;
	
	public final void animateExpand() {
		
		// Cancelling first stops two sets from writing width and alpha at the same time.
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();

		int from = collapsedWidth;
		int to = expandedWidth;
		
		ValueAnimator widthAnimator = createWidthAnimator(from, to);

		// Visibility switches immediately; the alpha animators on the now GONE icons have no
		// visible effect, so only the shown icon visibly fades in.
		abnormalIcon.setVisibility(View.VISIBLE);
		normalIcon.setVisibility(GONE);
		normalOptIcon.setVisibility(GONE);

		ValueAnimator aAlpha = createAbnormalAlphaAnimator(0f, 1f);
		ValueAnimator nAlpha = createNormalAlphaAnimator(1f, 0f);
		ValueAnimator oAlpha = createNormalOptAlphaAnimator(1f, 0f);
		ValueAnimator contentAnimator = createContentAlphaAnimator();

		// The text slides from near the right edge, expandedWidth minus 9 dp, back to its laid-out
		// position, starting 100 ms in.
		int startX = expandedWidth - PoiSelectUtils.dpToPx(getContext(), SPACING_LARGE);
		ValueAnimator translationAnimator = createTranslationAnimator(startX, 0);
		
		animatorSet.playTogether(widthAnimator, nAlpha, aAlpha, oAlpha, contentAnimator, translationAnimator);
		
		animatorSet.start();
	}
	
	
	public final void animateCollapse() {
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();

		
		// Starts from the expanded width only if the button was expanded; coming from hide, both
		// ends are collapsedWidth, so the width stays put.
		int from = previousState == 1 ? expandedWidth : collapsedWidth;
		int to = collapsedWidth;
		
		ValueAnimator widthAnimator = createWidthAnimator(from, to);
		widthAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancelling a set also fires onAnimationEnd; if expand interrupts this collapse,
				// state is already 1, and this check keeps the text visible.
				if (state == 0) {
					contentView.setVisibility(GONE);
				}
			}
		});

		normalIcon.setVisibility(View.VISIBLE);
		normalOptIcon.setVisibility(GONE);
		abnormalIcon.setVisibility(GONE);
		
		ValueAnimator nAlpha = createNormalAlphaAnimator(0f, 1f);
		ValueAnimator aAlpha = createAbnormalAlphaAnimator(1f, 0f);
		// From 1 to 1, so the opt icon's alpha is held at full rather than faded while it is GONE.
		ValueAnimator nOAlpha = createNormalOptAlphaAnimator(1f, 1f);
		ValueAnimator contentAnimator = createContentAlphaAnimator();
		
		int endX = expandedWidth - PoiSelectUtils.dpToPx(getContext(), SPACING_LARGE);
		ValueAnimator translationAnimator = createTranslationAnimator(0, endX);
		
		animatorSet.playTogether(widthAnimator, nAlpha, aAlpha, nOAlpha, contentAnimator, translationAnimator);
		
		animatorSet.start();
		
	}

	public final void animateHide() {
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();

		// Same start width rule as animateCollapse; the width ends at collapsedWidth in both
		// cases.
		int from = previousState == 1 ? expandedWidth : collapsedWidth;
		int to = collapsedWidth;

		ValueAnimator widthAnimator = createWidthAnimator(from, to);
		widthAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (state == 0) {
					contentView.setVisibility(GONE);
				}
			}
		});

		normalOptIcon.setVisibility(VISIBLE);
		abnormalIcon.setVisibility(GONE);
		normalIcon.setVisibility(GONE);

		ValueAnimator nOAlpha = createNormalOptAlphaAnimator(0f, 1f);
		ValueAnimator nAlpha = createNormalAlphaAnimator(1f, 0f);
		ValueAnimator aAlpha = createAbnormalAlphaAnimator(1f, 0f);
		ValueAnimator contentAnimator = createContentAlphaAnimator();

		int startX = expandedWidth - PoiSelectUtils.dpToPx(getContext(), SPACING_LARGE);
		ValueAnimator translationAnimator = createTranslationAnimator(startX, 0);

		animatorSet.playTogether(nAlpha, widthAnimator, aAlpha, nOAlpha, contentAnimator, translationAnimator);

		animatorSet.start();
	}
	
	
	
	/**
	 * Linear 250 ms int tween; the other animators end between 250 and 300 ms, so all run inside a
	 * similar window.
	 */
	public final ValueAnimator createWidthAnimator(int from, int to) {
		ValueAnimator va = ValueAnimator.ofInt(from, to);
		va.setDuration(250);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(this::onWidthUpdate);
		return va;
	}

	/**
	 * getLayoutParams must be non-null, so the view needs layout params, usually from its parent,
	 * before any width animation runs.
	 */
	public final void onWidthUpdate(ValueAnimator animation) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = (Integer) animation.getAnimatedValue();
		setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Animates the text's translationX by property name over 150 ms after a 100 ms delay, ending
	 * 250 ms after start like the width.
	 */
	public final ValueAnimator createTranslationAnimator(int from, int to) {
		View target = contentView;
		ValueAnimator va = ObjectAnimator.ofFloat(target, "translationX", from, to);
		va.setDuration(150);
		va.setInterpolator(new LinearInterpolator());
		va.setStartDelay(100);
		return va;
	}
	
	/**
	 * Every transition fades the text from 0 to 1 over 200 ms after a 100 ms delay, ending at 300
	 * ms.
	 */
	public final ValueAnimator createContentAlphaAnimator() {
		final View target = contentView;
		float from = 0;
		float to = 1;
		
		ValueAnimator va = ObjectAnimator.ofFloat(target, "alpha", from, to);
		va.setDuration(200);
		va.setInterpolator(new LinearInterpolator());
		va.setStartDelay(100);
		return va;
	}

	public final ValueAnimator createAbnormalAlphaAnimator(float from, float to) {
		ValueAnimator va = ValueAnimator.ofFloat(from, to);
		va.setDuration(250);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(this::onAbnormalAlphaUpdate);
		return va;
	}

	/**
	 * The Float cast matches ValueAnimator.ofFloat; the null check skips updates if the icon view
	 * was not found.
	 */
	public final void onAbnormalAlphaUpdate(ValueAnimator animation) {
		View target = abnormalIcon;
		if(target != null) {
			target.setAlpha((Float) animation.getAnimatedValue());
		}
	}

	public final ValueAnimator createNormalAlphaAnimator(float from, float to) {
		ValueAnimator va = ValueAnimator.ofFloat(from, to);
		va.setDuration(250);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(this::onNormalAlphaUpdate);
		return va;
	}

	public final void onNormalAlphaUpdate(ValueAnimator animation) {
		View target = normalIcon;
		if(target != null) {
			target.setAlpha((Float) animation.getAnimatedValue());
		}
	}

	public final ValueAnimator createNormalOptAlphaAnimator(float from, float to) {
		ValueAnimator va = ValueAnimator.ofFloat(from, to);
		va.setDuration(250);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(this::onNormalOptAlphaUpdate);
		return va;
	}

	public final void onNormalOptAlphaUpdate(ValueAnimator animation) {
		View target = normalOptIcon;
		if(target != null) {
			target.setAlpha((Float) animation.getAnimatedValue());
		}
	}


	
	
	/**
	 * ofArgb interpolates each colour channel separately, so from and to are packed ARGB ints such
	 * as NORMAL_COLOR and HIGHLIGHT_COLOR.
	 */
	public final ValueAnimator createTintAnimator(int from, int to) {
		ValueAnimator va = ValueAnimator.ofArgb(from, to);
		va.setDuration(250);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(this::onTintUpdate);
		return va;
	}

	/**
	 * ofArgb yields Integer values, which are applied as the drawable's tint on each frame.
	 */
	public final void onTintUpdate(ValueAnimator animation) {
		Drawable target = tintDrawable;
		if(target != null) {
			target.setTint((Integer) animation.getAnimatedValue());
		}
	}
	
}
