/*
 * A check box restyled as a full-width filter row. The stock check mark and background are
 * removed, and the text color and a right-hand drawable come from selector resources. Every
 * constructor runs the same styling. Checking or unchecking copies the checked state into the
 * view's selected state, so those selectors follow it. A lazily built id-to-view map caches
 * lookups made through findViewById.
 */
package com.didi.nav.driving.common.filter.widget.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.didi.nav.driving.common.R;
import com.didi.nav.driving.common.util.UiUtils;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * It can be use as Single or Multiple filter item
 *
 */
public final class FilterMultipleItem extends AppCompatCheckBox {


    public FilterMultipleItem(@Nullable Context context) {
        super(context);
        initView();
    }

    public FilterMultipleItem(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterMultipleItem(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Rows are 46dp tall, match the parent's width and keep 20dp margins on both sides.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dpToPx(getContext(), 46.0F));
        int dp20 = UiUtils.dpToPx(getContext(), 20.0F);
        mParams.leftMargin = mParams.rightMargin = dp20;
        setLayoutParams(mParams);
        setButtonDrawable(null);
        setBackground(null);
        setTextColor(ContextCompat.getColorStateList(getContext(), R.color.address_search_filter_label_text_selector));
        setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ContextCompat.getDrawable(getContext(), R.drawable.address_search_checkbox_selector_bg),
                null);
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Keeps selected equal to checked, so any state-dependent resource keyed on
                // selected changes with each toggle.
                setSelected(isChecked);
            }
        });
    }

    public HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Creates the map on first use. On a miss it searches this view's subtree with findViewById
     * and stores the result under the boxed id, so later calls for the same id skip the search.
     * clearViewCache empties the map, which forces fresh lookups.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
