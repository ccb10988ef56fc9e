/*
 * Builds the row of bottom action buttons for the passenger safety dialog from a list of ButtonV4
 * entries, and supplies a local two-button default list through generateButton. bottomButtonView
 * clears the container and inflates one equal-width item per entry that has text. It styles the
 * fill, border and shadow by matching bgColor against the two known colors and loads the icon with
 * Glide. It then routes clicks to ClickActionUtil followed by a tracking event, and reads scene
 * parameters from the dialog for both the Hong Kong label and the tracking call.
 */
package com.didi.sdk.safetyguard.v4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.ClickActionUtil;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.model.ButtonV4;
import com.didi.sdk.safetyguard.view.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class DataGenerateUtils {

    /**
     * The BUTTON_COLOR_* values are the only bgColor strings bottomButtonView recognizes, and they
     * double as border colors; each is paired with a fill and a shadow color.
     */
    public static final String COLOR_STRING_RED = "#FFFFFAFA";
    public static final String COLOR_STRING_GRAY = "#FFFFFF";
    public static final String BUTTON_COLOR_RED = "#FFFF4D48";
    public static final String BUTTON_COLOR_GRAY = "#FFEBEFF5";
    public static final String COLOR_RED_SHADOW = "#14DC1B15";
    public static final String COLOR_GRAY_SHADOW = "#14092847";

    /**
     * 动态初始化bottom按钮
     */
    public static void bottomButtonView(Context context, LinearLayout buttonContainerLl, List<ButtonV4> buttonList, NzPsgMainDialog dialog) {
        // A null or empty list returns before removeAllViews, so any buttons already in the
        // container stay visible.
        if (null == buttonList || buttonList.size() == 0) {
            return;
        }
        buttonContainerLl.removeAllViews();
        for (int i = 0; i < buttonList.size(); i++) {
            ButtonV4 buttonV4 = buttonList.get(i);
            // Skipped entries still advance i, so if entry 0 has empty text, the first visible
            // button still gets the 10dp start margin.
            if (TextUtils.isEmpty(buttonV4.text)) {
                continue;
            }

            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_button, buttonContainerLl, false);
            LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

            if (i == 0) {
                //第一个不用设置
                layoutParams.setMarginStart(UiUtil.dp2px(context, 0));
            } else {
                layoutParams.setMarginStart(UiUtil.dp2px(context, 10));
            }
            // Zero width with weight 1 splits the container equally, so two buttons each take half
            // the width minus margins.
            layoutParams.width = 0;
            layoutParams.weight = 1;

            LinearLayout rootLl = (LinearLayout) view.findViewById(R.id.ll_container_root);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(UiUtil.dp2px(context, 11));
            ShadowLayout shadowLayout = (ShadowLayout) view.findViewById(R.id.shadow_root);
            //设置背景及阴影
            if (BUTTON_COLOR_RED.equals(buttonList.get(i).bgColor)) {
                gradientDrawable.setColor(Color.parseColor(COLOR_STRING_RED));
                gradientDrawable.setStroke(1, Color.parseColor(BUTTON_COLOR_RED));
                shadowLayout.setmShadowColor(Color.parseColor(COLOR_RED_SHADOW));
            } else if (BUTTON_COLOR_GRAY.equals(buttonList.get(i).bgColor)) {
                gradientDrawable.setColor(Color.parseColor(COLOR_STRING_GRAY));
                gradientDrawable.setStroke(1, Color.parseColor(BUTTON_COLOR_GRAY));
                shadowLayout.setmShadowColor(Color.parseColor(COLOR_GRAY_SHADOW));
            }
            // A bgColor matching neither constant leaves the drawable with only its 11dp radius,
            // no fill or stroke, and no shadow color set here.
            rootLl.setBackground(gradientDrawable);

            ImageView imageViewIcon = (ImageView) view.findViewById(R.id.image_icon);
            TextView textViewButton = (TextView) view.findViewById(R.id.btn_lf_txt);
            Glide.with(context).load(buttonList.get(i).icon).into(imageViewIcon);
            //hongkong
            ISceneParameters sceneParametersCallback = dialog.mSceneParametersCallback;
            // Only when a callback exists, the city is Hong Kong and the action is alarm, a string
            // resource replaces the entry's text.
            if (sceneParametersCallback != null && sceneParametersCallback.getCityId() == SgConstants.CITY_ID_HONGKONG && "alarm".equals(buttonV4.clickAction)) {
                textViewButton.setText(R.string.sg_one_alarm_hongkong);
            } else {
                textViewButton.setText(buttonList.get(i).text);
            }
            UiUtil.setTextColor(textViewButton, buttonList.get(i).textColor);

            buttonContainerLl.addView(view);

            // The listener captures this iteration's buttonV4 and the dialog, so each button acts
            // on its own entry.
            rootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件处理
                    ClickActionUtil.INSTANCE.handleClickAction(v, buttonV4, dialog);
                    //添加打点
                    if (!"alarm".equals(buttonV4.clickAction) && !"trip_share".equals(buttonV4.clickAction)) {
                        OmegaUtil.safe_security_center4_trip_content_ck(buttonV4.text, dialog.mSceneParametersCallback);
                    }
                }
            });
        }
    }

    /**
     * 生成本地的 button data
     */

    public static List<ButtonV4> generateButton() {
        // Alarm is added first, so it takes the zero start margin; its bgColor equals
        // BUTTON_COLOR_RED, giving the red style, while trip_share matches BUTTON_COLOR_GRAY.
        List<ButtonV4> buttonList = new ArrayList<>();
        ButtonV4 button1 = new ButtonV4();
        ButtonV4 button2 = new ButtonV4();
        button2.bgColor = "#FFEBEFF5";
        button2.clickAction = "trip_share";
        button2.icon = "https://img.cdn.example/static/img/trip_share.png";
        button2.templateId = 12;
        button2.text = "行程分享";
        button2.textColor = "#333333";

        button1.bgColor = "#FFFF4D48";
        button1.clickAction = "alarm";
        button1.icon = "https://img.cdn.example/static/img/alarm.png";
        button1.templateId = 12;
        button1.text = "110报警";
        button1.textColor = "#FF4D48";

        buttonList.add(button1);
        buttonList.add(button2);
        return buttonList;
    }
}
