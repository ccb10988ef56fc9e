/*
 * Builds a row of CodeInputEditText boxes, one per code character, and joins their contents into
 * one verification code. Typing in a box moves focus to the next box. Deleting in an empty box
 * clears and focuses the previous box. Text of full code length arriving in one box is treated as
 * a paste and spread one character per box. Once every box is non-empty, checkComplete reports the
 * joined code to the InputCompleteListener, at most once per 1.5 seconds. The shared isPaste flag
 * links onTextChanged, which sets it on a paste, with afterTextChanged, which focuses the last box
 * and clears the flag when the changed text has the full code length.
 */
package com.didi.unifylogin.utils.customview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.utils.LoginConstants;
import com.didi.unifylogin.utils.LoginDisplayMetrics;
import com.didi.unifylogin.utils.LoginLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入框
 */
public class CodeInputView extends LinearLayout {

    /**
     * Box count used when the CodeLength attribute is absent.
     */
    private static final int DEFAULT_CODE_LENGTH = 4;
    /**
     * Together with the height this fixes each box's width-to-height ratio at 47:50, e.g. a 94 px
     * wide box becomes 100 px tall.
     */
    private static final int CODE_EDIT_VIEW_DEFAULT_WIDTH = 47;
    private static final int CODE_EDIT_VIEW_DEFAULT_HEIGHT = 50;
    /**
     * Base gap between boxes in dp, scaled by density when the margin is computed.
     */
    private static final int BOX_DEFAULT_PADDING = 3;
    private static final String TAG = "CodeInputView";

    /**
     * Number of boxes, read once in initView; codes always has this many entries afterwards.
     */
    private int editNum;
    private List<CodeInputEditText> codes;
    private InputCompleteListener inputCompleteListener;
    /**
     * Time of the last completion report, used to throttle checkComplete; starting at 0 lets the
     * first report through.
     */
    private long lastTime = 0;

    /**
     * Set when a full-length paste is detected, and read by afterTextChanged for the boxes that
     * setCode fills.
     */
    boolean isPaste;
    private CopyCodeListener mCopyCodeListener;

    public interface InputCompleteListener {
        /**
         * 输入完成回调
         *
         * @param code 验证码
         */
        void onInputComplete(String code);
    }

    public interface CopyCodeListener {
        void onCopyCode();
    }

    /**
     * This constructor skips initInputType, and initView reads no attributes here, so the default
     * box count and the layout's input type apply.
     */
    public CodeInputView(Context context) {
        super(context);
        initView(context, null);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        initInputType(context, attrs);
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initInputType(context, attrs);
    }

    private void initInputType(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView);
        // Yields -1 when the attribute is unset; only positive values override each box's input
        // type.
        int inputType = typedArray.getInt(R.styleable.CodeInputView_android_inputType, -1);
        if (inputType > 0) {
            for (EditText editText : codes) {
                editText.setInputType(inputType);
            }
        }
        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.login_unify_view_code_input, this);
        LinearLayout layout = findViewById(R.id.ll_code_layout);

        //设置边距
        int widthMargin = (int) context.getResources().getDimension(R.dimen.login_unify_dimen_code_margin);
        int blurRadius = (int) context.getResources().getDimension(R.dimen.login_unify_dimen_code_blur);
        setPadding(widthMargin, 0, widthMargin, 0);

        //获取xml数据
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView);
        editNum = typedArray.getInt(R.styleable.CodeInputView_CodeLength, DEFAULT_CODE_LENGTH);
        typedArray.recycle();

        //计算每个box需要的宽度和margin
        int totalWidth = LoginDisplayMetrics.getWidth(context) - (widthMargin * 2 + blurRadius * 2);
        // The width always reserves 30 dp and divides by 6, whatever editNum is; e.g. totalWidth
        // 1000 at density 3 gives (1000 - 90) / 6 = 151.
        int boxWidth = (int) ((totalWidth - LoginDisplayMetrics.getDensity(context) * 30) / 6);

        LoginLog.write(TAG + " width:" + totalWidth);
        LoginLog.write(TAG + " boxw :" + boxWidth);

        codes = new ArrayList<>();

        for (int i = 0; i < editNum; i++) {
            final int index = i + 1;
            View v = LayoutInflater.from(getContext()).inflate(R.layout.login_unify_code_edit, null);
            CodeInputEditText editText = v.findViewById(R.id.small_login_cod);
            // Each box gets a distinct description, s0, s1 and so on.
            editText.setContentDescription("s" + i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
            lp.width = boxWidth;
            lp.height = boxWidth * CODE_EDIT_VIEW_DEFAULT_HEIGHT / CODE_EDIT_VIEW_DEFAULT_WIDTH;
            lp.weight = 1;
            editText.setLayoutParams(lp);
            editText.setVisibility(VISIBLE);
            //设置输入框读屏后要显示的内容
            editText.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Screen readers announce the box's 1-based position and the total count
                    // instead of its text.
                    info.setText("第" + (index) + "位，共" + editNum + "位");
                }
            });
            codes.add(editText);
            // The wrapper is wider than the box by the blur on both sides, so the blur has room
            // around the box.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lp.width + blurRadius * 2,
                    LayoutParams.WRAP_CONTENT);
            // The default gap is (3 dp in px minus blur, truncated) times 2; e.g. density 3 and
            // blur 4 give (9 - 4) * 2 = 10.
            int margin = (int) (BOX_DEFAULT_PADDING * LoginDisplayMetrics.getDensity(context) - blurRadius) * 2;
            if (editNum == 4) {
                // With exactly four boxes, the leftover width is split over the three gaps; e.g.
                // totalWidth 1000, box 151 and blur 4 give (1000 - 604) / 3 - 8 = 124.
                margin = (totalWidth - (lp.width * 4)) / 3 - blurRadius * 2;
            }
            // Only boxes before the last get a right margin, so the row ends flush.
            if (i != editNum - 1) {
                params.setMargins(0, 0, margin, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            layout.addView(v, params);
        }

        //初始化每一个输入框，给每一个输入框绑定文字变化监听和删除事件监听
        for (CodeInputEditText codeEditText : codes) {
            // Each watcher keeps its box's index in codes, taken once here.
            codeEditText.addTextChangedListener(new CodeTextChangedListener(codes.indexOf(codeEditText)));
            codeEditText.setDelKeyEventListener(new CodeInputEditText.OnDelKeyEventListener() {
                @Override
                public void onDeleteClick(CodeInputEditText editText) {
                    String text = editText.getText().toString();
                    // Since the listener runs before the deletion, a box that still holds a
                    // character deletes it and keeps focus; only a delete in an already empty box
                    // steps back.
                    if (TextUtils.isEmpty(text)) {
                        moveToForward(editText);
                    }
                }
            });
        }
    }

    public void setCopyCodeListener(CopyCodeListener copyCodeListener) {
        this.mCopyCodeListener = copyCodeListener;
    }

    /**
     * Returns at the first empty box. A full code is reported only if 1500 ms have passed since
     * the last report; e.g. a report at t=1000 blocks t=2000 but allows t=2600.
     */
    private void checkComplete() {

        for (EditText code : codes) {
            if (!isCodeReady(code)) {
                return;
            }
        }
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - lastTime < 1500) {
            return;
        }
        lastTime = currentTimestamp;
        LoginLog.write(TAG, "checkComplete");
        if (inputCompleteListener != null) {
            inputCompleteListener.onInputComplete(getCode());
        }
    }

    private boolean isCodeReady(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * 对齐监听，因为光标不能选中前一个输入框中的文字，所以要用这种方式确保至少前一个输入框有内容再点击到下一个框
     */
    private void moveToForward(CodeInputEditText editText) {
        // Nothing happens for the first box, or for a box not in codes (index -1); otherwise the
        // previous box is both cleared and focused.
        int i = codes.indexOf(editText);
        if (i > 0) {
            codes.get(i - 1).setText("");
            codes.get(i - 1).requestFocus();
        }
    }

    /**
     * 获取验证码
     */
    public String getCode() {
        StringBuilder codeStringBuilder = new StringBuilder();
        for (EditText code : codes) {
            codeStringBuilder.append(code.getText().toString());
        }
        return codeStringBuilder.toString();
    }

    /**
     * 设置一个验证码
     */
    private void setCode(String codeStr) {
        LoginLog.write(TAG, "setCode");
        if (TextUtils.isEmpty(codeStr)) {
            return;
        }

        if (codeStr.length() == codes.size()) {
            if (mCopyCodeListener != null) {
                mCopyCodeListener.onCopyCode();
            }
            //长度相等
            for (int i = 0; i < codes.size(); i++) {
                if (i < codeStr.length()) {
                    codes.get(i).setText(codeStr.substring(i, i + 1));
                } else {
                    return;
                }
            }
        }
    }

    /**
     * 获取指定位置的输入框
     */
    public CodeInputEditText getCodeView(int index) {
        // Indexes past the end give null; the index must not be negative.
        if (codes == null) {
            return null;
        }
        if (index >= codes.size()) {
            return null;
        }
        return codes.get(index);
    }

    /**
     * Goes through getCodeView, so a box count above the list size is skipped rather than failing.
     */
    private void setCodeEditBackGround(int resourceId) {
        for (int i = 0; i < editNum; i++) {
            View view = getCodeView(i);
            if (view != null) {
                view.setBackgroundResource(resourceId);
            }
        }
    }

    /**
     * 设置输入完成监听
     *
     * @param listener 输入完成监听
     */
    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * 动态设置输入类型
     *
     * @param inputType int
     */
    public void setInputType(int inputType) {
        if (inputType > 0) {
            for (EditText editText : codes) {
                editText.setInputType(inputType);
            }
        }
    }

    /**
     * 属性设置
     */
    public void setDigits(String digits) {
        // An empty string is ignored; otherwise each box's key listener is replaced so that it
        // accepts only the given characters.
        if (digits.isEmpty()) {
            return;
        }
        for (EditText editText : codes) {
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
    }

    /**
     * 清除验证码
     */
    public void clearCode() {
        for (EditText editText : codes) {
            editText.setText("");
        }
        // Focus returns to the first box; this requires at least one box.
        codes.get(0).requestFocus();
    }

    /**
     * Boxes stay unfocusable after this until enableFocus is called.
     */
    @Override
    public void clearFocus() {
        for (EditText code : codes) {
            code.setFocusable(false);
            code.setFocusableInTouchMode(false);
        }
        super.clearFocus();
    }

    /**
     * 开启输入框焦点
     */
    public void enableFocus() {
        for (EditText editText : codes) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }
    }

    /**
     * The boxes show the error background during the shake; only the end callback restores the
     * normal background and clears the code, so a cancelled shake keeps the error look.
     */
    public void showErrorAnim() {
        setCodeEditBackGround(R.drawable.login_unify_edit_error_layout_bg);
        BaseViewUtil.startShakeAnim(this, this.getTranslationX(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setCodeEditBackGround(R.drawable.login_unify_edit_layout_bg);
                clearCode();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returning false keeps accessibility services from treating the container as one element, so
     * each box is read with its own text.
     */
    @Override
    public boolean isImportantForAccessibility() {
        return false;
    }

    /**
     * 每个输入框文字变化自定义监听器，包含粘贴和手动键入
     */
    public class CodeTextChangedListener implements TextWatcher {

        int index;

        public CodeTextChangedListener(int index) {
            this.index = index;
        }

        @Override
        public void afterTextChanged(Editable s) {
            LoginLog.write(TAG, "index: " + index + ", afterTextChanged");
            // Guards against an index outside the box list.
            if (index < 0 || index > codes.size()) {
                return;
            }
            // Empty text, e.g. after a box is cleared, neither moves focus nor checks completion.
            if (TextUtil.isEmpty(s.toString())) {
                return;
            }
            if (isPaste) {
                LoginLog.write(TAG, "afterTextChanged, isPaste: true");
                // In paste mode, only the last box receiving its single character takes focus,
                // puts its cursor at the end and checks completion.
                if (index == editNum - 1 && s.length() == 1) {
                    //粘贴情况下的最后一个输入框相当于直接输入的状态
                    final CodeInputEditText lastCode = codes.get(editNum - 1);
                    lastCode.setSelection(s.length());
                    //最后一个EditText先获取焦点
                    lastCode.requestFocus();
                    LoginLog.write(TAG, "afterTextChanged, lastCode requestFocus");
                    checkComplete();
                }
                if (s.length() == editNum) {
                    //最后一项粘贴完成后
                    isPaste = false;
                    LoginLog.write(TAG, "afterTextChanged, paste finished, set isPaste: false");
                }
            } else {
                //手动输入
                LoginLog.write(TAG, "afterTextChanged, isPaste: false");
                // Manual input moves focus to the next box; on the last box focus stays and only
                // completion is checked.
                if (index + 1 < editNum) {
                    codes.get(index + 1).requestFocus();
                }
                checkComplete();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LoginLog.write(TAG, "index: " + index + ", beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LoginLog.write(TAG, "index: " + index + ", onTextChanged");
            // Any change in the first box records the start time shared through LoginConstants.
            if (index == 0) {
                LoginConstants.firstTime = System.currentTimeMillis();
            }
            // More than one character in a box means either a full-length paste, which setCode
            // spreads across the boxes, or extra input that is trimmed back to one character.
            if (s.length() > 1) {
                //长度大于1的情况只可能是按住删除键或者粘贴
                if (s.length() == editNum) {
                    //长度等于总共的验证码数
                    isPaste = true;
                    LoginConstants.firstTime = System.currentTimeMillis();
                    LoginLog.write(TAG, "onTextChanged, length == editNum, set isPaste: true");
                    setCode(s.toString());
                } else {
                    //当用户按住清除键时输入框应该只保留一位，这里取决于用户到底删除了第几格
                    boolean isSaveFirstNumber = s.length() != codes.get(index).getSelectionStart();
                    LoginLog.write(TAG, "onTextChanged, length > 1 && length != editNum, " +
                            (isSaveFirstNumber ? "save first number" : "save last number"));
                    codes.get(index).setText(s.subSequence(isSaveFirstNumber ? 0 : s.length() - 1,
                            isSaveFirstNumber ? 1 : s.length()));
                }
            }
        }
    }
}
