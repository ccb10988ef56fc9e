package com.didichuxing.carface.toolkit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SystemUtils {

    /**
     * dp 转换为 px
     *
     * @param context 上下文
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(Context context, float dpValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Rounds half up for positive values, e.g. 10dp at density 2.75 gives 27.5+0.5 = 28.
        // Returns 0 if display metrics cannot be read.
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * 构建附加信息
     *
     * @param context   上下文
     * @param extraData 附加数据
     * @return 附加信息
     */
    @NonNull
    public static Map<String, Object> buildExtraInfo(Context context, String extraData) {
        // Keys from extraData are copied first, so the fixed keys below overwrite any with the
        // same name.
        Map<String, Object> extra = new HashMap<>();
        try {
            // If extraData is null or not a JSON object, this throws and no keys are copied
            // from it; the fixed keys below are still added.
            JSONObject jsonObject = new JSONObject(extraData);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                extra.put(key, jsonObject.get(key));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        try {
            // A failure here keeps the entries already added.
            String version = WsgSecInfo.appVersionName(context);
            // Produces "Android/<os version> <app name>/<app version>".
            String userAgent = String.format("Android/%s %s/%s",
                    WsgSecInfo.osVersion(context),
                    WsgSecInfo.appName(context),
                    version);
            extra.put("brand", WsgSecInfo.brand());
            extra.put("appVersion", version);
            extra.put("sdkVersion", "1.3.8.26");
            extra.put("model", WsgSecInfo.model());
            extra.put("userAgent", userAgent);
            extra.put("recordTime", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return extra;
    }

    /**
     * 获取屏幕的高度（px）
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
