/*
 * A list row that shows a saved home or company address. Its content container can be swiped left
 * with a ViewDragHelper to uncover delete and update buttons laid out behind it. Touches reach the
 * helper only while expandable is true. The drag callback limits the container to a range between
 * its laid-out left and that left minus both button widths, and on release settles it to
 * normalPosition or expandedPosition, which onLayout recomputes on every layout. computeScroll
 * advances the settle animation frame by frame, and the expanded flag is set once the helper goes
 * idle. The other methods switch the row between normal and batch-delete appearance, bind an
 * RpcPoi by its srctag, and save and restore the address and expandable flag.
 */
package com.didi.address.collection.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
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
import com.didi.sdk.util.TextUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * 家和公司常用地址的item 类
 */
public class HomeAndCompanyItem extends RelativeLayout {

    /**
     * 让删除按钮的高度与内容区域的高度一致
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener;

    public ViewGroup commonAddressContainer = null;
    public View deleteButton = null;
    public View updateButton = null;
    public ImageView deleteImage = null;
    public ImageView titleImage = null;
    public TextView titleText = null;
    public TextView contentText = null;
    public RelativeLayout othersAddressTitle = null;
    public LinearLayout addCommonAddressButton = null;
    public View spaceView = null;
    public TextView guessAddressPop = null;
    public ViewDragHelper dragHelper = null;
    /**
     * Settle targets for the container, refreshed in onLayout; expandedPosition sits left of
     * normalPosition by the combined width of the delete and update buttons.
     */
    public Point normalPosition = new Point();
    public Point expandedPosition = new Point();
    public RpcPoi commonAddress = null;
    /**
     * Gates swiping, slideToExpanded and the delete icon; false by default, so a row never swipes
     * until setExpandable(true) is called.
     */
    public boolean expandable = false;
    /**
     * Written only when the drag helper reaches STATE_IDLE, so it can lag behind the container
     * while a settle is still running.
     */
    public boolean expanded = false;
    public boolean batchDeleteSelected = false;
    public OnExpendListener expandListener = null;
    public FrameLayout moreButton;

    /**
     * 代码中创建时使用的构造器
     *
     * @param context
     */
    public HomeAndCompanyItem(Context context) {
        // Passes null attributes to the two-argument constructor, so both creation paths inflate
        // the layout and wire the drag helper the same way.
        this(context, null);
    }

    /**
     * 初始化view
     *
     * @param context
     * @param attrs
     */
    public HomeAndCompanyItem(Context context, AttributeSet attrs) {
        super(context, attrs);


        // 初始化view
        LayoutInflater.from(getContext()).inflate(R.layout.dolphin_collection_home_company_item, this);

        // Stretches the delete button to the container's current height. It unregisters itself
        // from the container's observer first so the resize runs once, and returning false while
        // either view is missing cancels that draw pass.
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (HomeAndCompanyItem.this.commonAddressContainer != null && HomeAndCompanyItem.this.deleteButton != null) {
                    HomeAndCompanyItem.this.commonAddressContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int containerHeight = HomeAndCompanyItem.this.commonAddressContainer.getHeight();
                    final ViewGroup.LayoutParams params = HomeAndCompanyItem.this.deleteButton.getLayoutParams();
                    params.height = containerHeight;
                    HomeAndCompanyItem.this.deleteButton.setLayoutParams(params);
                    return true;
                } else {
                    return false;
                }
            }
        };

        // Views are looked up after inflating into this layout; several setters below null-check
        // these fields before using them.
        commonAddressContainer = (ViewGroup) findViewById(R.id.common_address_container_layout);
        deleteImage = (ImageView) findViewById(R.id.image_delete);

        titleImage = (ImageView) findViewById(R.id.image_title);
        titleText = (TextView) findViewById(R.id.text_title);
        contentText = (TextView) findViewById(R.id.text_content);
        deleteButton = findViewById(R.id.button_delete);
        updateButton = findViewById(R.id.button_update);

        othersAddressTitle = (RelativeLayout) findViewById(R.id.others_address_title);

        spaceView = findViewById(R.id.space_view);

        addCommonAddressButton = (LinearLayout) findViewById(R.id.add_common_address_btn);

        guessAddressPop = (TextView) findViewById(R.id.guess_address_pop);

        moreButton = (FrameLayout) findViewById(R.id.fl_collection_home_company_more);

        // 初始化拖拽view
        dragHelper = (ViewDragHelper.create(this, 1f, dragCallback));
    }

    /**
     * 滑动回调函数
     */
    public ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        //限制拖动距离
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // 最左不能超过删除和修改按钮宽度之和
            if (child == commonAddressContainer) {
                // Keeps the container between fully revealed and its start position. Example with
                // delete 80 px and update 80 px: left -200 gives -200+160 < 0, so -160 is
                // returned; left 30 is clamped to 0; left -50 passes through.
                if (left + deleteButton.getWidth() + updateButton.getWidth() < 0) {
                    return -deleteButton.getWidth() - updateButton.getWidth();
                }
                // 最右不能大于起始位置，不能向右拖动
                return left > 0 ? 0 : left;
            }
            // Any other child gets 0, so only the container moves horizontally.
            return 0;
        }

        // 移动路径范围水平区间设置
        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range tells the helper this child can be dragged sideways; with both
            // buttons at zero width the range is 0.
            return deleteButton.getWidth() + updateButton.getWidth();
        }

        //滑动结束时更新展开状态
        @Override
        public void onViewDragStateChanged(int state) {
            //滑动状态为STATE_IDLE的时候，代表 滑动结束
            if (state == ViewDragHelper.STATE_IDLE) {
                // Once motion stops, a left of 0 means the row rests closed and any other left
                // means it rests open.
                if (commonAddressContainer.getLeft() == 0) {
                    //此时控件已经重置了，所以expanded变为了false
                    expanded = false;
                } else {
                    //此时控件未重置，所以expanded变为了true
                    expanded = true;
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == commonAddressContainer) {
                // A rightward fling closes and a leftward fling opens. With no velocity, the
                // midpoint decides: buttons totalling 160 px give (-160 - 0) / 2 = -80, so left
                // -100 opens and left -50 closes.
                if (xvel > 0) {
                    // 手指向右滑动，恢复位置
                    slideToNormal();
                } else if (xvel < 0) {
                    // 手指向左滑动，露出删除和修改按钮
                    slideToExpanded();
                } else {
                    // 速度为0，根据当前位置判断
                    if (commonAddressContainer.getLeft() <= (expandedPosition.x - normalPosition.x) / 2) {
                        slideToExpanded();
                    } else {
                        slideToNormal();
                    }
                }
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content container can be captured, so touches on the buttons behind it
            // never start a drag.
            return commonAddressContainer == child;
        }
    };

    /**
     * 设置是否可扩展
     *
     * @param expandable
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, interception falls back to the default, leaving taps to the child
        // click listeners.
        if (!expandable || dragHelper == null) {
            return super.onInterceptTouchEvent(ev);
        }

        int actionMask = MotionEventCompat.getActionMasked(ev);
        // Cancelling on UP or CANCEL resets the helper's tracking and returns false, so a finished
        // tap still reaches the container's click listener.
        if (actionMask == MotionEvent.ACTION_CANCEL || actionMask == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        // The helper intercepts only once it sees a horizontal drag on the container past its
        // touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!expandable || dragHelper == null) {
            // Returning true even when not expandable consumes every touch that reaches the row
            // itself, so the rest of the gesture keeps arriving here.
            return true;
        }

        dragHelper.processTouchEvent(event);

        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed after every layout so the targets follow button width changes. Example:
        // container left 0, delete 80 px, update 100 px gives expandedPosition.x = -180.
        normalPosition.x = commonAddressContainer.getLeft();
        normalPosition.y = commonAddressContainer.getTop();
        expandedPosition.x = commonAddressContainer.getLeft() - deleteButton.getWidth() - updateButton.getWidth();
        expandedPosition.y = commonAddressContainer.getTop();
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the container one step; invalidate schedules the next
        // computeScroll until the settle finishes.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * 打开
     */
    public void slideToExpanded() {
        // Opening is refused when swiping is disabled, while slideToNormal below can always close
        // the row.
        if (dragHelper == null || !expandable) {
            return;
        }

        if (expandListener != null) {
            // The listener is told before the animation starts, not when it ends.
            expandListener.onExpend();
        }

        // Starts the settle animation; the invalidate that follows triggers computeScroll to drive
        // it.
        dragHelper.smoothSlideViewTo(commonAddressContainer, expandedPosition.x, expandedPosition.y);

        invalidate();
    }

    /**
     * 恢复
     */
    public void slideToNormal() {
        if (dragHelper == null) {
            return;
        }

        dragHelper.smoothSlideViewTo(commonAddressContainer, normalPosition.x, normalPosition.y);

        invalidate();
    }

    /**
     * 判断现在是否是正在展开的状态
     *
     * @return
     */
    public boolean isExpanded() {
        // 判断item 是否是展开状态
        if (commonAddressContainer.getLeft() == 0) {
            // A container at left 0 is treated as closed whatever the flag says; otherwise the
            // flag from the last idle state is returned.
            return false;
        }
        return expanded;
    }

    /**
     * 设置扩展的事件监听
     *
     * @param expandListener
     */
    public void setOnExpendListener(OnExpendListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 用来记录item 的地址和扩展状态
     */
    public static class SavedState extends BaseSavedState {
        /**
         * The expandable flag is stored as an int, 1 for true and 0 for false.
         */
        RpcPoi savedCommonAddress = null;
        int savedExpandable = 0;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in the same order writeToParcel writes them: the address first,
            // then the flag.
            savedCommonAddress = (RpcPoi) in.readSerializable();
            savedExpandable = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(savedCommonAddress);
            out.writeInt(savedExpandable);
        }

        /**
         * Used by the framework to rebuild the state from a parcel when the view hierarchy is
         * restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 保存item 扩展状态
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        // The RpcPoi is written to the parcel with writeSerializable.
        savedState.savedCommonAddress = commonAddress;
        savedState.savedExpandable = (expandable ? 1 : 0);
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // 如果是本控件保存的状态
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restoring goes through setCommonAddress so the title, text and icons are bound
            // again, not just the field.
            setCommonAddress(savedState.savedCommonAddress);
            setExpandable(savedState.savedExpandable != 0);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The address is stored even when null; views are only updated for a non-null base_info whose
     * srctag is "home" or "company", and any other tag leaves them as they were.
     */
    public void setCommonAddress(RpcPoi commonAddress) {
        this.commonAddress = commonAddress;
        if (commonAddress == null || commonAddress.base_info == null) {
            return;
        }
        final String tag = commonAddress.base_info.srctag;
        if ("home".equals(tag)) {
            titleText.setText(getContext().getString(R.string.info_home_text));
            //设置为粗体
            titleText.setTypeface(Typeface.DEFAULT_BOLD);

            // An empty displayname shows the setup prompt and hides the more button, because there
            // is no saved place to act on.
            if (TextUtil.isEmpty(this.commonAddress.base_info.displayname)) {
                contentText.setText(getContext().getString(R.string.info_setting_home_and_company_text));
                moreButton.setVisibility(GONE);
            } else {
                contentText.setText(this.commonAddress.base_info.displayname);
                moreButton.setVisibility(VISIBLE);
            }

            titleImage.setImageResource(R.drawable.collection_home_common_address);
        } else if ("company".equals(tag)) {
            titleText.setText(getContext().getString(R.string.info_company_text));
            //设置为粗体
            titleText.setTypeface(Typeface.DEFAULT_BOLD);

            if (TextUtil.isEmpty(this.commonAddress.base_info.displayname)) {
                contentText.setText(getContext().getString(R.string.info_setting_home_and_company_text));
                moreButton.setVisibility(GONE);
            } else {
                contentText.setText(this.commonAddress.base_info.displayname);
                moreButton.setVisibility(VISIBLE);
            }

            titleImage.setImageResource(R.drawable.collection_company_common_address);
        }
    }

    /**
     * 设置其他地址标题的可见性
     *
     * @param visibility
     */
    public void setShowOthersAddressTitle(int visibility) {
        if (othersAddressTitle == null) {
            return;
        }

        othersAddressTitle.setVisibility(visibility);
    }

    /**
     * 设置间隔view 的可见性
     *
     * @param visibility
     */
    public void setShowSpaceView(int visibility) {
        if (spaceView == null) {
            return;
        }
        spaceView.setVisibility(visibility);
    }

    /**
     * 设置添加常用地址按钮的点击监听
     *
     * @param listener
     */
    public void setOnAddCommonData(OnClickListener listener) {
        if (addCommonAddressButton != null) {
            addCommonAddressButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置删除按钮状态
     *
     * @param watching
     */
    public void setDeleteState(boolean watching) {
        // The delete icon appears only when the row is expandable and the caller asks for it;
        // either flag false hides it.
        if (!expandable || !watching) {
            deleteImage.setVisibility(GONE);
        } else {
            deleteImage.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取删除按钮状态
     *
     * @return
     */
    public boolean getDeleteState() {
        // Reports false whenever the row is not expandable, even if the icon was made visible by
        // other means.
        return expandable && deleteImage.getVisibility() == VISIBLE;
    }

    /**
     * 设置批量删除的选中状态并更新删除图标
     *
     * @param deleteSelected
     */
    public void setBatchDeleteSelected(boolean deleteSelected) {
        batchDeleteSelected = deleteSelected;
        // Only swaps the icon; visibility is left to the caller.
        deleteImage.setImageResource(deleteSelected ? R.drawable.collection_address_delete_selected :
                R.drawable.collection_address_delete_normal);
    }

    /**
     * 设置猜测的地址
     *
     * @param poi
     */
    public void setGuessAddress(RpcPoi poi) {
        // The prompt is hidden for a null poi, a null base_info or an empty displayname, and shown
        // with the name otherwise.
        if (poi == null || poi.base_info == null || TextUtils.isEmpty(poi.base_info.displayname)) {
            guessAddressPop.setVisibility(GONE);
        } else {
            guessAddressPop.setText(poi.base_info.displayname);
            guessAddressPop.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否选中批量删除
     *
     * @return
     */
    public boolean isBatchDeleteSelected() {
        return batchDeleteSelected;
    }

    /**
     * 设置是否可用
     *
     * @param enable
     */
    private void setEnableState(boolean enable) {
        // Greys the texts through their enabled state and switches the title icon to its matching
        // variant.
        titleText.setEnabled(enable);
        contentText.setEnabled(enable);
        updateTitleImage(enable);
    }

    /**
     * 设置更多按钮的点击监听
     *
     * @param listener
     */
    public void setMoreClickListener(OnClickListener listener) {
        if (moreButton != null) {
            moreButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置删除item 的监听事件
     *
     * @param listener
     */
    public void setDeleteClickListener(OnClickListener listener) {
        if (deleteButton != null) {
            deleteButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置修改item 的监听事件
     *
     * @param listener
     */
    public void setUpdateClickListener(OnClickListener listener) {
        if (updateButton != null) {
            updateButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置item 的click 事件
     *
     * @param listener 点击监听
     */
    public void setDragClickListener(OnClickListener listener) {
        if (commonAddressContainer != null) {
            commonAddressContainer.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击猜测地址的事件
     *
     * @param listener
     */
    public void setOnClickGuessAddress(OnClickListener listener) {
        if (guessAddressPop != null) {
            guessAddressPop.setOnClickListener(listener);
        }
    }

    /**
     * 显示正常状态
     */
    public void showNormalState() {
        // Undoes batch-delete mode. The more button here depends on a non-empty poi_id, while
        // setCommonAddress decides it by displayname.
        addCommonAddressButton.setVisibility(VISIBLE);
        deleteImage.setVisibility(GONE);
        titleImage.setVisibility(VISIBLE);
        moreButton.setVisibility(hasPoiId() ? VISIBLE : GONE);
        setEnableState(true);
    }

    /**
     * 是否有poi id
     *
     * @return
     */
    public final boolean hasPoiId() {
        if (commonAddress == null || commonAddress.base_info == null) {
            return false;
        }

        // True only for a non-null base_info with a non-empty poi_id.
        return !TextUtils.isEmpty(commonAddress.base_info.poi_id);
    }

    /**
     * 进入垃圾桶删除模式
     *
     * @param show     展示
     * @param selected 选中垃圾桶
     */
    public void enterDeleteMode(boolean show, boolean selected) {

        // The add button is hidden in both branches of delete mode.
        addCommonAddressButton.setVisibility(GONE);

        // Showing replaces the title icon with a delete icon that reflects the selection; not
        // showing leaves the icons in place but disables the row's look.
        if (show) {
            this.titleImage.setVisibility(GONE);
            this.deleteImage.setVisibility(VISIBLE);
            setBatchDeleteSelected(selected);
            this.moreButton.setVisibility(GONE);

        } else {
            setEnableState(false);
        }
    }

    /**
     * 更新title 图标
     *
     * @param enable
     */
    public final void updateTitleImage(boolean enable) {
        // Does nothing without an address, and a srctag other than "home" or "company" keeps the
        // current icon.
        if (commonAddress == null || commonAddress.base_info == null) {
            return;
        }

        final String tag = commonAddress.base_info.srctag;
        if ("home".equals(tag)) {
            titleImage.setImageResource(enable ? R.drawable.collection_home_common_address :
                    R.drawable.collection_home_common_address_disable);
        } else if ("company".equals(tag)) {
            titleImage.setImageResource(enable ? R.drawable.collection_company_common_address :
                    R.drawable.collection_company_common_address_disable);
        }
    }

}
