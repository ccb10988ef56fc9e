/*
 * A tile in the report popup grid that shows an icon and a title taken from ItemShowInfo. It picks
 * its layout once, at construction: driver clients get a landscape or portrait item layout based
 * on the current orientation, and all other clients get a single generic layout. Callers set the
 * report type as a tag, fill the tile with updateView, restyle it with updateViewForDayNightMode,
 * and clear its view references with detach.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;

public class ItemView<T> extends RelativeLayout {
    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Report type tag set by the caller; it starts empty, never null.
     */
    private String reportType = "";
    private boolean isDriverClient;

    public ItemView(Context context, boolean isDriverClient) {
        super(context);
        this.mContext = context;
        this.isDriverClient = isDriverClient;
        init();
    }

    public ItemView(Context context, AttributeSet attrs, boolean isDriverClient) {
        super(context, attrs);
        this.mContext = context;
        this.isDriverClient = isDriverClient;
        init();
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle, boolean isDriverClient) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.isDriverClient = isDriverClient;
        init();
    }

    private void init() {
        int landScapeViewId = 0;
        boolean isLand = false;
        // Orientation is read only here, so a later rotation does not change the layout of an
        // existing tile.
        if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }

        landScapeViewId = isLand ? R.layout.driver_report_popup_dialog_landscape_item : R.layout.driver_report_popup_dialog_item;

        // For non-driver clients the orientation is ignored and one layout is always used.
        View.inflate(getContext(), !isDriverClient ? R.layout.report_popup_dialog_item : landScapeViewId, this);
        mImageView = (ImageView) findViewById(R.id.share_item_icon);
        mTextView = (TextView) findViewById(R.id.report_item_name);
    }

    /**
     * Drops the child view references. updateView and updateViewForDayNightMode must not be called
     * afterwards.
     */
    public void detach() {
        mImageView = null;
        mTextView = null;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void updateView(ItemShowInfo itemShowInfo) {
        if (itemShowInfo == null) {
            // INVISIBLE rather than GONE, so an empty tile still takes its place in the grid.
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
            mTextView.setText(itemShowInfo.report_title);
            String iconUrl = itemShowInfo.report_icon;
            // The driver-client flag is passed on to the image loader along with the default icon
            // resource.
            CommonUtil.loadImageWithGlide(mImageView, iconUrl, itemShowInfo.mDefaultIconResId, isDriverClient);
        }
    }

    //设置夜间模式
    public void updateViewForDayNightMode(boolean isNightMode) {
        // Night mode switches the text color and dims the icon to 80% opacity; day mode restores
        // full opacity.
        if (isNightMode) {
            mTextView.setTextColor(getResources().getColor(R.color.driver_key_report_grid_night_dialog_item_text_color));
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.driver_key_report_grid_day_dialog_item_text_color));
        }
        if (isNightMode) {
            mImageView.setAlpha(0.8f);
        } else {
            mImageView.setAlpha(1.0f);
        }
    }
}
