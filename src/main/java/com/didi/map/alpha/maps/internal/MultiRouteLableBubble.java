/*
 * Builds the label bubbles shown for alternative routes on a map. It splits a comma-separated
 * instruction string into a label, traffic or fare text, a signed integer offset and a best-route
 * flag. From those fields and the day/night flag it picks padding, colours and icon asset paths,
 * and passes them in a LableMarkerManager.MultiBubbleParams to the MarkerBitmapUtil for measuring
 * or drawing. The ILableBubble methods return asset file names and text colours keyed on whether
 * the label contains 快 or 慢. Each call reads only its arguments, the two injected fields and
 * BitmapUtil.fDensityXH.
 */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.common.MarkerBitmapUtil;

/*
多路线气泡
 */
public class MultiRouteLableBubble implements ILableBubble {
    /**
     * Day and night nine-patch backgrounds come in pairs; getIconFileName picks the plain name
     * when BitmapUtil.fDensityXH is at least 1 and the name containing 3 otherwise.
     */
    public final String fastDayFile = "dynamic/fast_day.9.png";
    public final String fastDay3xFile = "dynamic/fast_day3.9.png";
    public final String slowDayFile = "dynamic/slow_day.9.png";
    public final String slowDay3xFile = "dynamic/slow_day3.9.png";
    public final String fastNightFile = "dynamic/fast_night.9.png";
    public final String fastNight3xFile = "dynamic/fast_night3.9.png";
    public final String slowNightFile = "dynamic/slow_night.9.png";
    public final String slowNight3xFile = "dynamic/slow_night3.9.png";
    /**
     * Bubble backgrounds returned by getMarkerFileNameV2, one per day/night mode, with no density
     * variant.
     */
    public static final String nightBubbleFile = "dynamic/multi_bubble_night_3x.9.png";
    public static final String dayBubbleFile = "dynamic/multi_bubble_day_3x.9.png";
    public LableMarkerConfig config;
    /**
     * Does all measuring and drawing; the no-argument constructor leaves it null, so it has to be
     * set before getBubbleDimensions or any create method is called.
     */
    public MarkerBitmapUtil bitmapUtil;


    public MultiRouteLableBubble() {

    }

    public MultiRouteLableBubble(LableMarkerConfig config, MarkerBitmapUtil bitmapUtil) {
        this.config = config;
        this.bitmapUtil = bitmapUtil;
    }


    /**
     * Only field 0 of the comma-separated instructions matters, and 快 is tested first: a label
     * containing 快 gets the fast asset, any other label gets the slow one whether or not it
     * contains 慢. For example, night mode with label 快2分钟 and fDensityXH of 0.5 yields
     * fastNight3xFile.
     */
    @Override
    public String getIconFileName(boolean isNight, String instructions) {
        String label;
        String[] splitStr = instructions.split(",");
        label = splitStr[0];

        String icon;
        if (isNight) {

            if (label.contains("快")) {
                icon = (BitmapUtil.fDensityXH >= 1) ? fastNightFile : fastNight3xFile;
            } else if (label.contains("慢")) {
                icon = (BitmapUtil.fDensityXH >= 1) ? slowNightFile : slowNight3xFile;
            } else {
                icon = (BitmapUtil.fDensityXH >= 1) ? slowNightFile : slowNight3xFile;
            }
        } else {
            if (label.contains("快")) {
                icon = (BitmapUtil.fDensityXH >= 1) ? fastDayFile : fastDay3xFile;
            } else if (label.contains("慢")) {
                icon = (BitmapUtil.fDensityXH >= 1) ? slowDayFile : slowDay3xFile;
            } else {
                icon = (BitmapUtil.fDensityXH >= 1) ? slowDayFile : slowDay3xFile;
            }
        }
        return icon;
    }

    /**
     * Ignores both arguments; the density test here selects the 3x icon when fDensityXH is at
     * least 1, the reverse of the choice in getIconFileName.
     */
    @Override
    public String getIconFileNamev2(boolean isNight, String instructions) {
        String file;

        if (BitmapUtil.fDensityXH >= 1) {
            file = "dynamic/multi_light_icon3x.png";
        } else {
            file = "dynamic/multi_light_icon2x.png";
        }
        return file;
    }

    /**
     * Delegates unchanged to getMarkerFileNameV2, so both names always agree.
     */
    @Override
    public String getMarkerFileName(boolean isNight, String instructions, int opaque) {
        return getMarkerFileNameV2(isNight, instructions, opaque);
    }

    /**
     * Only isNight decides the result; instructions and opaque are not read.
     */
    @Override
    public String getMarkerFileNameV2(boolean isNight, String instructions, int opaque) {
        String file;

        if (isNight) {
            file = nightBubbleFile;
        } else {
            file = dayBubbleFile;
        }
        return file;
    }

    @Override
    public Bitmap getMarkerBitmap(Context context, String instructions, int opaque, String markerFileName, String iconFileName, boolean isNight, int index) {
        return null;
    }

    /**
     * Returns four dp values converted to pixels, in the same index order that computeBubbleInsets
     * uses; the short and long variants differ only at index 2 (18.5 dp versus 18 dp).
     */
    private int[] getBubblePadding(Context context, boolean isShort, String traffic, String trafficIcon) {
        int[] padding = new int[4];
        if (isShort) {
            padding[0] = DisplayUtils.dip2px(context, 11.5f);
            padding[1] = DisplayUtils.dip2px(context, 9.5f);
            padding[2] = DisplayUtils.dip2px(context, 18.5f);
            padding[3] = DisplayUtils.dip2px(context, 20.5f);
        } else {
            padding[0] = DisplayUtils.dip2px(context, 11.5f);
            padding[1] = DisplayUtils.dip2px(context, 9.5f);
            padding[2] = DisplayUtils.dip2px(context, 18.f);
            padding[3] = DisplayUtils.dip2px(context, 20.5f);
        }
        return padding;
    }

    /**
     * Measures a bubble without drawing it, returning the result of bitmapUtil.measureMultiBubble,
     * or null when context is null. Unlike createBubbleBitmap, traffic arrives as an argument
     * instead of coming from field 2, padding always comes from getBubblePadding, and alpha mode
     * sets alwaysExposed and the alpha icon on the params.
     */
    public int[] getBubbleDimensions(Context context, String instruction, String traffic, String iconFileName, String markerFileName, boolean isAlphaMode, int opaque, boolean inBubbleShow, boolean isNight) {
        if (context == null) {
            return null;
        }
        String[] splitStr = instruction.split(",");
        String label = splitStr[0];

        int offsetMeters = 0;
        int isBestTime = 0;
        // Field 3 is parsed before field 4, so a bad field 3 leaves both values at 0, while a bad
        // field 4 keeps the parsed offset; either way the failure is only logged.
        try {
            if (splitStr.length > 3) {
                offsetMeters = Integer.parseInt(splitStr[3]);// 时间差
            }
            if (splitStr.length > 4) {
                isBestTime = Integer.parseInt(splitStr[4]);// 最优路线

            }
        } catch (Exception e) {
            HWLog.d("MultiRoute", "bubble getBitmap exception:" + e.toString());
        }
        // Short padding needs all three conditions: flag 0, offset -150 and no in-bubble display
        // gives short, while offset 250 or flag 1 gives long.
        boolean isShort = (isBestTime == 0 && Math.abs(offsetMeters) <= 200 && !inBubbleShow);
        int[] padding = getBubblePadding(context, isShort, traffic, iconFileName);
        LableMarkerManager.MultiBubbleParams param = new LableMarkerManager.MultiBubbleParams();
        param.label = label;
        param.bubbleColors = getBubbleGradientColors(isNight, instruction);
        param.iconFile = iconFileName;
        param.padding = padding;
        param.e = false;
        param.inBubbleShow = inBubbleShow;
        param.night = isNight;
        param.trafficText = traffic;
        param.i = offsetMeters;
        param.bestRouteFlag = isBestTime;

        if (isAlphaMode) {
            param.alwaysExposed = true;
            param.alphaIconFile = getIconFileNamev2(isNight, instruction);
        }

        return bitmapUtil.measureMultiBubble(context, param);
    }

    public Bitmap createBubbleBitmap(Context context, String instruction, int index, String iconFileName, String markerFileName, boolean isAlphaMode, int opaque, boolean inBubbleShow, boolean isNight, boolean alwaysExposed) {
        if (context == null) {
            return null;
        }
        // String.split drops trailing empty fields, which is why every index past 0 is guarded by
        // a length check; for example "快,a" yields two fields, so traffic stays empty and offset
        // and flag stay 0.
        String[] splitStr = instruction.split(",");
        String label = splitStr[0];
        String traffic = "";
        if (splitStr.length > 2) {
            traffic = splitStr[2];
        }

        int offsetMeters = 0;
        int isBestTime = 0;
        try {
            if (splitStr.length > 3) {
                offsetMeters = Integer.parseInt(splitStr[3]);// 时间差
            }
            if (splitStr.length > 4) {
                isBestTime = Integer.parseInt(splitStr[4]);// 最优路线

            }
        } catch (Exception e) {
            HWLog.d("MultiRoute", "bubble getBitmap exception:" + e.toString());
        }
        boolean isShort = (isBestTime == 0 && Math.abs(offsetMeters) <= 200 && !inBubbleShow);
        int[] padding;

        // alwaysExposed swaps in the tighter computeBubbleInsets padding and, in the non-alpha
        // branch below, the four-element fallback style instead of gradient colours.
        if (alwaysExposed) {
            padding = computeBubbleInsets(context, isShort);
        } else {
            padding = getBubblePadding(context, isShort, traffic, iconFileName);
        }
        Bitmap bubble;

        // Alpha mode bypasses the params object and passes only label, index, icon, padding and
        // marker file, so traffic, offset and colours play no part on this path.
        if (isAlphaMode) {
            int[] outPadding = new int[4];
            bubble = bitmapUtil.createAlphaBubbleBitmap(context, label, "", index, iconFileName, padding, markerFileName, outPadding);
        } else {
            LableMarkerManager.MultiBubbleParams param = new LableMarkerManager.MultiBubbleParams();
            param.label = label;
            param.bubbleColors = (alwaysExposed) ? getFallbackBubbleStyle(isNight, instruction) : getBubbleGradientColors(isNight, instruction);
            param.iconFile = iconFileName;
            param.padding = padding;
            param.e = false;
            param.inBubbleShow = inBubbleShow;
            param.night = isNight;
            param.trafficText = traffic;
            param.i = offsetMeters;
            param.bestRouteFlag = isBestTime;
            param.alwaysExposed = alwaysExposed;
            if (alwaysExposed) {
                param.alphaIconFile = getIconFileNamev2(isNight, instruction);
            }

            bubble = bitmapUtil.createMultiBubbleBitmap(context, param);
        }

        return bubble;
    }

    public Bitmap createBubbleBitmapExt(Context context, String instruction, int index, String iconFileName, String markerFileName, boolean isAlphaMode, int opaque, boolean inBubbleShow, boolean isNight, boolean alwaysExposed) {
        if (context == null) {
            return null;
        }
        String[] splitStr = instruction.split(",");
        String label = splitStr[0];
        // Traffic text is resolved by precedence: field 2 survives only if it is exactly 免费, then
        // a non-empty field 8 replaces it, then a non-empty field 7 replaces that, so field 7 wins
        // when both are present.
        String traffic = "";
        if (splitStr.length > 2 && !TextUtils.isEmpty(splitStr[2])) {
            traffic = splitStr[2];
        }
        if (!traffic.equals("免费")) {
            traffic = "";
        }
        if (splitStr.length > 8 && !TextUtils.isEmpty(splitStr[8])) {
            traffic = splitStr[8]; //最新路况
        }
        if (splitStr.length > 7 && !TextUtils.isEmpty(splitStr[7])) {
            traffic = splitStr[7]; //最新收费
        }

        String fareTips = "";
        // The fare prefix from field 6 is kept only when the resolved traffic is not 免费; for
        // example "A,x,免费,0,1,,tip" splits into seven fields, traffic stays 免费 and fareTips stays
        // empty.
        if (splitStr.length > 6 && !TextUtils.isEmpty(splitStr[6]) && !traffic.equals("免费")) {
            fareTips = splitStr[6];         //收费前缀
        }

        int offsetMeters = 0;
        int isBestTime = 0;
        try {
            if (splitStr.length > 3) {
                offsetMeters = Integer.parseInt(splitStr[3]);   // 时间差
            }
            if (splitStr.length > 4) {
                isBestTime = Integer.parseInt(splitStr[4]);     // 最优路线
            }
        } catch (Exception e) {
            HWLog.d("MultiRoute", "bubble getBitmap exception:" + e.toString());
        }
        int[] padding;

        // Unlike createBubbleBitmap, this method has no short/long choice: both padding sources
        // are always asked for their long variant.
        if (alwaysExposed) {
            // Unlike createBubbleBitmap, the long padding is always used here; offset and
            // best-route flag only pass through to bitmapUtil.createMultiBubbleBitmapWithFare.
            padding = computeBubbleInsets(context, false);
        } else {
            padding = getBubblePadding(context, false, traffic, iconFileName);
        }
        Bitmap bubble;

        // Fills the same params as the non-alpha branch of createBubbleBitmap plus fareTips; there
        // is no separate alpha-mode path here.
        LableMarkerManager.MultiBubbleParams param = new LableMarkerManager.MultiBubbleParams();

        param.label = label;
        param.bubbleColors = (alwaysExposed) ? getFallbackBubbleStyle(isNight, instruction) : getBubbleGradientColors(isNight, instruction);
        param.iconFile = iconFileName;
        param.padding = padding;
        param.e = false;
        param.inBubbleShow = inBubbleShow;
        param.night = isNight;
        param.trafficText = traffic;
        param.i = offsetMeters;
        param.bestRouteFlag = isBestTime;
        param.alwaysExposed = alwaysExposed;
        if (alwaysExposed) {
            param.alphaIconFile = getIconFileNamev2(isNight, instruction);
        }
        param.fareTips = fareTips;
        bubble = bitmapUtil.createMultiBubbleBitmapWithFare(context, param);


        return bubble;
    }


    /**
     * The whole instruction string becomes the label without splitting, and traffic is always
     * empty. Padding is the short variant whenever the bubble is not shown in-bubble, and always
     * when alwaysExposed selects computeBubbleInsets; colours otherwise come from
     * getPlainBubbleColors.
     */
    public Bitmap createSimpleBubbleBitmap(Context context, String instruction, int index, String iconFileName, String markerFileName, boolean alwaysExposed, int opaque, boolean inBubbleShow, boolean isNight) {
        if (context == null) {
            return null;
        }
        String label = instruction;

        String traffic = "";

        int[] padding = alwaysExposed ? computeBubbleInsets(context, true) : getBubblePadding(context, !inBubbleShow, traffic, iconFileName);

        Bitmap bubble;
        LableMarkerManager.MultiBubbleParams param = new LableMarkerManager.MultiBubbleParams();
        param.label = label;
        param.bubbleColors = (alwaysExposed) ? getFallbackBubbleStyle(isNight, instruction) : getPlainBubbleColors(isNight, instruction);
        param.iconFile = iconFileName;
        param.padding = padding;
        param.e = false;
        param.inBubbleShow = inBubbleShow;
        param.night = isNight;
        param.trafficText = traffic;
        bubble = bitmapUtil.createPlainBubbleBitmap(context, param);
        return bubble;
    }


    /**
     * Same 快 test on field 0 as getIconFileName: fast labels get their own day and night colour,
     * and every other label shares the slow pair.
     */
    @Override
    public int getTextColor(boolean isNight, String instructions) {
        String label = instructions.split(",")[0];
        int color;
        if (label.contains("快")) {
            color = isNight ? Color.parseColor("#AFCFED") : Color.parseColor("#02974E");
        } else if (label.contains("慢")) {
            color = isNight ? Color.parseColor("#87B2E0") : Color.parseColor("#6A7A8A");
        } else {
            color = isNight ? Color.parseColor("#87B2E0") : Color.parseColor("#6A7A8A");

        }
        return color;
    }


    /**
     * Tighter alternative to getBubblePadding with the same index order, used when alwaysExposed
     * is set; short and long differ at index 1 (0 versus 5 dp) and index 3 (3 versus 9.5 dp).
     */
    public final int[] computeBubbleInsets(Context context, boolean isShort) {
        int[] padding = new int[4];
        if (isShort) {
            padding[0] = DisplayUtils.dip2px(context, 9.5f);
            padding[1] = DisplayUtils.dip2px(context, 0.0f);
            padding[2] = DisplayUtils.dip2px(context, 10.f);
            padding[3] = DisplayUtils.dip2px(context, 3.f);
        } else {
            padding[0] = DisplayUtils.dip2px(context, 9.5f);
            padding[1] = DisplayUtils.dip2px(context, 5.0f);
            padding[2] = DisplayUtils.dip2px(context, 10.f);
            padding[3] = DisplayUtils.dip2px(context, 9.5f);
        }
        return padding;
    }

    /**
     * Two-colour gradient keyed on 快 in field 0 and on night mode; there is no 慢 test here, so
     * every non-fast label shares the dark day pair or the blue night pair.
     */
    public int[] getBubbleGradientColors(boolean isNight, String instructions) {
        int[] gradientColors = new int[2];
        String label = instructions.split(",")[0];

        if (label.contains("快")) {
            if (!isNight) {
                //绿色气泡
                gradientColors[0] = Color.parseColor("#009E65");
                gradientColors[1] = Color.parseColor("#37AD82");
            } else {
                //蓝色气泡
                gradientColors[0] = Color.parseColor("#EBF6FF");
                gradientColors[1] = Color.parseColor("#C4D3E5");
            }
        } else {
            //灰黑色气泡
            if (!isNight) {
                gradientColors[0] = Color.parseColor("#4B4B4D");
                gradientColors[1] = Color.parseColor("#787E89");
            } else {//蓝色气泡
                gradientColors[0] = Color.parseColor("#A8C4DE");
                gradientColors[1] = Color.parseColor("#8DA9C7");
            }
        }
        return gradientColors;
    }

    public int[] getFallbackBubbleStyle(boolean isNight, String instructions) {
        // Returns a four-element array regardless of its arguments: two opaque black colours
        // followed by 28 and 26, a different shape from the two-element gradient arrays the other
        // colour methods put into bubbleColors.
        int[] style = new int[]{Color.parseColor("#000000"), Color.parseColor("#000000"), 28, 26};
        return style;
    }

    /**
     * Label-independent counterpart of getBubbleGradientColors. The day pair matches its non-fast
     * day pair. The night pair starts from the fast night start colour and ends at the non-fast
     * night end colour.
     */
    public int[] getPlainBubbleColors(boolean isNight, String instructions) {
        int[] gradientColors = new int[2];
        //灰黑色气泡
        if (!isNight) {
            gradientColors[0] = Color.parseColor("#4B4B4D");
            gradientColors[1] = Color.parseColor("#787E89");
        } else {//蓝色气泡
            gradientColors[0] = Color.parseColor("#EBF6FF");
            gradientColors[1] = Color.parseColor("#8DA9C7");
        }

        return gradientColors;
    }

}
