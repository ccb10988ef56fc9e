/*
 * Bottom bar with a select-all toggle and a delete button, both of which report taps to a
 * DeleteBarListener. The bar keeps a two-state select mode and the current selection count. The
 * owner pushes these in through setSelectedCount and setSelectAllState. Delete taps are dropped
 * while the count is zero, and show resets both values before making the bar visible.
 */
package com.didi.address.collection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.address.R;

public class CollectionDeleteBar extends LinearLayout {
    public static final String TAG = "CollectionDeleteBar";
    public TextView selectAllView;
    public TextView deleteView;
    public DeleteBarListener listener;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECT_ALL = 1;
    /**
     * Holds STATE_NORMAL or STATE_SELECT_ALL; taps flip it, and setSelectAllState sets it
     * directly.
     */
    public int selectState = STATE_NORMAL;
    /**
     * Mirrors the count last passed to setSelectedCount; the bar does not count selections itself.
     */
    public int selectedCount = 0;

    public CollectionDeleteBar(Context context) {
        super(context);
        initView();
    }

    public CollectionDeleteBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollectionDeleteBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public final void initView() {
        // Inflates into this view, so both text views exist before any setter or click handler can
        // run.
        View view = View.inflate(getContext(), R.layout.dolphin_collection_common_delete_bottom_bar, this);
        setOrientation(LinearLayout.VERTICAL);
        selectAllView = view.findViewById(R.id.tv_delete_bar_select_all);
        deleteView = view.findViewById(R.id.tv_delete_bar_delete);
        selectAllView.setOnClickListener(this::onSelectAllClick);
        deleteView.setOnClickListener(this::onDeleteClick);
    }

    public final void onSelectAllClick(View view) {
        // Each tap flips the mode, swaps the label and calls the matching listener callback, so
        // two taps return the bar to normal.
        if (selectState == STATE_NORMAL) {
            selectState = STATE_SELECT_ALL;
            selectAllView.setText("取消全选");
            if (null != listener) {
                listener.onSelectAll();
            }
        } else if (selectState == STATE_SELECT_ALL) {
            selectState = STATE_NORMAL;
            selectAllView.setText("全选");
            if (null != listener) {
                listener.onCancelSelectAll();
            }
        }
    }

    public final void onDeleteClick(View view) {
        // A zero or negative count is ignored here as well as by disabling the button.
        if (selectedCount <= 0) {
            return;
        }
        if (null != listener) {
            listener.onDelete();
        }

    }

    public void show() {
        // Every show starts from not-selected-all with a count of zero, so the delete button
        // begins disabled.
        setSelectAllState(false);
        setSelectedCount(0);
        setVisibility(View.VISIBLE);
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        deleteView.setEnabled(selectedCount > 0);
        // For example, 3 enables the button and appends (3) to its label, while 0 or less disables
        // it and shows the plain label.
        if (selectedCount <= 0) {
            deleteView.setText("删除");
        } else {
            deleteView.setText("删除(" + this.selectedCount + ")");
        }
    }

    public void setSelectAllState(boolean isSelectAll) {
        // Changes only the mode and label; unlike a tap, it does not call the listener.
        selectState = isSelectAll ? STATE_SELECT_ALL : STATE_NORMAL;
        selectAllView.setText(isSelectAll ? "取消全选" : "全选");
    }

    public void setDeleteBarListener(DeleteBarListener listener) {
        this.listener = listener;
    }

    public interface DeleteBarListener {
        void onSelectAll();

        void onDelete();

        void onCancelSelectAll();
    }
}
