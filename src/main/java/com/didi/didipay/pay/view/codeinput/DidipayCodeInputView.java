/*
 * Lays out a row of single-character code boxes, each a DidipayCodeInputEditText, and joins their
 * contents into one code. The box count comes from the CodeLength attribute, defaulting to 4, and
 * each box is sized from the screen width. Typing into the focused box trims it to one character,
 * moves focus to the next box and, once no box is empty, hands the joined code to
 * InputCompleteListener. A delete on an empty box clears and focuses the previous one, and focus
 * changes swap each box between orange and gray backgrounds. The codes list built in initView is
 * the shared state every other method reads, so it must exist before initInputType or any public
 * method runs.
 */
package com.didi.didipay.pay.view.codeinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.didipay.R;
import com.didi.didipay.pay.util.DidipayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 密码输入Layout
 */
public class DidipayCodeInputView extends LinearLayout {

    private static final String TAG = "DidipayCodeInputView";

    private static final int DEFAULT_CODE_LENGTH = 4;

    /**
     * Boxes in left-to-right order; a box's list index is its position for focus moves and for the
     * order in getCode.
     */
    private List<DidipayCodeInputEditText> codes;

    private int editNum;
    private InputCompleteListener inputCompleteListener;
    private ClearCodeListener clearCodeListener;

    public DidipayCodeInputView(Context context) {
        super(context);
        // This constructor skips initInputType, so the boxes keep the number-password type set by
        // DidipayCodeInputEditText.
        initView(context, null);
    }

    public DidipayCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        // Must follow initView, because initInputType walks the codes list that initView builds.
        initInputType(context, attrs);
    }

    public DidipayCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initInputType(context, attrs);
    }

    /**
     * 判断input是否填完
     */
    private void checkComplete() {
        // Stops at the first empty box, so the listener only fires when every box holds text; with
        // four boxes holding "1","2","","" it returns at the third box.
        for (EditText editText : codes) {
            if (!isCodeReady(editText)) {
                return;
            }
        }
        if (inputCompleteListener != null) {
            inputCompleteListener.onInputComplete(getCode());
        }
    }

    /**
     * 判断输入是否为空
     */
    private boolean isCodeReady(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * EditTextType for outside initialize
     */
    private void initInputType(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DidipayCodeInputView);
        //get outside set text type
        int inputType = t.getInt(R.styleable.DidipayCodeInputView_android_inputType, -1);
        // -1 marks the attribute as absent, and only positive values are applied, so a value of 0
        // also leaves the boxes unchanged.
        if (inputType > 0) {
            for (EditText editText : codes) {
                editText.setInputType(inputType);
            }
        }
        t.recycle();
    }

    /**
     * 输入框初始化及布局动态设置
     */
    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.didipay_view_code_input, this);
        LinearLayout code_layout = findViewById(R.id.didipay_codeinput_layout);
        float screenWidth = DidipayUtils.getWidth(context);
        float density = DidipayUtils.getDensity(context);
        // Example: a 1080-pixel screen at density 3 gives 1080 - 120 = 960 px, so each box is 960
        // / 7 = 137 px square, with a 137 / 5 = 27 px gap.
        int widthPixels = (int) (screenWidth - 40 * density);
        int codeItemWidth = widthPixels / 7;
        //initialize and get the xml parameter for edittext
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyCoedEdit);
        editNum = t.getInt(R.styleable.MyCoedEdit_CodeLength, DEFAULT_CODE_LENGTH);
        t.recycle();
        //init edittexts
        codes = new ArrayList<>();
        for (int i = 0; i < editNum; i++) {
            View item_layout = View.inflate(getContext(), R.layout.didipay_codeinput_edit, null);
            DidipayCodeInputEditText codeInputEditText = item_layout.findViewById(R.id.didipay_codeinput_edit_area);
            // Each box gets an index-based content description, "s0", "s1" and so on, in layout
            // order.
            String tag = "s" + i;
            codeInputEditText.setContentDescription(tag);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) codeInputEditText.getLayoutParams();
            layoutParams.height = codeItemWidth;
            layoutParams.width = codeItemWidth;
            layoutParams.weight = 1;
            // The last box gets no right margin, so there is no trailing gap after it.
            if (i == editNum - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, codeItemWidth / 5, 0);
            }
            codeInputEditText.setVisibility(VISIBLE);
            codes.add(codeInputEditText);
            // The inflated item layout is added to the row, not the edit text alone, so the layout
            // params set above act inside that item.
            code_layout.addView(item_layout);
        }
        // One listener instance of each kind serves all the boxes; the text listener finds its box
        // by focus, not by which Editable changed.
        CodeFocusChangeListener focusChangeListener = new CodeFocusChangeListener();
        CodeTextChangedListener textChangedListener = new CodeTextChangedListener();

        for (DidipayCodeInputEditText codeInput : codes) {
            codeInput.setOnFocusChangeListener(focusChangeListener);
            codeInput.addTextChangedListener(textChangedListener);
            //before delete Keyevent
            codeInput.setDelKeyEventListener(new DidipayCodeInputEditText.OnDelKeyEventListener() {
                @Override
                public void onDeleteClick(DidipayCodeInputEditText edit) {
                    // This callback runs before the delete takes effect, so empty text means the
                    // box was already empty and the delete should step back; a box holding a digit
                    // just loses it normally.
                    if (TextUtils.isEmpty(edit.getText().toString())) {
                        //move focus to the previous box
                        moveToForward(edit);
                    }
                }
            });
        }
    }

    /**
     * 前一个
     */
    private void moveToForward(EditText edit) {
        //move focus
        int index = codes.indexOf(edit);
        // Index 0 (first box) or -1 (not in the list) leaves focus where it is. Clearing the
        // previous box fires afterTextChanged with empty text, which returns early, so focus
        // doesn't bounce forward.
        if (index > 0) {
            //clear the previous box
            codes.get(index - 1).setText("");
            //focus
            codes.get(index - 1).requestFocus();
        }
    }

    /**
     * 从最后一个已填写的输入框往前移动
     */
    public void moveToForward() {
        EditText lastEditText = null;
        // Scans from the end for the last filled box, and that box is then cleared and
        // focused. If every box is empty, the loop stops on the first box and nothing changes.
        for (int i = codes.size() - 1; i >= 0; i--) {
            lastEditText = codes.get(i);
            if (!TextUtils.isEmpty(lastEditText.getText().toString())) {
                break;
            }
        }
        if (lastEditText != null && !TextUtils.isEmpty(lastEditText.getText().toString())) {
            lastEditText.setText("");
            lastEditText.requestFocus();
        }
    }

    /**
     * 获取密码
     */
    public String getCode() {
        // Empty boxes add nothing, so a partly filled row gives a string shorter than the box
        // count.
        StringBuilder sb = new StringBuilder();
        for (EditText codeInputEditText : codes) {
            sb.append(codeInputEditText.getText().toString());
        }
        return sb.toString();
    }

    /**
     * 控制焦点
     */
    public void setFocus(int focusIndex) {
        // focusIndex counts from 1: 1 focuses the first box and 3 the third, and 0 or negative
        // also picks the first. Values above the box count are out of range.
        if (focusIndex > 0) {
            codes.get(focusIndex - 1).requestFocus();
        } else {
            codes.get(0).requestFocus();
        }
        // The first box is passed to KeyboardHelper whatever index was focused above.
        KeyboardHelper.showInputMethod(getContext(), codes.get(0));
    }

    /**
     * 获取EditText
     */
    public EditText getCodeView(int position) {
        // Returns null both before the boxes exist and for a position outside 0 to size - 1.
        if (codes == null) {
            return null;
        }
        if (position < 0 || position >= codes.size()) {
            return null;
        }
        return codes.get(position);
    }

    /**
     * 清空界面密码
     */
    public void clearCode() {
        for (EditText codeInputEditText : codes) {
            // Each setText fires afterTextChanged with empty text, which returns early, so
            // clearing never advances focus or reports completion.
            codeInputEditText.setText("");
            codeInputEditText.setBackgroundResource(R.drawable.didipay_shape_bts_btn_gray_box_nor);
        }
        //focus
        codes.get(0).requestFocus();
        // Set by hand after requestFocus: if the first box already had focus, no focus change
        // fires, and the loop above has just grayed it.
        codes.get(0).setBackgroundResource(R.drawable.didipay_shape_bts_btn_orange_box_nor);
        if (clearCodeListener != null) {
            clearCodeListener.onClearCode();
        }
    }

    public class CodeFocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Orange marks the focused box and any filled box; only a box that is both empty and
            // unfocused turns gray.
            EditText editText = (EditText) v;
            if (hasFocus) {
                editText.setBackgroundResource(R.drawable.didipay_shape_bts_btn_orange_box_nor);
            } else {
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setBackgroundResource(R.drawable.didipay_shape_bts_btn_orange_box_nor);
                } else {
                    editText.setBackgroundResource(R.drawable.didipay_shape_bts_btn_gray_box_nor);
                }
            }
        }
    }

    public class CodeTextChangedListener extends DidipayTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // isFirst is true when the cursor sits after the first character, meaning the new
            // character was typed before the old one.
            boolean isFirst = false;
            int focusPosition = -1;
            for (int i = 0; i < codes.size(); i++) {    //get the focus editex
                if (codes.get(i).isFocused()) {
                    //is the cursor after the first character
                    isFirst = codes.get(i).getSelectionStart() == 1;
                    focusPosition = i;
                }
            }
            // Runs only when some box has focus; the focused box is assumed to be the one that
            // changed.
            if (focusPosition >= 0 && focusPosition <= codes.size()) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                if (s.length() > 1) { //会重复输入调用
                    // 取一个字符
                    s.replace(0, s.length(), s.toString(), isFirst ? 0 : s.length() - 1, isFirst ? 1 : s.length());
                } else {
                    //next focus
                    if (focusPosition + 1 < codes.size()) {
                        // On the last box focus stays put, and only the completion check runs.
                        codes.get(focusPosition + 1).requestFocus();
                    }
                    //check if input complete
                    checkComplete();
                }
            }
        }
    }

    /**
     * 输入完成回调监听
     */
    public interface InputCompleteListener {
        void onInputComplete(String code);
    }

    /**
     * 设置输入完成监听
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 清空密码回调监听
     */
    public interface ClearCodeListener {
        void onClearCode();
    }

    public void setClearCodeListener(ClearCodeListener clearCodeListener) {
        this.clearCodeListener = clearCodeListener;
    }

    /**
     * 设置密码
     */
    public void setCode(String smsCode) {
        // Only strings of exactly four characters are applied, whatever the box count; each
        // character fills one box in order, and setting text fires afterTextChanged for each box.
        if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 4) {
            for (int i = 0; i < codes.size(); i++) {
                // With more boxes than characters the loop stops early; with fewer boxes the extra
                // characters are dropped by the loop bound.
                if (i < smsCode.length()) {
                    codes.get(i).setText(String.valueOf(smsCode.charAt(i)));
                } else {
                    break;
                }
            }
        }
    }
}
