/*
 * Keeps three flags for one row: whether it may expand, whether the page is in delete state, and
 * whether the delete button shows. Only expand and close change the shown state, and they keep
 * mExpanded and the button's visibility in step. Turning off either expandable or delete state
 * forces a close. The two click listeners go straight to the row body and the delete button.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.CommonAddress;

/**
 * One row of the common-address page (home or company): its name and place. A row with a saved
 * place is expandable; in delete state a tap expands it to show its delete button.
 */
public class CommonAddressItemView extends LinearLayout {

    private final View mDragLayout;
    private final TextView mNameText;
    private final TextView mAddressText;
    private final View mDeleteView;
    /**
     * mExpanded matches the delete button's visibility because only expand and close change
     * either.
     */
    private boolean mExpandable;
    private boolean mDeleteState;
    private boolean mExpanded;

    public CommonAddressItemView(Context context) {
        this(context, null);
    }

    public CommonAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.one_address_common_address_item, this);
        mDragLayout = findViewById(R.id.layout_common_item);
        mNameText = findViewById(R.id.text_common_item_name);
        mAddressText = findViewById(R.id.text_common_item_address);
        mDeleteView = findViewById(R.id.text_common_item_delete);
        // Starts closed, so the delete button stays hidden until expand is called.
        close();
    }

    /**
     * A null address blanks both lines, and the place line shows displayName.
     */
    public void setCommonAddress(CommonAddress address) {
        mNameText.setText(address == null ? null : address.name);
        mAddressText.setText(address == null ? null : address.displayName);
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
        // Turning expansion off also collapses an open row, so the delete button can't stay
        // showing.
        if (!expandable) {
            close();
        }
    }

    public void setDeleteState(boolean deleteState) {
        mDeleteState = deleteState;
        // Leaving delete state collapses the row, while entering it expands nothing by itself.
        if (!deleteState) {
            close();
        }
    }

    public boolean getDeleteState() {
        return mDeleteState;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Shows the delete button of a row with a saved place. */
    public void expand() {
        // Only mExpandable is checked here, not mDeleteState, so a caller that wants the
        // delete-state rule must check getDeleteState first.
        if (!mExpandable) {
            return;
        }
        mExpanded = true;
        mDeleteView.setVisibility(VISIBLE);
    }

    public void close() {
        mExpanded = false;
        mDeleteView.setVisibility(GONE);
    }

    public void setDragClickListener(OnClickListener listener) {
        mDragLayout.setOnClickListener(listener);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }
}
