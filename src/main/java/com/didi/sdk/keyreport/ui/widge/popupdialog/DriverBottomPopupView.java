/*
 * Builds a bottom popup of tappable report items and passes the user's choice back through a
 * DialogListener. The constructor's popup type and the orientation at construction pick one of
 * three layouts, and init wires the close targets to this view. setItemsData stores the listener
 * and sets the title, then turns each group of DialogInfo.groups into a block of up to three item
 * rows, padding partial rows with empty cells. onClick sends item taps to onInnerItemClick and
 * close taps to onClose. upAnimation and downAnimation slide the panel in and out, and
 * checkBottomMsgShowPostion only has an effect once the views have been laid out.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.unity.ReportItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 底部显示的弹窗
 */
public class DriverBottomPopupView extends BasePopUpView implements View.OnClickListener {

    private static final String LOG_TAG = "ReportDebug";

    /**
     * Root of the inflated layout; init sets it and later lookups search it for the bottom message
     * containers and title bar.
     */
    protected View view;
    protected Context mContext;
    protected LinearLayout mGroupParent;
    /**
     * Defaults to full screen, so the three standard view constructors always inflate the
     * full-screen layout.
     */
    protected PopupType mType = PopupType.POPUP_TYPE_FULL_SCREEN;
    protected TextView cancelTextView;
    protected ImageView cancelImageView;
    protected View lineView;
    protected boolean isDriverClient = true;
    protected FixInfo mFixInfo;
    protected DialogListener mDialogListener;
    /**
     * Captured once in init and never updated; onConfigurationChanged compares new configurations
     * against it.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean isLandScape = false;
    /**
     * Only found for the half-screen landscape layout and stays null otherwise, hence the null
     * checks before animating it.
     */
    private View mDialogRootView;
    /**
     * Maps each item's report_type to its view; an item whose report_type repeats replaces the
     * earlier entry.
     */
    protected Map<String, ItemView> itemViewMap = new HashMap<>();

    public DriverBottomPopupView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DriverBottomPopupView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @TargetApi(11)
    public DriverBottomPopupView(Context context,
                                 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * fixInfo must be non-null because its night-mode flag is read at once; the type and fixInfo
     * are stored before init because init picks the layout from mType.
     */
    public DriverBottomPopupView(Context context, PopupType type, FixInfo fixInfo) {
        super(context);
        mContext = context;
        mFixInfo = fixInfo;
        isNightMode = fixInfo.isNightMode();
        mType = type;
        init();
    }

    /**
     * Called from every constructor, so the layout choice is fixed for the life of this view.
     */
    public void init() {
        if (mContext != null) {
            currentOrientation = mContext.getResources().getConfiguration().orientation;
            isLandScape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        if (mType == PopupType.POPUP_TYPE_HALF_SCREEN) {
            view = LayoutInflater
                    .from(getContext())
                    .inflate(isLandScape ? R.layout.driver_report_popup_landscape_dialog :
                            R.layout.driver_report_popup_dialog, this);
            if (isLandScape) {
                mDialogRootView = view.findViewById(R.id.dialog_root_view);
            }
        } else {
            // The full-screen layout has two bottom message containers, and both get the same
            // first line of text; checkBottomMsgShowPostion later shows only one of them.
            view = LayoutInflater.from(getContext()).inflate(R.layout.driver_report_popup_dialog_full_screen, this);
            TextView tv = view.findViewById(R.id.tv_bottom_msg_line1);
            tv.setText(LanguageUtils.getLocalizedString(getContext(), R.string.one_key_report_popup_bottom_msg_str1));

            tv = view.findViewById(R.id.tv_in_inner_bottom_msg_line1);
            tv.setText(LanguageUtils.getLocalizedString(getContext(), R.string.one_key_report_popup_bottom_msg_str1));

            tv = view.findViewById(R.id.tv_bottom_msg_line2);
            tv.setText(LanguageUtils.getLocalizedString(getContext(), R.string.driver_one_key_report_popup_bottom_msg_str2));
        }

        mBottomContainerLayout = (ViewGroup) view.findViewById(R.id.tone_share_bottom_container);
        // The root acts as the shade, and tapping it closes the popup.
        view.findViewById(R.id.tone_share_root).setOnClickListener(this);
        // Taps on the container itself match no branch in onClick, so registering it only makes
        // the container consume them.
        view.findViewById(R.id.tone_share_bottom_container).setOnClickListener(this);

        mGroupParent = (LinearLayout) view.findViewById(R.id.group_parent);
        lineView = view.findViewById(R.id.tone_share_view_line);

        // Each cancel or close control exists in only some layouts, so each is looked up and wired
        // only if present.
        if (findViewById(R.id.report_dialog_cancel_text_view) != null) {
            cancelTextView = (TextView) findViewById(R.id.report_dialog_cancel_text_view);
            cancelTextView.setOnClickListener(this);
        }

        if (findViewById(R.id.report_dialog_cancel) != null) {
            findViewById(R.id.report_dialog_cancel).setOnClickListener(this);
        }

        if (findViewById(R.id.report_close_image_view) != null) {
            cancelImageView = (ImageView) findViewById(R.id.report_close_image_view);
            cancelImageView.setOnClickListener(this);
        }
    }

    /**
     * Pads the last partial row with empty cells so its items keep the same width and spacing as a
     * full row. index is the real item count, and padding happens only from the second row on and
     * below three full rows. For example, with a row count of 4 and 6 items, line = ceil(6/4) = 2,
     * so cells 6 and 7 are added. With 8 items line is also 2 and nothing is added, and with 4 or
     * fewer items the first row is never padded.
     */
    private void addEmptyView(FixInfo fixInfo, View contentView, int index) {
        int maxSingleRowItemCount = getMaxSingleRowCount(fixInfo);
        if (index > maxSingleRowItemCount && index < maxSingleRowItemCount * 3) {
            int line = (int) Math.ceil((float) index / maxSingleRowItemCount);
            for (int i = index; i < maxSingleRowItemCount * line; i++) {
                ItemView itemView = createShareItemView(null);
                itemView.setOnClickListener(this);
                addItemView(fixInfo, contentView, itemView, i);
            }
        }
    }

    /**
     * Places the item at the given index into the first, second or third row, each holding the row
     * count from getMaxSingleRowCount. Null views and indexes of three full rows or more are
     * dropped. A row becomes visible only when a view is added to it.
     */
    private void addItemView(FixInfo fixInfo, View contentView, ItemView itemView, int index) {
        int maxSingleRowItemCount = getMaxSingleRowCount(fixInfo);

        if (itemView == null)
            return;
        if (index >= maxSingleRowItemCount * 3)
            return;

        LinearLayout firstRowWrapper = (LinearLayout) contentView.findViewById(R.id.share_ll_row_first);
        LinearLayout secondRowWrapper = (LinearLayout) contentView.findViewById(R.id.share_ll_row_second);
        LinearLayout thirdRowWrapper = (LinearLayout) contentView.findViewById(R.id.share_ll_row_third);
        if (index < maxSingleRowItemCount) {
            firstRowWrapper.setVisibility(VISIBLE);
            firstRowWrapper.addView(itemView);
        } else if (index < maxSingleRowItemCount * 2 && index >= maxSingleRowItemCount) {
            secondRowWrapper.setVisibility(VISIBLE);
            secondRowWrapper.addView(itemView);
        } else {
            thirdRowWrapper.setVisibility(VISIBLE);
            thirdRowWrapper.addView(itemView);
        }
    }


    private void cleanAllView() {
        mGroupParent.removeAllViews();
    }

    /**
     * A null data argument makes an empty placeholder cell for addEmptyView. Day and night styling
     * is applied only when isDriverClient is set.
     */
    private ItemView createShareItemView(ItemShowInfo data) {
        ItemView itemView = new ItemView(getContext(), isDriverClient);
        itemView.updateView(data);
        if (isDriverClient) {
            itemView.updateViewForDayNightMode(isNightMode);
        }
        itemView.setLayoutParams(getDefaultShareItemParams());
        return itemView;
    }

    /**
     * Calls detach on every ItemView child before all children are removed from the row.
     */
    private void detach(LinearLayout firstRowWrapper) {
        int itemViewCount = firstRowWrapper.getChildCount();
        for (int i = 0; i < itemViewCount; i++) {
            View view = firstRowWrapper.getChildAt(i);
            if (view instanceof ItemView) {
                ((ItemView) view).detach();
            }
        }
        firstRowWrapper.removeAllViews();
    }

    /**
     * WRAP_CONTENT width with weight 1 makes every cell in a row take an equal share of the row's
     * leftover width.
     */
    private LinearLayout.LayoutParams getDefaultShareItemParams() {
        LinearLayout.LayoutParams defaultShareItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        defaultShareItemParams.weight = 1;
        defaultShareItemParams.gravity = Gravity.CENTER_VERTICAL;
        return defaultShareItemParams;
    }

    public int getPopupDialogInnerGroupLayOutId() {
        return R.layout.report_popup_dialog_inner_group;
    }

    /**
     * Shows the group name, then adds one clickable cell per item in iteration order. Each cell
     * carries a ReportItem tag for onClick and is recorded in itemViewMap, including items beyond
     * the third row, which addItemView does not display.
     */
    private void populateGroup(FixInfo fixInfo, View contentView, String group,
                               LinkedHashSet<ItemShowInfo> data) {
        TextView groupTextView = (TextView) contentView.findViewById(R.id.group_name);
        groupTextView.setText(group);

        Iterator<ItemShowInfo> iterator = data.iterator();

        int i = 0;
        LogUtils.d(LOG_TAG, "DriverBottomPopupView item size:%d", data.size());
        while (iterator.hasNext()) {
            ItemShowInfo shareInfo = iterator.next();
            ItemView itemView = createShareItemView(shareInfo);
            itemView.setOnClickListener(this);
            itemView.setTag(new ReportItem(shareInfo));
            addItemView(fixInfo, contentView, itemView, i);
            itemViewMap.put(shareInfo.report_type, itemView);
            ++i;
        }
        addEmptyView(fixInfo, contentView, data.size());
    }

    /**
     * Same as populateGroup, but the group name and top spacer are hidden; updateItems uses it
     * only for a half-screen popup with exactly one group.
     */
    private void populateGroup2(FixInfo fixInfo, View contentView, LinkedHashSet<ItemShowInfo> data) {
        TextView groupTextView = (TextView) contentView.findViewById(R.id.group_name);
        groupTextView.setVisibility(View.GONE);
        contentView.findViewById(R.id.empty_placeholder_view_top).setVisibility(View.GONE);

        Iterator<ItemShowInfo> iterator = data.iterator();

        int i = 0;
        LogUtils.d(LOG_TAG, "DriverBottomPopupView item size:%d", data.size());
        while (iterator.hasNext()) {
            ItemShowInfo shareInfo = iterator.next();
            ItemView itemView = createShareItemView(shareInfo);
            itemView.setOnClickListener(this);
            itemView.setTag(new ReportItem(shareInfo));
            addItemView(fixInfo, contentView, itemView, i);
            itemViewMap.put(shareInfo.report_type, itemView);
            ++i;
        }
        addEmptyView(fixInfo, contentView, data.size());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close targets all report onClose. closeType records how the popup was closed: "2" for
        // the cancel button or close image, "1" for a shade tap, which is also tracked. The cancel
        // text view leaves closeType unchanged.
        if (id == R.id.report_dialog_cancel || id == R.id.tone_share_root
                || id == R.id.report_dialog_cancel_text_view || id == R.id.report_close_image_view) {
            if (mDialogListener != null) {
                mDialogListener.onClose();
            }
            if (id == R.id.report_dialog_cancel
                    || id == R.id.report_close_image_view) {
                closeType = "2";
            } else if (id == R.id.tone_share_root) {
                closeType = "1";
                CommonUtil.trackEvent("map_report_shade_ck",
                        CommonUtil.getUserType(mFixInfo));
            }
        } else if (v instanceof ItemView &&
                v.getTag() != null && v.getTag() instanceof ReportItem) {
            if (mDialogListener != null) {
                mDialogListener.onInnerItemClick(((ReportItem) v.getTag()));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // close the popup when the screen orientation changes
        if (newConfig.orientation != currentOrientation) {
            if (mDialogListener != null) {
                mDialogListener.onClose();
            }
        }
    }

    @Override
    public void setItemsData(DialogInfo data, FixInfo fixInfo, @NonNull DialogListener listener) {
        mFixInfo = fixInfo;
        if (data == null ||
                data.groups == null ||
                data.groups.isEmpty()) {
            return;
        }
        mDialogListener = listener;
        updateDialogTitle(data);
        updateItems(data, fixInfo);
        // In landscape the dialog root's width is set to the configured landscape width plus 20dp,
        // and its left margin is set to the configured landscape margin.
        if (mFixInfo != null && isLandScape) {
            int dimen16 = DimenUtil.dip2px(mContext, 20.f);
            DimenUtil.updateViewSize(mDialogRootView, true,
                    mFixInfo.getLandscapeDialogWidth() + dimen16,
                    -3);
            DimenUtil.updateMargin(mDialogRootView, true,
                    mFixInfo.getLandscapeDialogLeftMargin(), -3,
                    -3, -3);
        }
    }

    private void updateDialogTitle(DialogInfo data) {
        TextView tv = findViewById(R.id.report_dialog_title);
        if (tv != null) {
            tv.setText(data.report_dialog_title);
        }
    }

    /**
     * Clears earlier group views first, so repeated calls replace the groups rather than stacking
     * them. Groups appear in the map's iteration order, one inflated block each.
     */
    private void updateItems(DialogInfo data, FixInfo fixInfo) {
        cleanAllView();
        if (data == null) {
            return;
        }
        if (data.groups == null || data.groups.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, LinkedHashSet<ItemShowInfo>>> it
                = data.groups.entrySet().iterator();
        while (it.hasNext()) {
            // attachToRoot is false so the block gets layout params from this view, and it is then
            // added to mGroupParent, not to this view.
            View v = LayoutInflater.from(getContext()).inflate(isLandScape ?
                            R.layout.driver_report_popup_dialog_inner_landscape_group :
                            R.layout.driver_report_popup_dialog_inner_group,
                    this, false);
            mGroupParent.addView(v);
            Map.Entry<String, LinkedHashSet<ItemShowInfo>> entry = it.next();
            String group = entry.getKey();
            LinkedHashSet<ItemShowInfo> items = entry.getValue();
            if (mType == PopupType.POPUP_TYPE_HALF_SCREEN && data.groups.size() == 1) {
                populateGroup2(fixInfo, v, items);
            } else {
                populateGroup(fixInfo, v, group, items);
            }
        }
    }

    /**
     * The background fades in together with a panel slide: a side slide for full screen, or a
     * bottom slide for half screen. Only the panel animation reports to the listener.
     */
    @Override
    public void upAnimation(Animation.AnimationListener listener) {
        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_bg_slide_in);
        Animation mImageAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_footer_slide_in);
        Animation mVAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_right_slide_in);

        // The shared constant replaces each animation's own duration, so all animations run
        // together.
        animationIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        mImageAnimationIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        mVAnimationIn.setDuration(Constant.DRIVER_ANIMATION_DURATION);

        if (mType == PopupType.POPUP_TYPE_FULL_SCREEN) {
            mVAnimationIn.setAnimationListener(listener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(mVAnimationIn);
        } else {
            mImageAnimationIn.setAnimationListener(listener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(mImageAnimationIn);
            if (isLandScape && mDialogRootView != null) {
                // The same Animation object drives the landscape dialog root, so both views move
                // in step.
                mDialogRootView.startAnimation(mImageAnimationIn);
            }
        }
        findViewById(R.id.tone_share_anim_bg).startAnimation(animationIn);
    }

    @Override
    public void downAnimation(Animation.AnimationListener listener) {
        Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_bg_slide_out);
        Animation mImageAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_footer_slide_out);
        Animation mVAnimationout = AnimationUtils.loadAnimation(getContext(), R.anim.report_tone_share_right_slide_out);

        animationOut.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        mImageAnimationOut.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        mVAnimationout.setDuration(Constant.DRIVER_ANIMATION_DURATION);
        if (mType == PopupType.POPUP_TYPE_FULL_SCREEN) {
            mVAnimationout.setAnimationListener(listener);
            // The second bottom message is hidden before the panel slides out.
            findViewById(R.id.rl_bottom_msg_container2).setVisibility(GONE);
            findViewById(R.id.tone_share_bottom_container).startAnimation(mVAnimationout);
        } else {
            mImageAnimationOut.setAnimationListener(listener);
            findViewById(R.id.tone_share_bottom_container).startAnimation(mImageAnimationOut);
            if (isLandScape && mDialogRootView != null) {
                mDialogRootView.startAnimation(mImageAnimationOut);
            }
        }
        findViewById(R.id.tone_share_anim_bg).startAnimation(animationOut);
    }

    @Override
    public void upDateContentViewStyle(boolean isNight) {
        if (isNight) {
            mBottomContainerLayout.setBackgroundResource(R.drawable.driver_report_top_corner_16_bg_night);
            if (lineView != null) {
                lineView.setBackgroundColor(getResources().getColor(R.color.driver_report_night_tone_share_dialog_share_bottom_line));
            }
            if (cancelTextView != null) {
                cancelTextView.setTextColor(getResources()
                        .getColor(R.color.driver_key_report_night_dialog_cancel_text_color));
            }
            if (cancelImageView != null) {
                cancelImageView.setImageResource(R.drawable.driver_report_popup_half_dialog_night_close);
            }
        } else {
            mBottomContainerLayout.setBackgroundResource(R.drawable.driver_report_top_corner_16_bg_day);
            if (lineView != null) {
                lineView.setBackgroundColor(getResources().getColor(R.color.driver_report_tone_share_dialog_share_bottom_line));
            }
            if (cancelTextView != null) {
                cancelTextView.setTextColor(getResources()
                        .getColor(R.color.driver_key_report_title_text_color));
            }
            if (cancelImageView != null) {
                cancelImageView.setImageResource(R.drawable.driver_report_popup_half_dialog_day_close);
            }
        }
        updateDialogTitleTextColor(isNight);
    }

    public void updateDialogTitleVisibility(int visibility) {
        TextView dialogTitleTextView = (TextView) findViewById(R.id.report_dialog_title);
        if (dialogTitleTextView != null) {
            dialogTitleTextView.setVisibility(visibility);
        }
    }

    public void updateDialogTitleTextColor(boolean isNight) {
        TextView dialogTitleTextView = (TextView) findViewById(R.id.report_dialog_title);
        if (dialogTitleTextView != null) {
            dialogTitleTextView.setTextColor(getResources()
                    .getColor(isNight ?
                            R.color.driver_key_report_half_dialog_title_text_night_color :
                            R.color.driver_key_report_half_dialog_title_text_day_color));
        }
    }

    /**
     * Picks items per row from the user type: the driver count if CommonUtil.isDriverClient
     * accepts fixInfo, the passenger count for usertype "2". Any other value throws, which aborts
     * populating the group.
     */
    private int getMaxSingleRowCount(FixInfo fixInfo) {
        if (CommonUtil.isDriverClient(fixInfo)) {
            return Constant.USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT;
        } else if ("2".equals(fixInfo.getUsertype())) {
            return Constant.USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT;
        } else {
            throw new IllegalArgumentException("User type must be 1(passenger) or 2(driver).");
        }
    }

    @Override
    public void checkBottomMsgShowPostion() {
        if (mType == PopupType.POPUP_TYPE_FULL_SCREEN) {
            if (mGroupParent != null && view != null) {
                int groupParentRealHeight = mGroupParent.getHeight();
                int cancelContainerHeight = view.findViewById(R.id.rl_full_screen_popup_title_bar).getHeight();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = 0;
                if (wm != null) {
                    screenHeight = wm.getDefaultDisplay().getHeight();
                }
                if (screenHeight == 0 || groupParentRealHeight == 0
                        || cancelContainerHeight == 0) {
                    return;
                }
                int bottomDisplayHeight = dip2px(getContext(), 25.f);
                int leftSpace = screenHeight - (groupParentRealHeight + cancelContainerHeight + bottomDisplayHeight);
                int bottomMsgHeight = dip2px(getContext(), 70.f);
                if (leftSpace < bottomMsgHeight) {
                    view.findViewById(R.id.rl_bottom_msg_container1).setVisibility(
                            View.VISIBLE);
                    view.findViewById(R.id.rl_bottom_msg_container2).setVisibility(
                            View.GONE);
                } else {
                    view.findViewById(R.id.rl_bottom_msg_container1).setVisibility(
                            View.GONE);
                    view.findViewById(R.id.rl_bottom_msg_container2).setVisibility(
                            View.VISIBLE);
                }
            }
        }
    }
}
