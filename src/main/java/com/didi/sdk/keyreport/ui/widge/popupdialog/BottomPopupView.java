/*
 * Builds and runs the bottom report popup: init inflates a full-screen or half-screen layout
 * chosen by mType, then setItemsData lays out one inflated group view per entry of
 * DialogInfo.groups. Each item becomes an ItemView placed in up to three rows whose width depends
 * on the user type, and a partly filled last row is padded with blank cells. Each real ItemView
 * carries a ReportItem tag and is recorded in itemViewMap by report_type. onClick routes cancel
 * and shade taps to DialogListener.onClose and item taps to onInnerItemClick, recording a close
 * type. upAnimation and downAnimation slide the panel and background in and out, and
 * checkBottomMsgShowPostion picks which bottom message block to show once the view has been
 * measured.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.unity.ReportItem;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class BottomPopupView extends BasePopUpView implements View.OnClickListener {
    protected BasePopUpView.DialogListener mDialogListener;
    protected LinearLayout mGroupParent;
    protected View cancelTextView;
    protected Context mContext;
    protected FixInfo mFixInfo;
    /**
     * Every constructor except the PopupType one leaves this at FULL_SCREEN; init reads it, so it
     * must hold the wanted type before init runs.
     */
    protected BasePopUpView.PopupType mType = BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN;
    /**
     * onClick sets this to "2" for the cancel button and "1" for a tap on the shade.
     */
    protected String closeType = "4";
    /**
     * Starts false; it is passed to each ItemView and decides, together with the fix info's night
     * mode, which background color populateGroup uses.
     */
    protected boolean isDriverClient = false;

    /**
     * Root returned by the inflate in init, kept so later calls can look up children of the
     * inflated layout.
     */
    protected View view;

    /**
     * Inflated once per group by updateItems; it must contain the group name, both placeholders
     * and the three row wrappers that the populate and add methods look up.
     */
    public int getPopupDialogInnerGroupLayOutId() {
        return R.layout.report_popup_dialog_inner_group;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BottomPopupView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        init();
    }

    public BottomPopupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        init();
    }

    public BottomPopupView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Removes only the group views; entries already in itemViewMap stay until a later item with
     * the same report_type replaces them.
     */
    private void cleanAllView() {
        this.mGroupParent.removeAllViews();
    }

    /**
     * addEmptyView passes null here to get a blank filler cell.
     */
    private ItemView createShareItemView(ItemShowInfo itemShowInfo) {
        ItemView itemView = new ItemView<>(getContext(), this.isDriverClient);
        itemView.updateView(itemShowInfo);
        itemView.setLayoutParams(getDefaultShareItemParams());
        return itemView;
    }

    /**
     * Calls detach on every ItemView child, then removes all children of the row.
     */
    private void detach(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = linearLayout.getChildAt(i);
            if (childAt instanceof ItemView) {
                ((ItemView) childAt).detach();
            }
        }
        linearLayout.removeAllViews();
    }

    private LinearLayout.LayoutParams getDefaultShareItemParams() {
        // WRAP_CONTENT width and MATCH_PARENT height with weight 1, so the cells of a row share
        // its width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    /**
     * A driver client gets the driver row width and usertype "2" gets the passenger width; any
     * other value throws IllegalArgumentException, which then escapes through addItemView and
     * addEmptyView out of setItemsData.
     */
    private int getMaxSingleRowCount(FixInfo fixInfo) {
        if (CommonUtil.isDriverClient(fixInfo)) {
            return Constant.USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT;
        }
        if ("2".equals(fixInfo.getUsertype())) {
            return Constant.USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT;
        }
        throw new IllegalArgumentException("User type must be 1(passenger) or 2(driver).");
    }

    // Pads the last partially filled row with empty item views.
    private void addEmptyView(FixInfo fixInfo, View view, int index) {
        int maxSingleRowCount = getMaxSingleRowCount(fixInfo);
        // Pads only when the items spill past the first row and still fit in three rows; with a
        // row width of 4, six items are padded, while four or twelve items get no padding.
        if (index > maxSingleRowCount && index < maxSingleRowCount * 3) {
            // line is the number of rows in use: a row width of 4 and index 6 give ceil(1.5) = 2,
            // so blanks go at indices 6 and 7 and fill the second row up to 8.
            int line = (int) Math.ceil((float) index / maxSingleRowCount);
            while (index < maxSingleRowCount * line) {
                // Blank cells get the click listener but no tag, so onClick passes nothing on for
                // them.
                ItemView itemView = createShareItemView(null);
                itemView.setOnClickListener(this);
                addItemView(fixInfo, view, itemView, index);
                index++;
            }
        }
    }

    /**
     * Places an item at flat index into row index / width of the group view, making that row
     * VISIBLE. With width 4, index 3 goes to the first row, 5 to the second and 9 to the third;
     * from 12 on the item is added to no row, though populateGroup still records it in
     * itemViewMap.
     */
    private void addItemView(FixInfo fixInfo, View view, ItemView itemView, int index) {
        int maxSingleRowCount = getMaxSingleRowCount(fixInfo);
        if (itemView == null) {
            return;
        }

        if (index < maxSingleRowCount * 3) {
            LinearLayout firstRowWrapper = (LinearLayout) view.findViewById(R.id.share_ll_row_first);
            LinearLayout secondRowWrapper = (LinearLayout) view.findViewById(R.id.share_ll_row_second);
            LinearLayout thirdRowWrapper = (LinearLayout) view.findViewById(R.id.share_ll_row_third);
            if (index < maxSingleRowCount) {
                firstRowWrapper.setVisibility(View.VISIBLE);
                firstRowWrapper.addView(itemView);
            } else if (index >= maxSingleRowCount * 2 || index < maxSingleRowCount) {
                thirdRowWrapper.setVisibility(View.VISIBLE);
                thirdRowWrapper.addView(itemView);
            } else {
                secondRowWrapper.setVisibility(View.VISIBLE);
                secondRowWrapper.addView(itemView);
            }
        }
    }

    /**
     * Used for a half-screen popup with a single group: it hides the group name and top
     * placeholder and leaves their colors alone, and otherwise lays items out like populateGroup.
     */
    private void populateGroup2(FixInfo fixInfo, View view, LinkedHashSet<ItemShowInfo> linkedHashSet) {
        view.findViewById(R.id.group_name).setVisibility(View.GONE);
        view.findViewById(R.id.empty_placeholder_view_top).setVisibility(View.GONE);
        int i = 0;
        Iterator<ItemShowInfo> iterator = linkedHashSet.iterator();
        LogUtils.d("ReportDev", "BottomPopupView item size:%d", linkedHashSet.size());
        while (iterator.hasNext()) {
            ItemShowInfo shareInfo = iterator.next();
            ItemView itemView = createShareItemView(shareInfo);
            itemView.setOnClickListener(this);
            itemView.setTag(new ReportItem(shareInfo));
            addItemView(fixInfo, view, itemView, i);
            // Keyed by report_type, so a later item with the same type replaces the earlier entry.
            this.itemViewMap.put(shareInfo.report_type, itemView);
            i++;
        }
        // The item count is also the next free flat index, so padding starts right after the last
        // item.
        addEmptyView(fixInfo, view, linkedHashSet.size());
    }

    private void populateGroup(FixInfo fixInfo, View view, String group, LinkedHashSet<ItemShowInfo> linkedHashSet) {
        TextView groupTextView = (TextView) view.findViewById(R.id.group_name);
        groupTextView.setText(group);
        // Both placeholders take the night color only when the fix info is in night mode and
        // isDriverClient is true; every other combination gets the day color.
        view.findViewById(R.id.empty_placeholder_view_top).setBackgroundColor(getResources().getColor((!fixInfo.isNightMode() || !this.isDriverClient) ? R.color.report_common_bg_day_color : R.color.report_common_bg_night_color));
        view.findViewById(R.id.empty_placeholder_view).setBackgroundColor(getResources().getColor((!fixInfo.isNightMode() || !this.isDriverClient) ? R.color.report_common_bg_day_color : R.color.report_common_bg_night_color));
        int i = 0;
        Iterator<ItemShowInfo> iterator = linkedHashSet.iterator();
        LogUtils.d("ReportDev", "BottomPopupView item size:%d", linkedHashSet.size());
        while (iterator.hasNext()) {
            ItemShowInfo shareInfo = iterator.next();
            ItemView itemView = createShareItemView(shareInfo);
            itemView.setOnClickListener(this);
            itemView.setTag(new ReportItem(shareInfo));
            addItemView(fixInfo, view, itemView, i);
            this.itemViewMap.put(shareInfo.report_type, itemView);
            i++;
        }
        addEmptyView(fixInfo, view, linkedHashSet.size());
    }

    /**
     * Looks the title up in this view; it throws NullPointerException if the inflated layout has
     * no report_dialog_title.
     */
    private void updateDialogTitle(DialogInfo dialogInfo) {
        ((TextView) findViewById(R.id.report_dialog_title)).setText(dialogInfo.report_dialog_title);
    }

    /**
     * Rebuilds the group list from scratch, one group view per groups entry in the map's iteration
     * order; a null or empty groups leaves the list empty.
     */
    private void updateItems(DialogInfo dialogInfo, FixInfo fixInfo) {
        cleanAllView();
        if (dialogInfo != null && dialogInfo.groups != null && !dialogInfo.groups.isEmpty()) {
            for (Map.Entry<String, LinkedHashSet<ItemShowInfo>> entry : dialogInfo.groups.entrySet()) {
                // Inflated with this as parent but not attached, so the XML layout params are
                // resolved, then added to mGroupParent instead.
                View groupView = LayoutInflater.from(getContext()).inflate(getPopupDialogInnerGroupLayOutId(), this, false);
                this.mGroupParent.addView(groupView);
                String key = entry.getKey();
                LinkedHashSet<ItemShowInfo> value = entry.getValue();
                // populateGroup2 is chosen only for a half-screen popup with exactly one group;
                // full-screen popups and multi-group dialogs always show group names.
                if (this.mType != BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN || dialogInfo.groups.size() != 1) {
                    populateGroup(fixInfo, groupView, key, value);
                } else {
                    populateGroup2(fixInfo, groupView, value);
                }
            }
        }
    }

    /**
     * Inflating with this as root attaches the layout, so each call adds another copy; the
     * full-screen layout also gets both of its bottom-message blocks filled with localized
     * strings.
     */
    public void init() {
        if (this.mType == BasePopUpView.PopupType.POPUP_TYPE_HALF_SCREEN) {
            this.view = LayoutInflater.from(getContext()).inflate(R.layout.report_popup_dialog, this);
        } else {
            this.view = LayoutInflater.from(getContext()).inflate(R.layout.report_popup_dialog_full_screen, this);
            ((TextView) this.view.findViewById(R.id.tv_bottom_msg_line1)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str1));
            ((TextView) this.view.findViewById(R.id.tv_bottom_msg_line1_msg)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2));
            ((TextView) this.view.findViewById(R.id.tv_bottom_msg_line1_count)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2_count));
            ((TextView) this.view.findViewById(R.id.tv_bottom_msg_line1_people)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2_people));
            ((TextView) this.view.findViewById(R.id.tv_in_inner_bottom_msg_line1)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str1));
            ((TextView) this.view.findViewById(R.id.tv_in_inner_bottom_msg_line2_msg)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2));
            ((TextView) this.view.findViewById(R.id.tv_in_inner_bottom_msg_line2_count)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2_count));
            ((TextView) this.view.findViewById(R.id.tv_in_inner_bottom_msg_line2_people)).setText(LanguageUtils.getLocalizedString(this.mContext, R.string.one_key_report_popup_bottom_msg_str2_people));
        }
        this.mBottomContainerLayout = (ViewGroup) this.view.findViewById(R.id.tone_share_bottom_container);
        // The bottom container gets a listener too, so taps inside the panel are consumed there
        // and never reach the root, whose taps count as closing on the shade; onClick takes no
        // action for the container's own id.
        this.view.findViewById(R.id.tone_share_root).setOnClickListener(this);
        this.view.findViewById(R.id.tone_share_bottom_container).setOnClickListener(this);
        this.mGroupParent = (LinearLayout) this.view.findViewById(R.id.group_parent);
        this.cancelTextView = this.view.findViewById(R.id.report_dialog_cancel);
        this.cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_dialog_cancel || id == R.id.tone_share_root) {
            // The listener is told first and closeType is set after onClose returns, so during
            // onClose the close type still holds its earlier value.
            if (this.mDialogListener != null) {
                this.mDialogListener.onClose();
            }
            if (id == R.id.report_dialog_cancel) {
                this.closeType = "2";
            } else if (id == R.id.tone_share_root) {
                this.closeType = "1";
                // Only shade taps are tracked, with the user type taken from the fix info stored
                // by setItemsData.
                CommonUtil.trackEvent("map_report_shade_ck", CommonUtil.getUserType(this.mFixInfo));
            }
        } else if ((v instanceof ItemView) && v.getTag() != null && (v.getTag() instanceof ReportItem) && this.mDialogListener != null) {
            this.mDialogListener.onInnerItemClick((ReportItem) v.getTag());
        }
    }

    @Override
    public void setItemsData(DialogInfo dialogInfo, FixInfo fixInfo, @NonNull BasePopUpView.DialogListener dialogListener) {
        this.mFixInfo = fixInfo;
        if (dialogInfo != null && dialogInfo.groups != null && !dialogInfo.groups.isEmpty()) {
            this.mDialogListener = dialogListener;
            updateDialogTitle(dialogInfo);
            updateItems(dialogInfo, fixInfo);
        }
    }

    @Override
    public void upAnimation(Animation.AnimationListener animationListener) {
        Animation bgSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_bg_slide_in);
        Animation footerSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_footer_slide_in);
        Animation rightSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_right_slide_in);
        // All three durations are overridden with the same constant so the panel and background
        // animations end together, whatever the XML durations are.
        bgSlideIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        footerSlideIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        rightSlideIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        // Of the three animations loaded, the panel plays the right slide-in in full-screen mode
        // and the footer slide-in otherwise; the listener sits only on the panel animation, so its
        // callbacks follow the panel and not the background.
        if (this.mType == BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN) {
            rightSlideIn.setAnimationListener(animationListener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(rightSlideIn);
        } else {
            footerSlideIn.setAnimationListener(animationListener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(footerSlideIn);
        }
        findViewById(R.id.tone_share_anim_bg).startAnimation(bgSlideIn);
    }

    @Override
    public void downAnimation(Animation.AnimationListener animationListener) {
        Animation bgSlideOut = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_bg_slide_out);
        Animation footerSlideOut = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_footer_slide_out);
        Animation rightSlideOut = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_right_slide_out);
        bgSlideOut.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        footerSlideOut.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        rightSlideOut.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        if (this.mType == BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN) {
            rightSlideOut.setAnimationListener(animationListener);
            // In full-screen mode the second bottom-message block is hidden before the panel
            // slides out.
            findViewById(R.id.rl_bottom_msg_container2).setVisibility(View.GONE);
            findViewById(R.id.tone_share_bottom_container).startAnimation(rightSlideOut);
        } else {
            footerSlideOut.setAnimationListener(animationListener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(footerSlideOut);
        }
        findViewById(R.id.tone_share_anim_bg).startAnimation(bgSlideOut);
    }

    @Override
    public void checkBottomMsgShowPostion() {
        int screenHeight;
        // Half-screen popups are skipped, and before layout the measured heights are 0, so nothing
        // changes until the view has been laid out.
        if (this.mType == BasePopUpView.PopupType.POPUP_TYPE_FULL_SCREEN && this.mGroupParent != null && this.view != null) {
            int groupParentHeight = this.mGroupParent.getHeight();
            int titleBarHeight = this.view.findViewById(R.id.rl_full_screen_popup_title_bar).getHeight();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // If no WindowManager is returned the height stays 0, which skips the check below.
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            } else {
                screenHeight = 0;
            }
            if (screenHeight != 0 && groupParentHeight != 0 && titleBarHeight != 0) {
                // Space left = screen height − (25 dp + group list + title bar); below 70 dp the
                // first block is shown, otherwise the second. At density 2 on a 1920 px screen
                // with a 200 px title, 1500 px of groups leaves 170 px, which is at least 140, so
                // block 2 shows; 1600 px of groups leaves 70 px, so block 1 shows.
                if (screenHeight - ((dip2px(getContext(), 25.0f) + groupParentHeight) + titleBarHeight) < dip2px(getContext(), 70.0f)) {
                    this.view.findViewById(R.id.rl_bottom_msg_container1).setVisibility(View.VISIBLE);
                    this.view.findViewById(R.id.rl_bottom_msg_container2).setVisibility(View.GONE);
                    return;
                }
                this.view.findViewById(R.id.rl_bottom_msg_container1).setVisibility(View.GONE);
                this.view.findViewById(R.id.rl_bottom_msg_container2).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only constructor that sets mType; the type is assigned after the field initializer runs and
     * before init, so the matching layout is inflated.
     */
    public BottomPopupView(Context context, BasePopUpView.PopupType popupType) {
        super(context);
        this.mContext = context;
        this.mType = popupType;
        init();
    }
}
