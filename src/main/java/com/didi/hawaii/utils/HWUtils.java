/*
 * Small static conversion and loading helpers that turn failures into a caller-chosen default,
 * null or an empty list instead of letting an exception escape. The methods share no state and can
 * be called in any order.
 */
package com.didi.hawaii.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class HWUtils {

    /**
     * 统一String转long的入口
     */
    public static long safeStringToLong(String str, long defaultValue) {
        // The default is assigned first so that it survives when parsing throws: "abc" or null
        // both raise NumberFormatException, which is caught, and defaultValue is returned.
        long id = defaultValue;
        try {
            id = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 统一BigInteger转long的入口
     */
    public static long convertBigInteger(BigInteger bit, long defaultValue) {
        // longValue keeps only the low 64 bits, so values outside the long range wrap, for example
        // 2^64 + 5 becomes 5.
        return bit != null ?
                bit.longValue() :
                defaultValue;
    }

    /**
     * 从asset中读取字体文件, 失败时返回null
     */
    public static Typeface loadTypefaceFromAsset(AssetManager assetManager, String assetName) {
        try {
            return Typeface.createFromAsset(assetManager, assetName);
        } catch (Exception e) {
            // 加载失败时忽略异常
        }
        return null;
    }

    /**
     * 查找字符串中所有的数字, 以及数字的开始和结束的位置
     */
    public static List<Pair<Integer, Integer>> findNumberRanges(String originalText) {
        List<Pair<Integer, Integer>> ranges = new ArrayList<>();
        if (TextUtils.isEmpty(originalText)) {
            return ranges;
        }
        try {
            // An optional minus sign, one or more digits, an optional dot and any further digits,
            // so "12." also matches with its trailing dot.
            Pattern pattern = Pattern.compile("-?\\d+\\.?\\d*");
            Matcher matcher = pattern.matcher(originalText);
            while (matcher.find()) {
                // The end index is inclusive: in "a-12.5b3" the matches give (1,5) for "-12.5" and
                // (7,7) for "3".
                ranges.add(new Pair<>(matcher.start(), matcher.end() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ranges;
    }
}
