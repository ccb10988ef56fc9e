// Stand-in for the wheel picker library's (com.zyyoona7.wheel, not on Maven Central) WheelView: the
// items are plain TextViews in a vertical list; tapping one or setting the position selects it and
// tells the listener. Text size, divider and row spacing settings are applied to those views.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends LinearLayout {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final List<T> data = new ArrayList<>();
    private OnItemSelectedListener<T> listener;
    private int selectedPosition = -1;
    private float textSizePx;
    private float dividerHeightPx = 1;
    private int dividerColor = Color.LTGRAY;
    private float lineSpacingPx;
    private int visibleItems = 5;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        textSizePx = px(16, true);
    }

    /** Item text size; dp/sp when {@code isSp}, else px. */
    public void setTextSize(float textSize, boolean isSp) {
        textSizePx = px(textSize, isSp);
        rebuild();
    }

    /** Divider height; dp when {@code isDp}, else px. */
    public void setDividerHeight(float dividerHeight, boolean isDp) {
        dividerHeightPx = px(dividerHeight, isDp);
        rebuild();
    }

    /** Extra vertical space per row; dp when {@code isDp}, else px. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        lineSpacingPx = px(lineSpacing, isDp);
        rebuild();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        rebuild();
    }

    /**
     * The value is stored but nothing in this stub reads it, so the number of rows shown never
     * changes, unlike the library's wheel, where it sets how many rows are visible.
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selectedPosition = data.isEmpty() ? -1 : 0;
        rebuild();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        select(position);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public T getSelectedItemData() {
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    private void select(int position) {
        selectedPosition = position;
        highlight();
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    private void rebuild() {
        removeAllViews();
        setDividerDrawable(new ColorDrawable(dividerColor) {
            @Override
            public int getIntrinsicHeight() {
                return Math.max(1, Math.round(dividerHeightPx));
            }
        });
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(data.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            int pad = Math.round(lineSpacingPx / 2);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(v -> select(position));
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedPosition ? Color.BLACK : Color.GRAY);
        }
    }

    private float px(float value, boolean scaled) {
        if (!scaled) {
            return value;
        }
        // Scaled values always go through the dp unit, even text sizes passed as sp, so this stub
        // ignores the system font scale, unlike the library, which scales sp text sizes by it.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
