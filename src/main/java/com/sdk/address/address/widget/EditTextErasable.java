/*
 * Adds a clear icon, drawn as the right compound drawable, to an AppCompat edit text. The icon
 * shows while the text is non-empty, and a focus change shows it only while the view is focused.
 * The view listens to its own focus and text changes to toggle the icon. Its touch handling
 * empties the text when a press both starts and ends near the right edge, then notifies an
 * optional ClearListener. When the system accessibility setting is on at construction, an access
 * helper takes hover events over the icon.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.sdk.address.R;
import com.sdk.address.widget.accessHelper.EditTextAccessHelper;
import com.sdk.address.widget.accessHelper.EditTextAccessHelperListener;
import com.sdk.poibase.PoiBaseLog;

/**
 * 描述：自定一个带清除的EditText
 */
public class EditTextErasable extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon;
    public ClearListener clearListener = null;
    /**
     * Set by a DOWN in the clear zone while the icon is showing and reset on UP or CANCEL, so a
     * clear needs both ends of the press in the zone.
     */
    public boolean clearPressed = false;
    /**
     * 无障碍助手
     */
    public EditTextAccessHelper accessHelper;

    public EditTextErasable(Context context) {
        this(context, null);
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextErasable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /***
     * 判断点击的位置是在图片区域内
     */
    private boolean isInClearIconArea(MotionEvent event) {
        // The hit zone is the extra padding plus three icon widths, counted back from getWidth().
        // For example, with getWidth() 600, padding 14 and a 24 px icon, edge is 86 and touches
        // with x > 514 count.
        int edge = this.getDeletePaddingRight() + clearIcon.getIntrinsicWidth() * 3;
        return (this.getWidth() - edge < event.getX());
    }

    /**
     * 初始化
     */
    private void init() {
        // 右内边距增加 7dp
        int deletePaddingRight = getDeletePaddingRight();
        // Widens the right padding so the text stops short of the icon; isInClearIconArea counts
        // the same extra amount.
        setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight() + deletePaddingRight, getPaddingBottom());

        clearIcon = getResources().getDrawable(R.drawable.poi_one_address_edittext_delete);
        // setCompoundDrawables draws with whatever bounds a drawable already has, so the icon is
        // sized to its intrinsic width and height here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // Starts hidden; onFocusChange and onTextChanged turn it on later.
        setClearIconVisible(false);

        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);

        // 这里判断是不是开启了无障碍环境
        try {
            // Read once here; if the setting is missing the exception is caught and accessHelper
            // stays null, so hover events go straight to the superclass.
            int accessibilityEnabled = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabled == 1) {
                PoiBaseLog.log("EditTextErasable", "accessibilityEnabled is able...");
                // The helper's clear action goes through clearText, which notifies the listener
                // before emptying the text.
                accessHelper = new EditTextAccessHelper(this, this, clearIcon, new EditTextAccessHelperListener() {
                    @Override
                    public void onClearClick() {
                        // 点击建响应
                        clearText();
                    }
                });
                // 设置delegate
                ViewCompat.setAccessibilityDelegate(this, accessHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PoiBaseLog.log("EditTextErasable", "init accessibility exception...");
        }

    }

    private int getDeletePaddingRight() {
        // Uses the system display density; density 2.0 gives 14 pixels.
        int padding = Math.round(7 * Resources.getSystem().getDisplayMetrics().density);
        return padding;
    }

    /**
     * 清空Text
     */
    public void clearText() {
        // Gated on the drawable's own isVisible() flag, not on whether it is currently set as the
        // right drawable.
        if (clearIcon.isVisible()) {
            if (this.clearListener != null) {
                this.clearListener.onClear();
            }
            setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        try {
            PoiBaseLog.log("EditTextErasable", "dispatchHoverEvent motionEvent...");
            // Re-read on every hover event so routing follows the current setting, though the
            // helper exists only if the setting was on at construction.
            int accessibilityEnabled = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabled == 1 && accessHelper != null) {
                // This zone uses the full right padding, which already includes the extra 7 dp;
                // with width 600, padding 30 and a 24 px icon, only x above 546 goes to the
                // helper.
                if (clearIcon.isVisible() && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
                    PoiBaseLog.log("EditTextErasable", "dispatchHoverEvent motionEvent...  x: " + event.getX() + "  value: " + (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
                    return accessHelper.dispatchHoverEvent(event);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            PoiBaseLog.log("EditTextErasable", "dispatchHoverEvent accessibility exception...");
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 有焦点且有内容时,才开启“清空输入”按钮.当输入有变化时,“清空输入”按钮可见或不可见

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every change, setText included, whatever the focus, so text set on an unfocused
        // view also shows the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Index 2 is the right drawable, so a DOWN counts only while the icon is showing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCompoundDrawables()[2] != null
                && isInClearIconArea(event)) {
            this.clearPressed = true;
        }

        if (clearPressed && event.getAction() == MotionEvent.ACTION_UP && isInClearIconArea(event)) {
            // Here the listener is told after the text is emptied, the reverse of clearText.
            setText("");
            setClearIconVisible(false);
            if (this.clearListener != null) {
                this.clearListener.onClear();
            }
            consumed = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.clearPressed = false;
        }
        try {
            // A clearing UP is not passed on to the superclass; errors thrown by the superclass's
            // touch handling are absorbed by moving the cursor to the end of the text and
            // reporting the event as handled.
            return consumed ? true : super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        } catch (IndexOutOfBoundsException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        }
    }

    /**
     * 是否显示“清空输入”按钮
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? this.clearIcon : null;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void shake() {
        // Attaches a five-cycle shake through setAnimation.
        setAnimation(createShakeAnimation(5));
    }

    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator swings the offset between 10 pixels right and 10 pixels left of the
        // start, counts times within the 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * Called when the text is cleared through a touch on the icon or through clearText.
     */
    public interface ClearListener {

        public void onClear();
    }
}
