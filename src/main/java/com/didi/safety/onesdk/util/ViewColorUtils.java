/*
 * Turns loosely formatted colour strings into ARGB ints and builds new drawables from them: a
 * stroked rounded rectangle, a left-to-right gradient, and an inset filled rectangle and oval. The
 * string-based methods go through parseColor, then tryParseColor, then extractHexColor, then
 * Color.parseColor. When no usable hex code is found, they fall back to a colour given by the
 * caller or to an orange default. An alpha channel in the input is discarded, so every parsed
 * colour is opaque.
 */
package com.didi.safety.onesdk.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.didichuxing.dfbasesdk.utils.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View颜色/图形工具类，只负责图形生成
 */
public class ViewColorUtils {
    
    /**
     * 默认颜色（橘色 #FF7E33）
     */
    public static final int DEFAULT_COLOR = 0xFFFF7E33;
    
    /**
     * 渐变起始颜色（#FF5303）
     */
    public static final int GRADIENT_START_COLOR = 0xFFFF5303;
    
    /**
     * 渐变结束颜色（#FF9143）
     */
    public static final int GRADIENT_END_COLOR = 0xFFFF9143;
    
    /**
     * 从字符串中提取十六进制颜色值（正则表达式方式）
     * @param colorStr 颜色字符串
     * @return 提取到的十六进制颜色值，如果未找到则返回null
     */
    public static String extractHexColor(String colorStr) {
        // A null or empty string yields null, which parseColor turns into its fallback colour.
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        
        // 支持8位（ARGB）和6位（RGB）格式
        String formattedColor = colorStr.replaceAll(" ", "");
        // Spaces are removed before matching, so "#12 34 56" becomes "#123456". The match is the
        // first "#" followed by 6 to 8 hex digits anywhere in the text, so "color:#123456;" yields
        // "#123456".
        Pattern colorPattern = Pattern.compile("#[a-fA-F0-9]{6,8}", Pattern.CASE_INSENSITIVE);
        Matcher matcher = colorPattern.matcher(formattedColor);
        
        if (matcher.find()) {
            String color = matcher.group();
            // An 8-digit match drops its first two digits, so "#80123456" becomes "#123456" and
            // the alpha is lost. A 7-digit match has length 8, fits neither branch and returns
            // null. Input with more than 8 digits matches only its first 8.
            if (color.length() == 7) {
                // 6位RGB格式：直接返回
                return color;
            } else if (color.length() == 9) {
                // 8位格式：取后6位
                return "#" + color.substring(color.length() - 6);
            }
        }
        
        return null;
    }
    
    /**
     * 创建描边圆角矩形 Drawable（圆角半径 7）
     * @param color 颜色值
     * @return Drawable
     */
    public static Drawable createStrokeDrawable(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius 7 and stroke width 1 pass through ResUtils.dp2px. No fill colour is set, so
        // only the outline is drawn.
        drawable.setCornerRadius(ResUtils.dp2px(7f));
        drawable.setStroke(ResUtils.dp2px(1f), color); // 描边宽度 1
        return drawable;
    }
    
    /**
     * 创建描边圆角矩形 Drawable（圆角半径 7）
     * @param colorStr 颜色字符串
     * @return Drawable
     */
    public static Drawable createStrokeDrawableFromHex(String colorStr) {
        return createStrokeDrawable(parseColorOrDefault(colorStr));
    }
    
    /**
     * 解析颜色字符串（不带默认值）
     * @param colorStr 颜色字符串
     * @return 解析后的整数颜色，解析失败返回null
     */
    @Nullable
    public static Integer tryParseColor(String colorStr) {
        // Catching Throwable makes any parse failure behave the same as finding no match.
        try {
            String hexColor = extractHexColor(colorStr);
            if (hexColor != null) {
                // A "#RRGGBB" string parses with alpha 0xFF.
                return Color.parseColor(hexColor);
            }
        } catch (Throwable e) {
            // 静默处理异常，返回null
            return null;
        }
        return null;
    }
    
    /**
     * 解析颜色字符串（带默认值）
     * @param colorStr 颜色字符串
     * @return 解析后的整数颜色，解析失败返回默认橘色
     */
    @ColorInt
    public static int parseColorOrDefault(String colorStr) {
        // For example, "abc" contains no "#" match and yields 0xFFFF7E33.
        return parseColor(colorStr, DEFAULT_COLOR);
    }
    
    /**
     * 创建渐变 Drawable（圆角半径 7）
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @return Drawable
     */
    public static Drawable createGradientDrawable(@ColorInt int startColor, @ColorInt int endColor) {
        // 创建渐变背景
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor}
        );
        gradientDrawable.setCornerRadius(ResUtils.dp2px(7f));
        // Colours run from startColor on the left to endColor on the right, with rounded corners.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }
    
    /**
     * 创建渐变 Drawable（圆角半径 7）
     * @param startColorStr 起始颜色字符串
     * @param endColorStr 结束颜色字符串
     * @return Drawable
     */
    public static Drawable createGradientDrawableFromHex(String startColorStr, String endColorStr) {
        // Each end falls back on its own, so ("#000000", "bad") gives black fading into
        // 0xFFFF9143.
        return createGradientDrawable(parseColor(startColorStr, GRADIENT_START_COLOR), parseColor(endColorStr, GRADIENT_END_COLOR));
    }
    
    /**
     * 创建矩形 Drawable（带内边距）
     * @param colorStr 颜色字符串
     * @return Drawable
     */
    public static Drawable createRectDrawable(String colorStr) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        // An unparseable string fills the rectangle with DEFAULT_COLOR.
        shapeDrawable.getPaint().setColor(parseColor(colorStr, DEFAULT_COLOR));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        // 工具类只负责图形生成，不管理Drawable状态
        // 使用图层列表来添加内边距
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        // The inset of 2 on each side is in raw pixels and is not converted through dp2px like the
        // radii above.
        layerDrawable.setLayerInset(0, 2, 2, 2, 2); // 内边距
        return layerDrawable;
    }
    
    /**
     * 创建实心椭圆 Drawable（带内边距）
     * @param color 颜色值
     * @return Drawable
     */
    public static Drawable createOvalDrawable(@ColorInt int color) {
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        // 工具类只负责图形生成，不管理Drawable状态
        // 使用图层列表来添加内边距
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        // The oval fills the bounds left after the 5-pixel inset, so it is a circle only when
        // those bounds are square.
        layerDrawable.setLayerInset(0, 5, 5, 5, 5); // 内边距
        return layerDrawable;
    }
    
    /**
     * 创建实心椭圆 Drawable（带内边距）
     * @param colorStr 颜色字符串
     * @return Drawable
     */
    public static Drawable createOvalDrawableFromHex(String colorStr) {
        return createOvalDrawable(parseColorOrDefault(colorStr));
    }
    
    /**
     * 解析颜色字符串（带默认值）
     * @param colorStr 颜色字符串
     * @param defaultColor 解析失败时的默认颜色
     * @return 解析后的整数颜色
     */
    @ColorInt
    public static int parseColor(String colorStr, @ColorInt int defaultColor) {
        Integer color = tryParseColor(colorStr);
        // The null check keeps the Integer from unboxing null when parsing fails.
        return color != null ? color : defaultColor;
    }
    
}
