/*
 * A swipeable list row that shows an address's display name and address text, with a delete button
 * revealed by dragging the content container to the left. A ViewDragHelper drives the swipe, but
 * only while expandable is set: touch events go through it, its callback clamps the container
 * between its laid-out left edge and that edge minus the delete button's width, and the release
 * velocity or position picks open or close. onLayout refreshes both rest positions, and
 * computeScroll keeps each settle animation running. A separate batch-delete mode swaps the more
 * button and title icon for a selectable delete image. The address and the expandable flag survive
 * view state save and restore through SavedState.
 */
package com.didi.address.collection.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.didi.address.R;
import com.didi.address.collection.interfaces.OnExpendListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class CommonAddressItem extends RelativeLayout {
    public ViewGroup container = null;
    public View deleteButton = null;
    public ImageView deleteImage = null;
    public ImageView titleImage = null;
    public TextView titleText = null;
    public TextView contentText = null;


    public ViewDragHelper dragHelper = null;
    /**
     * originPoint is the closed position and deletePoint the open one; with the container at left
     * 0 and a 200 px delete button, deletePoint.x is -200.
     */
    public Point originPoint = new Point();
    public Point deletePoint = new Point();

    public FrameLayout moreLayout;
    public LinearLayout contentLayout;

    /**
     * Holds whatever setCommonAddress last received, including null.
     */
    public RpcPoi commonAddress = null;
    public boolean expandable = false;
    /**
     * Updated only when a drag or settle comes to rest, so it can lag behind the container while
     * it is moving.
     */
    public boolean isOpen = false;
    public OnExpendListener expendListener = null;

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the slide started by smoothSlideViewTo by one step;
        // invalidate schedules another computeScroll until the slide reports it is finished.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public CommonAddressItem(Context context) {
        this(context, null);
    }

    // Matches the delete button's height to the item content once laid out
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // The listener removes itself on its first successful pass, so the button height is
            // copied from the container once and later height changes are not followed; returning
            // false cancels that frame while either view is missing.
            if (container != null && deleteButton != null) {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = container.getHeight();

                ViewGroup.LayoutParams params = deleteButton.getLayoutParams();
                params.height = height;
                deleteButton.setLayoutParams(params);
                return true;
            }
            return false;
        }
    };

    /**
     * A plain flag; setBatchDeleteSelected is what also updates the icon.
     */
    public boolean batchDeleteSelected = false;

    public CommonAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.dolphin_collection_common_address_list_item, this);
        container = (ViewGroup) findViewById(R.id.common_address_container_layout);
        container.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        contentLayout = (LinearLayout) findViewById(R.id.common_address_content);
        deleteImage = (ImageView) findViewById(R.id.image_delete);
        titleImage = (ImageView) findViewById(R.id.image_title);
        titleText = (TextView) findViewById(R.id.text_title);
        contentText = (TextView) findViewById(R.id.text_content);
        deleteButton = findViewById(R.id.button_delete);
        moreLayout = (FrameLayout) findViewById(R.id.fl_common_more);
        // dragCallback is a field initializer and so is already assigned when the constructor body
        // runs; sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    public void closeItem() {
        if (dragHelper != null) {
            // Closing does not check expandable, so an open row can always be slid back.
            dragHelper.smoothSlideViewTo(container, originPoint.x, originPoint.y);
            invalidate();
        }
    }

    public void openItem() {
        // The listener is notified before the slide starts, so it can close other rows before this
        // one opens.
        if (dragHelper != null && expandable) {
            if (expendListener != null) {
                expendListener.onExpend();
            }
            dragHelper.smoothSlideViewTo(container, deletePoint.x, deletePoint.y);
            invalidate();
        }
    }

    public boolean isBatchDeleteSelected() {
        return batchDeleteSelected;
    }

    public boolean getDeleteState() {
        // True only when swiping is enabled and the batch-delete image is showing.
        return expandable && deleteImage.getVisibility() == View.VISIBLE;
    }

    public boolean isSlidOut() {
        // A container at left 0 counts as closed even if isOpen has not been reset yet.
        if (container.getLeft() == 0) {
            return false;
        }
        return isOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (expandable && dragHelper != null) {
            int action = MotionEventCompat.getActionMasked(ev);
            // On up or cancel the helper is reset and the event is not intercepted, so a tap still
            // reaches the container's or button's click listener.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHelper.cancel();
                return false;
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        originPoint.x = container.getLeft();
        originPoint.y = container.getTop();
        // This reads the delete button's width after super.onLayout; if the button has zero width
        // here, deletePoint equals originPoint and opening does not move the row.
        deletePoint.x = container.getLeft() - deleteButton.getWidth();
        deletePoint.y = container.getTop();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this class's SavedState is unpacked; any other state goes straight to the
        // superclass.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            setCommonAddress(savedState.savedCommonAddress);
            setExpandable(savedState.savedExpandable != 0);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superSavedState = super.onSaveInstanceState();
        SavedState retstat = new SavedState(superSavedState);
        retstat.savedCommonAddress = commonAddress;
        // The flag is stored as 1 or 0 because the parcel writes an int.
        retstat.savedExpandable = expandable ? 1 : 0;
        return retstat;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (expandable && dragHelper != null) {
            dragHelper.processTouchEvent(event);
        }
        // Always returns true, so the row consumes every gesture it receives, even when swiping is
        // off.
        return true;
    }

    public void setBatchDeleteSelected(boolean isSelected) {
        batchDeleteSelected = isSelected;
        deleteImage.setImageResource(isSelected ? R.drawable.collection_address_delete_selected : R.drawable.collection_address_delete_normal);
    }

    public void setBatchDeleteState(boolean showDeleteState) {
        // true hides the more button and title icon and shows the delete image; false restores
        // them.
        if (showDeleteState) {
            moreLayout.setVisibility(View.GONE);
            deleteImage.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
        }
    }

    public void setCommonAddress(RpcPoi address) {
        // The field is assigned before the null check, so a null address clears it but leaves the
        // old texts on screen; an empty name or address likewise keeps the previous text.
        commonAddress = address;
        if (commonAddress == null || commonAddress.base_info == null) {
            return;
        }
        if (address == null || address.base_info == null) {
            return;
        }

        if (!TextUtils.isEmpty(address.base_info.displayname)) {
            titleText.setText(address.base_info.displayname);
        }
        if (!TextUtils.isEmpty(address.base_info.address)) {
            contentText.setText(address.base_info.address);
        }
    }


    public void setDeleteClickListener(OnClickListener listener) {
        if (deleteButton != null) {
            deleteButton.setOnClickListener(listener);
        }
    }

    public void setDragClickListener(OnClickListener listener) {
        if (container != null) {
            container.setOnClickListener(listener);
        }
    }


    public void setExpandable(boolean expandable) {
        // Only flips the flag; an already open row stays open.
        this.expandable = expandable;
    }

    public void setMoreClickListener(OnClickListener listener) {
        if (moreLayout != null) {
            moreLayout.setOnClickListener(listener);
        }
    }

    public void setOnExpendListener(OnExpendListener listener) {
        expendListener = listener;
    }

    public ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content container can be captured, so the delete button stays fixed
            // underneath it.
            return container == child;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start a horizontal drag on the container even
            // though the container has a click listener.
            return deleteButton.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == container) {
                // With a 200 px button: left -250 becomes -200, left 30 becomes 0, and left -120
                // is kept.
                if (left + deleteButton.getWidth() < 0) {
                    return -deleteButton.getWidth();
                } else if (left > 0) {
                    return 0;
                }
                return left;
            }
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == container) {
                // A rightward fling closes and a leftward fling opens; with no velocity, the
                // midpoint decides.
                if (xvel > 0) {
                    closeItem();
                } else if (xvel < 0) {
                    openItem();
                } else {
                    // The threshold is half the open offset measured from 0: with an offset of
                    // -200 it is -100, so a row released at -100 or further left opens.
                    if (container.getLeft() <= (deletePoint.x - originPoint.x) / 2) {
                        openItem();
                    } else {
                        closeItem();
                    }
                }
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    break;
                case ViewDragHelper.STATE_IDLE:
                    // A row that settles at any position other than left 0 counts as open.
                    if (container.getLeft() == 0) {
                        isOpen = false;
                    } else {
                        isOpen = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Carries the address and the expandable flag through the parcel; the write order in
     * writeToParcel must match the read order in the private constructor.
     */
    public static class SavedState extends BaseSavedState {
        RpcPoi savedCommonAddress = null;
        int savedExpandable = 0;


        /**
         * The framework uses CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The address goes into the parcel as a Serializable, so RpcPoi must be serializable
            // for saving to succeed.
            dest.writeSerializable(savedCommonAddress);
            dest.writeInt(savedExpandable);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedCommonAddress = (RpcPoi) in.readSerializable();
            savedExpandable = in.readInt();
        }
    }
}
