/*
 * Builds a horizontal row of up to three icon-and-label pairs from a list of subtitle beans, and
 * lets a caller recolour the labels afterwards. setDataView rebuilds every child and records each
 * created TextView in the list field. setTextColor then walks that list, so it only affects labels
 * made by the latest setDataView call and should come after it.
 */
package com.didi.sdk.safetyguard.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;
import com.didi.sdk.safetyguard.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class IconTextViewGroup extends LinearLayout {

    /**
     * Holds the labels from the last rebuild, in display order. setDataView clears it before
     * rebuilding, so it never holds more than three entries.
     */
    private final List<TextView> list = new ArrayList<>(3);

    public IconTextViewGroup(Context context) {
        super(context);
        init();
    }

    public IconTextViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IconTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
    }

    public void setDataView(List<NzPsgShieldInfoBean.SubTitle> data) {
        // On null or empty data the view is only hidden. The old children and the label list stay,
        // so a later setTextColor still recolours the hidden labels.
        if (data != null && data.size() > 0) {
            list.clear();
            removeAllViews();
            setVisibility(VISIBLE);
            // Caps the row at three pairs; for example, five subtitles show only the first three.
            int count = Math.min(data.size(), 3);
            for (int i = 0; i < count; i++) {
                // A failure while building one pair is printed and that pair is skipped, while the
                // loop still builds the rest.
                try {
                    LinearLayout ll_text_icon = new LinearLayout(getContext());
                    ll_text_icon.setOrientation(HORIZONTAL);
                    ll_text_icon.setGravity(Gravity.CENTER_VERTICAL);

                    ImageView view = new ImageView(getContext());
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = UiUtil.dp2px(getContext(), 11f);
                    layoutParams.height = UiUtil.dp2px(getContext(), 11f);
                    // The 10dp left margin goes on the icon, so it spaces each pair after the
                    // first from the one before it.
                    if (i > 0) {
                        layoutParams.leftMargin = UiUtil.dp2px(getContext(), 10f);
                    }
                    view.setLayoutParams(layoutParams);
                    UiUtil.setImg(getContext(), view, data.get(i).icon,
                            ContextCompat.getDrawable(getContext(), R.drawable.icon_duigou),
                            ContextCompat.getDrawable(getContext(), R.drawable.icon_duigou));

                    TextView item = new TextView(getContext());
                    item.setSingleLine();
                    item.setEllipsize(TextUtils.TruncateAt.END);
                    item.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_passenger_shield_text_color));
                    item.setPadding(UiUtil.dp2px(getContext(), 2f), 0, 0, UiUtil.dp2px(getContext(), 1f));
                    item.setTextSize(12f);
                    item.setText(data.get(i).text);

                    ll_text_icon.addView(view);
                    ll_text_icon.addView(item);
                    list.add(item);
                    addView(ll_text_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setTextColor(String color) {
        for (TextView item : list) {
            // A null or empty string leaves every colour unchanged. An unparseable one makes
            // parseColor throw, which is caught, so that label keeps its colour.
            if (!TextUtils.isEmpty(color)) {
                try {
                    item.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
