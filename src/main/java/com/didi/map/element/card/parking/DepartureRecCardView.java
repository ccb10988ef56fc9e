/*
 * A card that recommends a departure point. It inflates its layout into itself, fills the image,
 * title, body and leave text from a PickUpShiftBoxInfo, and turns button taps into
 * MapFlowControllCallback calls plus tracking events. Taps do nothing until setMapFlowInputConfig
 * supplies a config with a callback. The clickable flag is shared by onClick and reportExposure: a
 * tap clears it so the following close is not reported as passive, and reportExposure then re-arms
 * it.
 */
package com.didi.map.element.card.parking;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.draw.R;
import com.didi.map.element.utils.MapFlowOmegaUtils;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;

/**
 * 出发点推荐
 */
public class DepartureRecCardView extends ConstraintLayout
        implements View.OnClickListener {
    /**
     * mainPage中传递
     */
    public MapFlowSceneParam sceneParam;

    /**
     * Null until setMapFlowInputConfig; while it is null, both buttons ignore taps.
     */
    public MapFlowInputConfig inputConfig = null;

    /**
     * 头部图片组件
     */
    public ImageView headImage = null;

    /**
     * 标题
     */
    public TextView titleView = null;

    /**
     * Used by applyContent whenever the bound title carries no color of its own.
     */
    @ColorInt
    public int titleColor = Color.parseColor("#333333");

    /**
     * 内容
     */
    public TextView contentView = null;

    @ColorInt
    public int contentColor = Color.parseColor("#333333");

    /**
     * 确定按钮
     */
    public Button confirmButton = null;

    /**
     * 取消按钮
     */
    public View leaveLayout = null;
    public TextView leaveTextView = null;

    @ColorInt
    public int leaveTextColor = Color.parseColor("#666666");

    /**
     * True means no button has been tapped since the last reset. onClick sets it to false, and
     * resetClickable and reportExposure set it back to true.
     */
    public boolean clickable = true;

    public DepartureRecCardView(Context context) {
        super(context);
        initView();
    }

    public DepartureRecCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DepartureRecCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is attached to this view, so lookups on the returned root find the children. Both
     * click listeners are registered here because onClick dispatches on exactly these two ids.
     */
    private void initView() {
        View viewRoot = LayoutInflater.from(getContext())
                .inflate(R.layout.departure_rec_card_view, this);
        setLayoutParams(new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.map_flow_card_bg_with_shape);
        headImage = viewRoot.findViewById(R.id.departure_rec_card_dialog_head);
        titleView = viewRoot.findViewById(R.id.departure_rec_card_select_dialog_title);
        contentView = viewRoot.findViewById(R.id.departure_rec_card_select_dialog_content);
        confirmButton = viewRoot.findViewById(R.id.departure_rec_card_confirm_button);
        confirmButton.setOnClickListener(this);
        leaveLayout = viewRoot.findViewById(R.id.departure_rec_card_not_in_current_area_layout);
        leaveLayout.setOnClickListener(this);
        leaveTextView = viewRoot.findViewById(R.id.departure_rec_card_not_in_current_area_tv);
    }

    public void resetClickable() {
        clickable = true;
    }

    /**
     * Sends a passive-close event only if no button was tapped, then re-arms the flag so the next
     * showing starts fresh.
     */
    public void reportExposure() {

        // 未经按钮点击而关闭时上报
        if (clickable) {
            MapFlowOmegaUtils.trackCommunicateCardPassiveClose(getTopTitle(),
                    1,
                    sceneParam);
        }
        clickable = true;

    }

    /**
     * 确定按钮文案内容
     *
     * @return 按钮显示文案
     */
    public String getBottonText() {
        // Returns an empty string instead of null, so tracking calls always receive a string.
        if (confirmButton == null || TextUtils.isEmpty(confirmButton.getText())) {
            return "";
        }
        return confirmButton.getText().toString();
    }

    /**
     * 脱离区域取消按钮文本内容
     *
     * @return 文案内容
     */
    public String getLeaveViewText() {
        if (leaveTextView == null || TextUtils.isEmpty(leaveTextView.getText())) {
            return "";
        }
        return leaveTextView.getText().toString();
    }

    public String getTopTitle() {
        if (titleView == null || TextUtils.isEmpty(titleView.getText())) {
            return "";
        }
        return titleView.getText().toString();
    }

    /**
     * Text is replaced only when the content is non-empty, so empty or missing content keeps the
     * layout's text. The color falls back to defaultColor when the bean or its color string is
     * missing. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void applyContent(TextView textView, ContentAndColor bean, @ColorInt int defaultColor) {
        if (bean != null) {
            String content = bean.content;
            String contentColor = bean.contentColor;

            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            }

            if (!TextUtils.isEmpty(contentColor)) {
                textView.setTextColor(Color.parseColor(contentColor));
            } else {
                textView.setTextColor(defaultColor);
            }
        } else {
            textView.setTextColor(defaultColor);
        }
    }

    /**
     * 赋值
     */
    public void bindData(PickUpShiftBoxInfo shiftBoxInfo, MapFlowSceneParam sceneParam) {

        // A null info leaves the views and sceneParam unchanged.
        if (shiftBoxInfo == null) {
            return;
        }
        this.sceneParam = sceneParam;

        // Glide loads with the application context, so the request is not tied to an activity
        // lifecycle; the default drawable shows while loading and on failure.
        Glide.with(getContext().getApplicationContext())
                .load(shiftBoxInfo.imgUrl)
                .placeholder(R.drawable.map_station_welcom_page_default)
                .error(R.drawable.map_station_welcom_page_default)
                .into(headImage);

        applyContent(titleView, shiftBoxInfo.title, titleColor);
        applyContent(contentView, shiftBoxInfo.content, contentColor);
        applyContent(leaveTextView, shiftBoxInfo.cancleButton, leaveTextColor);

    }

    @Override
    public void onClick(View v) {
        // 确定按钮
        if (v.getId() == R.id.departure_rec_card_confirm_button) {
            if (inputConfig != null && inputConfig.getCallback() != null) {
                clickable = false;
                inputConfig.getCallback().onConfirm();
                MapFlowOmegaUtils.trackCommunicateCardConfirm(getBottonText(),
                        1,
                        sceneParam
                );
            }
            return;
        }

        // 取消按钮
        if (v.getId() == R.id.departure_rec_card_not_in_current_area_layout) {
            if (inputConfig != null && inputConfig.getCallback() != null) {
                clickable = false;
                MapFlowOmegaUtils.trackCommunicateCardExit(getLeaveViewText(),
                        1,
                        sceneParam
                );
                inputConfig.getCallback().onConfirm();
                inputConfig.getCallback().onCancel();
            }
        }
    }

    /**
     * bindData overwrites this value whenever it receives a non-null info.
     */
    public void setMainPageSceneParam(MapFlowSceneParam sceneParam) {
        this.sceneParam = sceneParam;
    }

    public void setMapFlowInputConfig(MapFlowInputConfig config) {
        this.inputConfig = config;
    }

}
