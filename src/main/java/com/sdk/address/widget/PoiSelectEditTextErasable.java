/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and
 * non-empty text, tracking this through its own focus and text callbacks. Lifting a finger over
 * the icon area clears the text and notifies the ClearListener first. When system accessibility is
 * on at construction, an EditTextAccessHelper delegate exposes the icon, and hover events over it
 * go to that helper. Paste menu shows and paste clicks are reported to tracking, and a static
 * helper builds a horizontal shake animation.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.widget.accessHelper.EditTextAccessHelper;
import com.sdk.address.widget.accessHelper.EditTextAccessHelperListener;
import com.sdk.poibase.PoiBaseLog;

public class PoiSelectEditTextErasable extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    public Drawable clearIcon;
    public ClearListener clearListener = null;

    /**
     * 无障碍辅助
     */
    public EditTextAccessHelper accessHelper;

    public PoiSelectEditTextErasable(Context context) {
        this(context, null);
    }

    public PoiSelectEditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PoiSelectEditTextErasable(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * Converts 8dp to pixels with the system display density, e.g. density 3 gives 24.
     */
    private int getDeletePaddingRight() // 8dp 对应的像素值
    {
        return Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Padding and icon gap are raw 20 pixels, not dp. The icon gets bounds at its intrinsic size
     * because setCompoundDrawables draws with the bounds it is given. Registers itself as focus
     * listener, so a focus listener set later from outside replaces this one. The accessibility
     * delegate exists only if the setting was on here; any error is logged and the field stays
     * without it.
     */
    private void initClearIcon() {
        getDeletePaddingRight();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight()
                + 20, getPaddingBottom());
        // 获取清除按钮图标
        clearIcon = getResources()
                .getDrawable(R.drawable.poi_one_address_new_delete_icon);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setCompoundDrawablePadding(20);
        // 初始化时清除按钮设置为不可见状态
        setClearIconVisible(false);

        // 设置焦点变化的监听器
        setOnFocusChangeListener(this);
        // 根据输入框输入值的改变来更新清除按钮的显示状态
        addTextChangedListener(this);

        try {
            if (Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1) {
                PoiBaseLog.log("PoiSelectEditTextErasable", "accessibilityEnabled is able...");
                ViewCompat.setAccessibilityDelegate(this, accessHelper = new EditTextAccessHelper(this, this, clearIcon, new EditTextAccessHelperListener() {

                    @Override
                    public void onClearClick() {
                        clearText();
                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PoiBaseLog.log("PoiSelectEditTextErasable", "init accessibility exception...");
        }
    }

    /**
     * 清除输入内容
     */
    public void clearText() {
        // Acts only while the icon is shown; the listener runs before the text is emptied, so it
        // still sees the old text.
        if (clearIcon.isVisible()) {
            if (clearListener != null) {
                clearListener.onClear();
            }
            setText("");
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // 悬停在清除图标上时交给无障碍辅助处理，否则交给父类处理
        boolean accessibilityEnabled = false;
        // The setting is read on every hover event. The icon area is every x past width minus
        // right padding minus icon width, e.g. 600 - 40 - 48 = 512.
        try {
            PoiBaseLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...");
            accessibilityEnabled = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1;
            if (accessibilityEnabled && accessHelper != null) {
                if (clearIcon.isVisible() && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    PoiBaseLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...  x: " + event.getX() + "  value: " + (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
                    return accessHelper.dispatchHoverEvent(event);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            PoiBaseLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent accessibility exception...");
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        PoiSelectorAddressTrack.trackPasteShow();
        super.onCreateContextMenu(menu);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 此处为得到焦点时的处理内容
        if (hasFocus) {
            // Regaining focus shows the icon only when there is text to clear.
            setClearIconVisible(getText().length() > 0);
        } else {
            // 此处为失去焦点时的处理内容
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste){
            PoiSelectorAddressTrack.trackPasteClick();
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while focused, so text set on an unfocused field does not show the icon.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 图标显示状态变化
     */
    public void setClearIconVisible(boolean isShow) {
        Drawable right = isShow ? clearIcon : null;
        // The drawable's own visible flag is what clearText, onTouchEvent and dispatchHoverEvent
        // check; the other three compound drawables are kept.
        clearIcon.setVisible(isShow, false);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = clearIcon;
        boolean isInnerWidth, isInnerHeight; // 触摸点在控件内部
        int x = (int) event.getX();
        // The hit test is horizontal only, using the same right-edge area as dispatchHoverEvent;
        // height is always treated as inside.
        isInnerWidth = x > (getWidth() - getPaddingRight() - drawable
                .getIntrinsicWidth());
        isInnerHeight = true;

        if (drawable != null && drawable.isVisible()) {
            if (isInnerHeight && isInnerWidth
                    ) {
                // 判断动作：手指抬起时清空输入框文本，按下时不做处理
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (clearListener != null) clearListener.onClear();
                    setText("");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // DOWN is consumed so the matching UP reaches this view; other actions over
                    // the icon fall through to the superclass.
                    return true; // 拦截掉按下后不做任何处理
                }
            }
        }

        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // On these exceptions from the superclass the cursor moves to the end of the text and
            // the event still counts as handled.
            Selection.setSelection(getText(), getText().length());
        } catch (IndexOutOfBoundsException e) {
            Selection.setSelection(getText(), getText().length());
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 清除图标监听接口
     */
    public static interface ClearListener {
        /**
         * 点击清除按钮
         */
        public void onClear();
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves up to 10 pixels along x; CycleInterpolator repeats that counts times within the
        // 1000 ms, so counts equals shakes per second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void shake() {
        // Attaches a shake of five cycles in one second to this view.
        this.setAnimation(createShakeAnimation(5));
    }

}
