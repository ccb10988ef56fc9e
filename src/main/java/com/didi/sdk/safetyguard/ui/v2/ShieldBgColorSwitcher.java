/*
 * Styles the safety-guard shield views, choosing colors and drawables from two static color keys
 * or from color strings passed in at call time. initBgColor and initShieldColor should run before
 * any switch-based method, because a Java switch or equals on a null String throws
 * NullPointerException; both initializers turn null into "". Methods that take color strings parse
 * them with Color.parseColor and fall back to a resource color or a fixed hex value when the
 * string is empty or unparseable. The remaining methods set margins and weight on the views they
 * are given, and the two static fields are the only mutable state, shared by every caller in the
 * process.
 */
package com.didi.sdk.safetyguard.ui.v2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.view.shadow.ShadowLayout;

public class ShieldBgColorSwitcher {

    /**
     * Compared against the business id in configBlueBarBg, where a match forces a 12dp corner
     * radius whether or not the view is in street mode.
     */
    private static final int SHARING_RIDE_CAR_ID = 259;

    // 图标颜色
    private static String sShieldIconColor;
    // 背景颜色，红、蓝、蓝黑
    private static String sBgColor;

    /**
     * Maps sShieldIconColor to a shield drawable; "blue" and any unrecognised key, including the
     * "" that initShieldColor stores for null, both get nz_sg_ic_shield_b.
     */
    public static void configShieldIcon(View shieldIon) {
        switch (sShieldIconColor) {
            case "red":
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_r));
                break;
            case "green":
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_g));
                break;
            case "blue":
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_b));
                break;
            case "yellow":
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_blue_y));
                break;
            case "darkblue":
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_escort));
                break;
            default:
                ViewCompat.setBackground(shieldIon, ContextCompat.getDrawable(shieldIon.getContext(), R.drawable.nz_sg_ic_shield_b));
                break;
        }
    }
    // 设置js传过来的颜色，背景不存在使用默认背景色，边框不存在使用白色
    public static void configBlueBarBg(SafetyGuardView view, View blueBar, String bgColor, String borderColor, boolean isStreet) {
        // Wraps the whole method, so any failure (for example a null parameters callback) leaves
        // the current background in place and only prints the stack trace.
        try{
            // 0 is fully transparent ARGB, so a bgColor that fails to parse, or null resources,
            // gives a transparent fill rather than the default color.
            int finalBgColor = 0;
            int finalBorderColor = 0;

            if (TextUtils.isEmpty(bgColor)) {
                if (blueBar.getResources() != null) {
                    finalBgColor = blueBar.getResources().getColor(R.color.v4_defaut_bg_color);
                }
            } else {
                try {
                    finalBgColor = Color.parseColor(bgColor);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // White is set first and replaced only by a successful parse, so a malformed
            // borderColor still gives a white border.
            finalBorderColor = blueBar.getResources().getColor(R.color.white);
            try {
                if (!TextUtils.isEmpty(borderColor)) {
                    finalBorderColor = Color.parseColor(borderColor);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Radius choice, traced: business id 259 gives 12dp; any other id gives 10dp when
            // isStreet is false and keeps 8dp when it is true.
            int dpRadius = 8;
            if (view.getParametersCallback().getBusinessId() == SHARING_RIDE_CAR_ID) {
                dpRadius = 12;
            } else if (!isStreet){
                dpRadius = 10;
            }
            //圆角的半径依次为左上角xy半径，右上角，右下角，左下角
            float[] outerRadius = new float[]{UiUtil.dp2px(blueBar.getContext(), dpRadius), UiUtil.dp2px(blueBar.getContext(), dpRadius)
                    , UiUtil.dp2px(blueBar.getContext(), dpRadius), UiUtil.dp2px(blueBar.getContext(), dpRadius)
                    , UiUtil.dp2px(blueBar.getContext(), dpRadius), UiUtil.dp2px(blueBar.getContext(), dpRadius)
                    , UiUtil.dp2px(blueBar.getContext(), dpRadius), UiUtil.dp2px(blueBar.getContext(), dpRadius), UiUtil.dp2px(blueBar.getContext(), dpRadius)};
            RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
            // The border layer is a solid rounded rectangle in the border color; it shows only
            // where the fill layer does not cover it.
            ShapeDrawable borderShape = new ShapeDrawable(roundRectShape);
            borderShape.getPaint().setColor(finalBorderColor);
            // LayerDrawable insets each later layer by the padding of the layers beneath it, so
            // the fill sits 1px in from the top and bottom and leaves a 1px border strip there,
            // with none on the left or right.
            borderShape.setPadding(0, 1, 0, 1);
            //底层背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(finalBgColor);
            gradientDrawable.setCornerRadius(UiUtil.dp2px(blueBar.getContext(), dpRadius));

            // Index 0 is drawn first and index 1 on top, so the fill must come after the border.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = borderShape;
            drawables[1] = gradientDrawable;
            LayerDrawable ld = new LayerDrawable(drawables);
            blueBar.setBackground(ld);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置js传过来的阴影颜色，解析失败使用默认阴影颜色
    public static void configBlueBarShadow(ShadowLayout shadow, String borderColor) {
        try {
            // The default shadow color stays unless parsing succeeds; a null, empty or malformed
            // string makes parseColor throw, and that exception is caught just below.
            int finalBorderColor = shadow.getResources().getColor(R.color.default_shadow_color);
            try {
                finalBorderColor = Color.parseColor(borderColor);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            shadow.setShadowColor(finalBorderColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets height as a bottom margin in pixels, with no dp conversion, and only when the parent's
     * params are RelativeLayout or FrameLayout params; other parent types are left untouched.
     * Calling setLayoutParams again makes the change take effect.
     */
    public static void configShieldIconBgParams(View btnV4, int height) {
        ViewGroup.LayoutParams params = btnV4.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).bottomMargin = height;
            btnV4.setLayoutParams(params);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).bottomMargin = height;
            btnV4.setLayoutParams(params);
        }
    }

    /**
     * Only "red" has its own background; "darkblue", "" and any other key fall through to the blue
     * drawable.
     */
    public static void configShieldBg(View shieldBg) {
        switch (sBgColor) {
            case "red":
                ViewCompat.setBackground(shieldBg, ContextCompat.getDrawable(shieldBg.getContext(), R.drawable.nz_shield_bg_red));
                break;
            case "blue":
            default:
                ViewCompat.setBackground(shieldBg, ContextCompat.getDrawable(shieldBg.getContext(), R.drawable.nz_shield_bg_blue));
                break;
        }
    }

    /**
     * Any key other than "darkblue" gets the white background; this throws if initShieldColor has
     * not been called.
     */
    public static void configShieldIconBg(View shoeldIconBg) {
        if (sShieldIconColor.equals("darkblue")) {
            ViewCompat.setBackground(shoeldIconBg, ContextCompat.getDrawable(shoeldIconBg.getContext(), R.drawable.nz_escort_shield_bg));
        } else {
            ViewCompat.setBackground(shoeldIconBg, ContextCompat.getDrawable(shoeldIconBg.getContext(), R.drawable.nz_shield_bg_white));
        }
    }

    /**
     * The cast requires the container's parent to be a LinearLayout and is not guarded. Street
     * mode removes the vertical margins, otherwise they are 13dp each, and weight 1 lets the
     * container share the parent's leftover space.
     */
    public static void configBtnPanelContainerParam(boolean isStreet, LinearLayout shiledPanelBtnContainer) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shiledPanelBtnContainer.getLayoutParams();
        if (isStreet) {
            params.topMargin = 0;
            params.bottomMargin = 0;
        } else {
            params.topMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), 13);
            params.bottomMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), 13);
        }
        params.weight = 1;
        shiledPanelBtnContainer.setLayoutParams(params);
    }

    /**
     * The caller's margin applies only in street mode; for example margin 5 gives 5dp top and
     * bottom, while non-street mode always uses 9dp.
     */
    public static void configBtnPanelContainerParamV4(boolean isStreet, LinearLayout shiledPanelBtnContainer, int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shiledPanelBtnContainer.getLayoutParams();
        if (isStreet) {
            params.topMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), margin);
            params.bottomMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), margin);
        } else {
            params.topMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), 9);
            params.bottomMargin = UiUtil.dp2px(shiledPanelBtnContainer.getContext(), 9);
        }
        params.weight = 1;
        shiledPanelBtnContainer.setLayoutParams(params);
    }

    /**
     * Views that are not a TextView are ignored. The color comes from sBgColor, so it must be
     * initialised first.
     */
    public static void configTextColor(View btn) {
        if (!(btn instanceof TextView)) {
            return;
        }
        TextView btnText = (TextView) btn;
        switch (sBgColor) {
            case "red":
                btnText.setTextColor(btnText.getResources().getColor(R.color.white));
                break;
            case "darkblue":
                btnText.setTextColor(btnText.getResources().getColor(R.color.nz_escort_bg));
                break;
            case "blue":
            default:
                btnText.setTextColor(btnText.getResources().getColor(R.color.sg_passenger_shield_text_color));
                break;
        }
    }

    //不存在设置字体颜色，使用默认颜色
    public static void configTextColor(View title, String titleColor) {
        // The default text color stays when titleColor is empty or fails to parse.
        if (!(title instanceof TextView)) {
            return;
        }
        TextView titleText = (TextView) title;
        int finalTextColor = title.getResources().getColor(R.color.sg_passenger_shield_text_color);

        try {
            if (!TextUtils.isEmpty(titleColor)) {
                finalTextColor = Color.parseColor(titleColor);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        titleText.setTextColor(finalTextColor);
    }

    //不存在设置字体颜色，使用默认颜色
    public static void configSubTextColor(View title, String borderColor) {
        // The passed string is used as the text color, and the sub-text default stays when it is
        // empty or unparseable.
        if (!(title instanceof TextView)) {
            return;
        }
        TextView titleText = (TextView) title;
        int finalTextColor = title.getResources().getColor(R.color.sg_passenger_shield_sub_text_color);

        try {
            if (!TextUtils.isEmpty(borderColor)) {
                finalTextColor = Color.parseColor(borderColor);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        titleText.setTextColor(finalTextColor);
    }

    /**
     * "darkblue" has no case of its own here, so it gets the blue arrow like every key other than
     * "red".
     */
    public static void configEnterImg(View enterImg) {
        switch (sBgColor) {
            case "red":
                enterImg.setBackgroundResource(R.drawable.nz_enter);
                break;
            case "blue":
            default:
                enterImg.setBackgroundResource(R.drawable.nz_enter_blue);
                break;
        }
    }

    /**
     * A null button is ignored; "red" and "darkblue" each have their own stroke drawable, and
     * everything else gets the blue one.
     */
    public static void configBtnDrawableBg(View btn) {
        if (btn == null) {
            return;
        }
        switch (sBgColor) {
            case "red":
                btn.setBackgroundResource(R.drawable.nz_panel_btn_stroke);
                break;
            case "darkblue":
                btn.setBackgroundResource(R.drawable.nz_panel_escort_btn_stroke_blue);
                break;
            case "blue":
            default:
                btn.setBackgroundResource(R.drawable.nz_panel_btn_stroke_blue);
                break;
        }
    }

    /**
     * Same key mapping as configBtnDrawableBg, using the variants of the stroke drawables whose
     * names end in _6.
     */
    public static void configBtnDrawableBg6(View btn) {
        if (btn == null) {
            return;
        }
        switch (sBgColor) {
            case "red":
                btn.setBackgroundResource(R.drawable.nz_panel_btn_stroke_6);
                break;
            case "darkblue":
                btn.setBackgroundResource(R.drawable.nz_panel_escort_btn_stroke_blue_6);
                break;
            case "blue":
            default:
                btn.setBackgroundResource(R.drawable.nz_panel_btn_stroke_blue_6);
                break;
        }
    }

    // 设置js传过来的颜色
    public static void configBtnDrawableBg(View btn, String bgColor, String borderColor) {
        try {
            //按钮背景颜色默认无色
            if (TextUtils.isEmpty(borderColor)) {
                // An empty borderColor becomes fully transparent, and an empty bgColor becomes the
                // fixed blue hex below. A malformed string makes parseColor throw before
                // setGradientDrawable runs, so the button keeps its previous background.
                borderColor = "#00000000";
            }
            //按钮边框颜色默认蓝色
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = "#274B9F";
            }
            // borderColor's parsed value is passed third and bgColor's fifth, next to the
            // constants 6 and 2.
            UiUtil.setGradientDrawable(btn, 6, Color.parseColor(borderColor), 2, Color.parseColor(bgColor));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public static void initBgColor(String bgColor) {
        // null is stored as "" so later switches reach their default branches instead of throwing.
        sBgColor = bgColor != null ? bgColor : "";
    }

    public static void initShieldColor(String shieldIconColor) {
        // null is stored as "", which configShieldIcon treats as blue and configShieldIconBg
        // treats as not "darkblue".
        sShieldIconColor = shieldIconColor != null ? shieldIconColor : "";
    }
}
