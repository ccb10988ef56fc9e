/*
 * Builds all six cells once in the constructor, and fillData then only refills them: it sets each
 * cell's text, visibility and click handler, and then shows or hides the bottom row by the list's
 * size. A click reaches whichever listener is set at the moment of the tap, so the listener may be
 * set before or after the data.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * The sub-places of a POI (gates, terminals...) under its row: up to six, in two rows of three.
 * The bottom row shows only when there are more than three; any beyond six are left out.
 */
public class SubPoiView extends LinearLayout {

    private static final int LINE_COUNT = 3;
    private static final int MAX_COUNT = 6;

    public interface OnItemClickListener {
        void onItemClick(RpcPoi subPoi, int subPoiPos);
    }

    private final ArrayList<TextView> textViews = new ArrayList<>();
    private final LinearLayout bottomRow;
    private OnItemClickListener listener;

    public SubPoiView(Context context) {
        this(context, null);
    }

    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout topRow = addRow(context);
        bottomRow = addRow(context);
        // Cells 0 to 2 go to the top row and cells 3 to 5 to the bottom row. Width 0 with weight 1
        // gives each cell a third of its row.
        for (int i = 0; i < MAX_COUNT; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            (i < LINE_COUNT ? topRow : bottomRow).addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            textViews.add(textView);
        }
        setVisibility(GONE);
    }

    private LinearLayout addRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setOnItemClickLister(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void fillData(final ArrayList<RpcPoi> subPois) {
        if (subPois == null || subPois.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < MAX_COUNT; i++) {
            TextView textView = textViews.get(i);
            if (i < subPois.size()) {
                final int index = i;
                final RpcPoi subPoi = subPois.get(i);
                // A null item, or one without base info, shows empty text but still reports its
                // click, passing that item and its index in the list.
                textView.setText(subPoi != null && subPoi.base_info != null ? subPoi.base_info.displayname : "");
                textView.setVisibility(VISIBLE);
                textView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(subPoi, index);
                    }
                });
            } else {
                // INVISIBLE rather than GONE, so the used cells keep a third of the width each:
                // with two items, the third top cell still holds its space.
                textView.setVisibility(INVISIBLE);
                textView.setOnClickListener(null);
            }
        }
        // For example, five items show the bottom row with cells 3 and 4 filled, while three items
        // or fewer hide it.
        bottomRow.setVisibility(subPois.size() > LINE_COUNT ? VISIBLE : GONE);
    }
}
