/*
 * Shows a bottom overlay inside the host Activity's content frame, holding a tab indicator over a
 * ViewPager with one page per config item, where each page is a FlowLayout of tappable text chips.
 * notifyQuickUpdateData rebuilds the tab titles and page views, and the adapter fills a page's
 * chips when the pager instantiates it. It keeps only entries whose eventType is "common" or
 * equals the current report type. showDialog reuses or inflates the overlay, binds its views
 * through init, applies day or night colors and refreshes the pager, while dismissDialog only
 * hides it.
 */
package com.didi.sdk.keyreport.userexp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfigItem;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfigItemEntry;

import java.util.ArrayList;
import java.util.List;

public class ExpQuickUpdateView {

    // 默认的快捷更新配置数据
    public static final String DEFAULT_DATA = "{\"data\":[{\"type\":\"update\",\"typeText\":\"状态更新\",\"icon\":\"url2\",\"items\":[{\"eventType\":\"common\",\"values\":[\"通行恢复中\"]}]},{\"type\":\"help\",\"typeText\":\"求助\",\"icon\":\"url\",\"items\":[{\"eventType\":\"common\",\"values\":[\"影响通行么？\"]}]},{\"type\":\"boast\",\"typeText\":\"花式夸\",\"icon\":\"url3\",\"items\":[{\"eventType\":\"common\",\"values\":[\"向活雷锋致敬\"]}]}],\"status\":0,\"message\":\"\"}";
    private ViewGroup expQuickUpdateDialog;
    private ViewPagerIndicator vpIndicator;
    private ViewPager updateViewPager;
    private Context context;
    private ExpPageAdapter expPageAdapter;
    private TextView expQuickUpdateCancel;
    private View expQuickUpdateLine;
    /**
     * Parallel to titleList and configItems: index i of each belongs to the same tab, and the
     * adapter reads all three by the same position.
     */
    private List<View> mTabContents = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    /**
     * Stays null until notifyQuickUpdateData runs; fillTextView leaves a page empty while it is
     * null.
     */
    private ArrayList<ExpCommentConfigItem> configItems = null;
    /**
     * Compared with each entry's eventType in fillTextView to pick which chip values are shown
     * besides the "common" ones.
     */
    private String reportType;

    /**
     * Handed to each page's FlowLayout as the page is instantiated, so it must be set before pages
     * are built to take effect.
     */
    private FlowLayout.OnItemClickListener itemClickListener;

    private FrameLayout.LayoutParams params;

    public void setOnItemClickListener(FlowLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public ExpQuickUpdateView(Context context) {
        this.context = context;
    }

    /**
     * Runs on every showDialog, so the views and listeners are rebound each time, while the
     * adapter is created only once and then kept.
     */
    private void init(View parent) {
        expQuickUpdateCancel = parent.findViewById(R.id.exp_quick_update_cancel);
        vpIndicator = parent.findViewById(R.id.exp_quick_update_indicator);
        expQuickUpdateDialog = parent.findViewById(R.id.exp_quick_update_dialog);
        // Clears the dialog's padding once after its first layout pass, then unregisters itself so
        // later layouts are not touched.
        expQuickUpdateDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                expQuickUpdateDialog.setPadding(0, 0, 0, 0);
                expQuickUpdateDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        updateViewPager = parent.findViewById(R.id.exp_quick_update_vp);
        expQuickUpdateLine = parent.findViewById(R.id.exp_quick_update_line);
        expQuickUpdateCancel.setText(LanguageUtils.getLocalizedString(context, R.string.exp_quick_update_cancel));
        // The cancel text and the separate cancel view both hide the overlay.
        expQuickUpdateCancel.setOnClickListener(view -> dismissDialog());
        View expQuickUpdateCancelView = parent.findViewById(R.id.exp_quick_update_cancel_view);
        expQuickUpdateCancelView.setOnClickListener(view -> dismissDialog());

        vpIndicator.setViewPager(updateViewPager, 0);
        vpIndicator.setTabItemTitles(titleList);
        if (expPageAdapter == null) {
            expPageAdapter = new ExpPageAdapter();
        }
        updateViewPager.setAdapter(expPageAdapter);
        // One page per title, so every page stays alive instead of being destroyed when it scrolls
        // off screen.
        updateViewPager.setOffscreenPageLimit(titleList.size());
        updateViewPager.setCurrentItem(0);
    }

    /**
     * Does nothing until init has created the indicator and adapter; showDialog calls it after
     * init, so data supplied before the first show still reaches the pager.
     */
    private void updateData() {
        if (vpIndicator != null && expPageAdapter != null) {
            vpIndicator.setTabItemTitles(titleList);
            expPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the android.R.id.content frame under the window's decor view, or null when there is
     * no activity or window.
     */
    private ViewGroup getContentView(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            return ((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content);
        }
        return null;
    }

    public void showDialog() {
        // The Context given to the constructor must be an Activity because it is cast here.
        ViewGroup contentView = getContentView((Activity) context);
        // A container left by an earlier showDialog is found by this id and made visible again
        // instead of inflating a second overlay.
        View dialogContainer = contentView.findViewById(R.id.exp_quick_update_dialog_container);
        if (dialogContainer != null) {
            dialogContainer.setVisibility(View.VISIBLE);

            init(dialogContainer);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.report_exp_quick_update, null);
            // Attached full width at the bottom of the content frame; the height given here is
            // replaced on the next line by the screen height from CommonUtil.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dip2px(context, 263.5f), Gravity.BOTTOM);
            params.height = CommonUtil.getScreenHeightWithoutCathe(context);
            params.gravity = Gravity.BOTTOM;
            contentView.addView(view, params);

            init(view);
        }
        // Colors are reapplied on each show, so a night mode change between shows is picked up.
        setDayNightMode(CommonUtil.isIsNightMode());
        updateData();
    }

    /**
     * Only hides the container and leaves it attached, which lets showDialog find and reuse it.
     */
    public void dismissDialog() {
        ViewGroup contentView = getContentView((Activity) context);
        View dialogContainer = contentView.findViewById(R.id.exp_quick_update_dialog_container);
        if (dialogContainer != null) {
            dialogContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null or unlisted code gives an empty string, and several codes share a result: 2, 6 and 8
     * all give "block".
     */
    public String getEventReportType(Integer eventType) {
        if (eventType == null) {
            return "";
        }
        switch (eventType) {
            case 1:
                return "event";
            case 3:
                return "work";
            case 2:
            case 6:
            case 8:
                return "block";
            case 7:
                return "control";
            default:
                return "";
        }
    }

    /**
     * Replaces all previous tabs. Each item inflates one fresh flow page and adds its typeText as
     * the tab title, and a null list leaves zero pages.
     */
    public void notifyQuickUpdateData(ArrayList<ExpCommentConfigItem> items, String type) {
        reportType = type;
        titleList.clear();
        mTabContents.clear();
        configItems = items;

        if (items != null) {
            for (ExpCommentConfigItem configItem : items) {
                View flowView = View.inflate(context, R.layout.report_exp_quick_update_flow, null);
                titleList.add(configItem.getTypeText());
                mTabContents.add(flowView);
            }
        }
        updateData();
    }

    /**
     * The flow is cleared first so a page that is re-instantiated does not double its chips. For
     * example, with reportType "block", entries whose eventType is "common" or "block" add their
     * values and a "work" entry is skipped. Every chip is tagged with the item's type.
     */
    private void fillTextView(FlowLayout flowLayout, int position) {
        flowLayout.removeAllViews();
        if (configItems != null) {
            ExpCommentConfigItem expItem = configItems.get(position);
            //用于item点击时
            String type = expItem.getType();
            if (configItems != null) {
                for (ExpCommentConfigItemEntry entryItem : expItem.getItems()) {
                    if ("common".equals(entryItem.getEventType()) || reportType.equals(entryItem.getEventType())) {
                        for (String value : entryItem.getValues()) {
                            flowLayout.createTextView(value, type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs init to have bound the dialog and divider views, which is why showDialog calls it
     * after init.
     */
    public void setDayNightMode(boolean isNightMode) {
        if (isNightMode) {
            expQuickUpdateDialog.setBackgroundResource(R.drawable.exp_update_dialog_background_night);
            expQuickUpdateLine.setBackgroundColor(Color.parseColor("#444D5A"));
        } else {
            expQuickUpdateDialog.setBackgroundResource(R.drawable.exp_update_dialog_background_day);
            expQuickUpdateLine.setBackgroundColor(Color.parseColor("#F3F4F5"));
        }
    }

    /**
     * Serves the prebuilt views from mTabContents. The object returned for a page is the view
     * itself, so isViewFromObject is an identity check.
     */
    public class ExpPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTabContents.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate
            // all pages, so a new data set fully replaces the old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
            viewGroup.addView(mTabContents.get(position));
            FlowLayout expItemFlow = mTabContents.get(position).findViewById(R.id.fl_layout);
            // The tab title is stored as the flow layout's tag.
            expItemFlow.setTag(titleList.get(position));
            fillTextView(expItemFlow, position);
            // Set after fillTextView because FlowLayout attaches click handlers only to the
            // children it already has.
            if (itemClickListener != null) {
                expItemFlow.setOnItemClickListener(itemClickListener);
            }
            return mTabContents.get(position);
        }
    }
}
