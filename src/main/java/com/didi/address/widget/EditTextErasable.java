/*
 * A search input that shows a clear icon in its right compound-drawable slot and empties the text
 * when that icon is tapped. initView registers the view as its own focus, text-change and
 * editor-action listener. Focus changes and edits therefore feed setClearIconVisible, which shows
 * the icon only while the field is focused and holds text, unless hideClearIcon is set.
 * onTouchEvent reads the icon's visible flag to choose between clearing on ACTION_UP and normal
 * EditText touch handling. The search IME action hides the soft keyboard, and a static helper
 * builds a horizontal shake animation.
 */
package com.didi.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.didi.address.R;

/**
 * A EditText with a X at its right end.
 */
public class EditTextErasable extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    // 清理文本内容的图标
    public Drawable deleteIcon;

    /**
     * When true, setClearIconVisible only marks the icon invisible and returns at once, leaving
     * the compound drawables as they are.
     */
    public boolean hideClearIcon;

    public EditTextErasable(Context context) {
        this(context, null);
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Every constructor ends here, and initView runs after super, so the extra right padding is
     * added on top of padding from attrs or style.
     */
    public EditTextErasable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public interface ClearListener {
        /**
         * call back when deleteIcon is touched, the view should be cleared
         */
        void onClear();
    }

    private void initView() {
        int defaultDeletePaddingRight = getDeletePaddingRight();
        // Adds 13dp to the existing right padding, e.g. 26px at density 2.0, so the text stops
        // before the icon.
        setPadding(getPaddingLeft(), getPaddingTop(), defaultDeletePaddingRight + getPaddingRight(), getPaddingBottom());
        deleteIcon = getResources().getDrawable(R.drawable.address_search_delete_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size before the icon is first shown.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    /**
     * Moves the view up to 10px to the right and back; CycleInterpolator runs pCounts sine cycles
     * over the 1000ms duration, so 5 gives five 200ms shakes.
     */
    public static Animation createShakeAnimation(int pCounts) {
        TranslateAnimation at = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        at.setInterpolator(new CycleInterpolator((float) pCounts));
        at.setDuration(10 * 100);
        return at;
    }

    private int getDeletePaddingRight() {
        // Uses the system display metrics rather than the view's; at density 3.0 this is
        // round(39.0) = 39px.
        return Math.round(13 * Resources.getSystem().getDisplayMetrics().density);
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Called before setText(""), so the listener still sees the old text.
     */
    public ClearListener clearListener = null;


    /**
     * show or hide the X, unless it is hidden by setHideClearIcon
     *
     * @param visible
     */
    public void setClearIconVisible(boolean visible) {
        if (isHideClearIcon()) {
            deleteIcon.setVisible(false, false);
            return;
        }

        // Only the right slot is swapped; left, top and bottom drawables are passed back
        // unchanged, and the visible flag set above is what onTouchEvent tests.
        Drawable right = visible ? deleteIcon : null;
        deleteIcon.setVisible(visible, false);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on an empty field keeps the icon hidden; losing focus always hides it.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while unfocused, such as setText from code, leave the icon as it is.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // Example: width 600, right padding 46, icon 48 gives a hit zone of x > 506; only
        // ACTION_UP there clears, while DOWN and MOVE in that zone go to the else branch.
        if (deleteIcon.isVisible() && x > getWidth() - getPaddingRight() - deleteIcon.getIntrinsicWidth()
                && event.getAction() == MotionEvent.ACTION_UP) {
            if (clearListener != null) {
                clearListener.onClear();
            }
            // Emptying the text fires onTextChanged, which hides the icon when the field has
            // focus.
            setText("");
        } else {
            // 将光标移至文字末尾
            try {
                // If the superclass throws either exception, the cursor is moved to the end of the
                // text and the event is consumed.
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                Selection.setSelection(getText(), getText().length());
                return true;
            } catch (IndexOutOfBoundsException e) {
                Selection.setSelection(getText(), getText().length());
                return true;
            }
        }
        return true;
    }

    /**
     * Example: icon width 48 at density 2.0 gives 144 + 26 = 170, so on a 600px view any x above
     * 430 counts.
     */
    public final boolean isTouchOnDeleteIcon(MotionEvent event) {
        // A wider test than onTouchEvent uses: three icon widths plus 13dp, measured back from
        // the view's right edge.
        int deleteIconLength = deleteIcon.getIntrinsicWidth() * 3 + getDeletePaddingRight();
        int right = getWidth();
        return event.getX() > right - deleteIconLength;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the editor's default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            return true;
        }
        return false;
    }

    public void startShake() {
        // Five cycles over one second, per createShakeAnimation.
        this.setAnimation(createShakeAnimation(5));
    }

    public boolean isHideClearIcon() {
        return hideClearIcon;
    }

    public void setHideClearIcon(boolean hideClearIcon) {
        this.hideClearIcon = hideClearIcon;
    }

}
