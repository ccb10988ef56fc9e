/*
 * Carries the start-up parameters for the SDK as public, mutable fields that the SDK reads
 * directly. The private constructor means instances come only from ParamBuilder. The builder
 * creates one instance up front, and each setter writes one field and returns the builder so calls
 * can be chained. build() hands back that same instance without copying or checking anything, so
 * setter calls made after build() still change the returned object. setLocale is the only setter
 * that derives values; it fills both locale and language from one argument.
 */
package com.didi.safety.onesdk;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.PreviewDataCallback;

import java.util.List;

/**
 * sdk 启动参数
 * <p>
 * 生成OneSdkParam实例使用建造者模式。注意必须使用{@link OneSdkParam.ParamBuilder#build()}方法来生成实例
 */
@Keep
public class OneSdkParam {


    /**
     * 卡片标识
     */
    public static final String CARD_DIFACE = "DIFACE";
    public static final String CARD_GLOBAL_BIOMETRIC = "GLOBAL_BIOMETRIC";
    public static final String CARD_AUDIO = "DIAUDIO";
    public static final String CARD_MASK = "MASK";
    public static final String CARD_OCR = "OCR";
    public static final String CARD_GLOBAL_OCR = "GLOBAL_OCR";
    public static final String CARD_EID = "EID_S1";
    public static final String CARD_DIFACE_GLOBAL = "GLOBAL_FACE";
    public static final String CARD_DIVIDEO = "DIVIDEO";
    public static final String CARD_CARFACE = "CARFACE";

    /**
     * No builder setter writes this field, so it stays 0 unless a caller assigns it directly.
     */
    public int secBizCode;
    /**
     * 业务方业务号
     */
    public int bizCode;
    public int style;
    /**
     * 关闭录屏
     */
    public boolean shieldingRecordScreen;
    /**
     * 业务方定制
     */
    public BIZ_TYPE bizType;
    public String token;
    /**
     * 业务方自定义视觉数据
     */
    public GuideResponseResult.ViewColor viewColor;
    /**
     * Holds the caller's list reference as given, so later changes to that list are seen here.
     */
    public List<String> cardArray;
    public String sourceType;
    /**
     * 业务方自定义视觉数据
     */
    public String buttonThemeColor;//"#FF1111"
    public String oneId;
    public String host;

    /**
     * 业务方自定义
     */
    public String guideNote1;
    public String guideNote2;
    /**
     * 业务方定制-01 是否需要视频录制
     */
    public boolean needVideoFrame;
    /**
     * 业务方定制-02 获取图像数据回调
     */
    public PreviewDataCallback previewDataCallback;
    /**
     * 设备相机权限后置
     */
    public boolean cameraPermissionBackloaded;
    /**
     * 相机权限说明
     */
    public String cameraPermissionInstructions;
    /**
     * oneId降级
     */
    public boolean oneIdDemote;
    public String businessData;
    /**
     * locale地区
     */
    public String locale;
    /**
     * Keeps the locale tag exactly as it was passed to setLocale, even when locale itself was
     * remapped.
     */
    public String language;
    /**
     * 地址信息
     */
    public String lat;
    /**
     * Kept as a string, like lat; nothing here parses or range-checks it.
     */
    public String lng;

    /**
     * Private, so outside code can only get an instance through ParamBuilder.
     */
    private OneSdkParam() {

    }

    public static class ParamBuilder {

        /**
         * Created once per builder and public, so it can also be read or written without calling
         * build().
         */
        public OneSdkParam param = new OneSdkParam();

        /**
         * Unset fields keep Java defaults: 0 for ints, false for booleans and null for references.
         * No required field is enforced.
         */
        public OneSdkParam build() {
            // Returns the same object on every call, so two build() calls on one builder give one
            // shared instance.
            return param;
        }

        /**
         * 业务方业务号
         */
        public ParamBuilder setBizCode(int code) {
            param.bizCode = code;
            return this;
        }

        /**
         * 页面样式
         */
        public ParamBuilder setStyle(int style) {
            param.style = style;
            return this;
        }

        /**
         * 信息收集卡片
         */
        public ParamBuilder setCardArray(List<String> cardArray) {
            // Stores the reference, not a copy; passing null clears any earlier list.
            param.cardArray = cardArray;
            return this;
        }

        /**
         * 按钮主题颜色，如 '#FF1111'
         */
        public ParamBuilder setButtonThemeColor(String buttonThemeColor) {
            param.buttonThemeColor = buttonThemeColor;
            return this;
        }

        /**
         * 来源类型
         */
        public ParamBuilder setSourceType(String sourceType) {
            param.sourceType = sourceType;
            return this;
        }

        /**
         * oneId
         */
        public ParamBuilder setOneId(String oneId) {
            param.oneId = oneId;
            return this;
        }

        /**
         * oneIdHost
         */
        public ParamBuilder setHost(String host) {
            param.host = host;
            return this;
        }

        /**
         * 引导说明1
         * 引导说明2
         */
        public ParamBuilder setGuideNotes(String guideNote1, String guideNote2) {
            // Both notes are always overwritten together, so passing null for one clears it even
            // if it was set before.
            param.guideNote1 = guideNote1;
            param.guideNote2 = guideNote2;
            return this;
        }

        /**
         * 是否需要视频录制
         */
        public ParamBuilder setNeedVideoFrame(boolean needVideoFrame) {
            param.needVideoFrame = needVideoFrame;
            return this;
        }

        /**
         * 获取图像数据回调
         */
        public ParamBuilder setPreviewDataCallback(PreviewDataCallback previewDataCallback) {
            param.previewDataCallback = previewDataCallback;
            return this;
        }

        /**
         * 设备相机权限后置
         */
        public ParamBuilder setCameraPermissionBackloaded(boolean cameraPermissionBackloaded) {
            param.cameraPermissionBackloaded = cameraPermissionBackloaded;
            return this;
        }

        /**
         * 权限弹框说明
         */
        public ParamBuilder setCameraPermissionInstructions(String cameraPermissionInstructions) {
            param.cameraPermissionInstructions = cameraPermissionInstructions;
            return this;
        }

        /**
         * oneId降级
         */
        public ParamBuilder setOneIdDemote(boolean oneIdDemote) {
            param.oneIdDemote = oneIdDemote;
            return this;
        }

        /**
         * 通用化性参数字段配置
         */
        public ParamBuilder setBusinessData(String businessData) {
            param.businessData = businessData;
            return this;
        }

        /**
         * 业务类型
         */
        public ParamBuilder setBizType(BIZ_TYPE type) {
            param.bizType = type;
            return this;
        }

        /**
         * 令牌
         */
        public ParamBuilder setToken(String token) {
            param.token = token;
            return this;
        }

        /**
         * 本地化方面的设置
         */
        public ParamBuilder setLocale(String locale) {
            // TextUtils.equals handles null, so a null argument takes the else branch and sets
            // both fields to null.
            if (TextUtils.equals("es-419", locale)) {
                //es-419 使用 es 资源
                param.locale = "es";
            } else {
                // For example, "fr" gives locale "fr" and language "fr". By contrast, "es-419"
                // gives locale "es" and language "es-419".
                param.locale = locale;
            }
            // Written after the branch, so language always receives the raw argument whatever
            // locale became.
            param.language = locale;
            return this;
        }

        /***
         * 录屏的区分
         * */
        public ParamBuilder setShieldingRecordScreen(boolean shieldingRecordScreen) {
            param.shieldingRecordScreen = shieldingRecordScreen;
            return this;
        }

        /**
         * 设置定位
         */
        public ParamBuilder setLat(String lat) {
            param.lat = lat;
            return this;
        }

        /**
         * 设置定位
         */
        public ParamBuilder setLng(String lng) {
            param.lng = lng;
            return this;
        }

    }
}
