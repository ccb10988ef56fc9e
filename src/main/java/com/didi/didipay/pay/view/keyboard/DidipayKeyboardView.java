/*
 * Builds a 4×3 numeric keypad in code and reports taps to one registered listener. initView walks
 * mValueArray in order, starting a new weighted row every three entries and adding one cell per
 * entry, so the array's layout is the keypad's layout. Each cell's click handler reads its array
 * entry again and calls either onBack or onclick. The getResources override applies to every
 * dimension and color lookup made during construction.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.view.widget.DidipayNoOmegaText;

public class DidipayKeyboardView extends LinearLayout {

    /**
     * Marker in mValueArray for the delete cell; click handling compares against it to call onBack
     * instead of onclick.
     */
    private final String KEY_DELETE = "-1";
    private OnKeyboardClickListener mKeyboardListener;

    /**
     * Read left to right, three per row; null marks an empty cell with no label.
     */
    private final String[] mValueArray = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            null, "0", "-1",
    };

    public DidipayKeyboardView(Context context) {
        this(context, null);
    }

    public DidipayKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Divider view whose size comes from the LayoutParams the caller passes to addView, horizontal
     * between rows or vertical between cells.
     */
    private View getLine() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.color_E2E4EA));
        return view;
    }

    private void initView() {

        /*
        |  1   2   3  |
        |  4   5   6  |
        |  7   8   9  |
        | nil  0  del |

        */

        //创建竖直方向排列布局
        LinearLayout vLayout = new LinearLayout(getContext());
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setBackgroundColor(Color.WHITE);

        LayoutParams vLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vLayout.setLayoutParams(vLayoutParams);

        // Never null when a cell is added, because i == 0 always creates the first row.
        LinearLayout lineLayout = null;
        int length = mValueArray.length;
        for (int i = 0; i < length; i++) {
            if (i % 3 == 0) {
                lineLayout = new LinearLayout(getContext());
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setGravity(Gravity.CENTER);
                // Zero height with weight 1 makes the four rows share the vertical space equally.
                LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                lllp.weight = 1;
                lineLayout.setLayoutParams(lllp);
                // Each row gets a divider above it, including the first, so the keypad has four
                // horizontal lines.
                vLayout.addView(getLine(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.didipay_keyboard_line)));
                vLayout.addView(lineLayout);
            }

            LinearLayout cellLayout = new LinearLayout(getContext());
            cellLayout.setOrientation(LinearLayout.HORIZONTAL);
            cellLayout.setGravity(Gravity.CENTER);
            LayoutParams cllp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            cllp.weight = 1;
            cellLayout.setLayoutParams(cllp);
            int index = i % 3;
            // Columns 1 and 2 get a leading vertical divider, so dividers appear only between
            // cells and not at the edges.
            if (index == 1 || index == 2) {
                cellLayout.addView(getLine(), new LayoutParams((int) getResources().getDimension(R.dimen.didipay_keyboard_line), LayoutParams.MATCH_PARENT));
            }

            String value = mValueArray[i];

            // The blank cell still gets a click listener; tapping it calls onclick(null).
            if (value == null) {

                cellLayout.setBackgroundResource(R.color.color_F6F6F8);

            } else if (value.equals(KEY_DELETE)) {

                ImageView imageView = new ImageView(getContext());
                cellLayout.setBackgroundColor(getResources().getColor(R.color.color_F6F6F8));
                imageView.setImageResource(R.drawable.didipay_keyboard_delete);
                LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                cellLayout.addView(imageView, flp);

            } else {
                DidipayNoOmegaText textView = new DidipayNoOmegaText(getContext());
                textView.setBackgroundColor(Color.WHITE);
                // Derives the label from the position rather than the array, e.g. i = 4 gives 5
                // and i = 10 (second-to-last) gives 0, which matches the entries in mValueArray.
                int temp = (i == mValueArray.length - 2) ? 0 : i + 1;
                textView.setText(temp + "");
                textView.setTextColor(getResources().getColor(R.color.color_000000));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.didipay_keyboard_number));
                textView.setGravity(Gravity.CENTER);
                // 需要对数字键盘按键脱敏
                textView.setTag("sensitive");
                cellLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // Copied to a final local so the anonymous listener can capture this cell's position.
            final int finalIndex = i;
            cellLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped until setOnKeyboardClickListener has supplied a listener.
                    if (mKeyboardListener != null) {
                        String value = mValueArray[finalIndex];
                        if (KEY_DELETE.equals(value)) {
                            mKeyboardListener.onBack();
                        } else {
                            mKeyboardListener.onclick(value);
                        }
                    }
                }
            });

            lineLayout.addView(cellLayout);
        }
        addView(vLayout);
    }

    /**
     * 过滤DP/SP缩放
     */
    @Override
    public Resources getResources() {

        Resources resources = super.getResources();
        // Replaces the shared Resources configuration with defaults on every call, so later
        // lookups resolve with a fontScale of 1.
        Configuration originConfiguration = new Configuration();
        originConfiguration.setToDefaults();
        resources.updateConfiguration(originConfiguration, resources.getDisplayMetrics());

        return resources;
    }

    /**
     * onclick receives the array entry as a string ("0" to "9", or null for the blank cell), and
     * onBack is called only for the delete cell.
     */
    public interface OnKeyboardClickListener {
        void onclick(String value);

        void onBack();
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        mKeyboardListener = listener;
    }
}
