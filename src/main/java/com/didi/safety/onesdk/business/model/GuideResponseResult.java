/*
 * Holds the guide configuration. It has top-level switches and a list of Card entries, and each
 * Card carries one card's images, texts, detection thresholds, timeouts, upload options, layout
 * and colours. Card.isVertical chooses the layout from typesetting. ViewColor is the type the
 * guide views accept in applyViewColor.
 */
package com.didi.safety.onesdk.business.model;

import androidx.annotation.Keep;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

import java.util.LinkedList;
import java.util.List;

@Keep()
public class GuideResponseResult extends BaseInnerResult {

    /**
     * Starts as an empty LinkedList, so any code that reads it before it is replaced sees size
     * zero rather than null.
     */
    public List<Card> cards = new LinkedList<>();

    public int waterMarking;
    /**
     * Only this switch has an explicit false; the other top-level fields take the Java defaults of
     * 0 and false.
     */
    public boolean lowQualityFileCollectSwitch = false;
    public boolean userGuide;
    public boolean enableNewDetect;

    /**
     * One card's settings. Fields with initializers keep those values until they are overwritten;
     * the rest start at 0, false or null.
     */
    @Keep()
    public static class Card {
        /**
         * 识别框所在的offset的分母
         */
        public float offsetY;
        /**
         * 识别框所在的offset的分母
         */
        public float offsetX;
        public String cardName;
        public String cardImgDesc;
        public String outlineUrl;
        public String previewUrl;
        public String sceneType;
        public int algoType;
        public int failRetryTimes;
        /**
         * A string flag rather than a boolean, starting as the text "0", so any check must compare
         * strings.
         */
        public String isRealTimeUpload = "0";
        /**
         * example image url
         */
        public String guidePageFrameUrl;

        /**
         * 实时截屏概率
         */
        public float screenImgCompressRatio;

        /**
         * 图片上传比例
         */
        public float videoCompressRatio;

        /**
         * 长视频时长
         */
        public int videoLength;


        /**
         * 防忽视截屏实时抽检
         */
        public boolean screenModelSwitch;

        /**
         * 聚焦分
         */
        public float blurThreshold = 0.9f;

        /**
         * 翻拍分
         */
        public float reflectiveScore = 0.9f;

        /**
         * 距离过远
         */
        public float toFarScore = 0.4f;

        /**
         * 距离过近
         */
        public float toCloseScore = 0.8f;

        /**
         * 屏幕照片检测分数
         */
        public float screenLicenseScore = 0.5f;

        /**
         * 采集页面底图
         */
        public String collectPageFrameUrl;

        /**
         * 存留页试算法
         */
        public String oneStopModel;

        /**
         * 100 防攻击使用
         * 0 不使用
         * 1 使用
         */
        public int timeOut;

        /**
         * 算法实时跑失败的时候，是否返回失败、上传单帧、上传短视频。
         *
         * 0，上传短视频（兼容老逻辑）
         * 1，上传单帧
         * 2，返回失败
         */
        public int alivePlan;

        /**
         * 算法超时时间，传给算法SDK
         */
        public int timeOutEngine;

        /**
         * 超时时间，控制服务端不等算法结果
         */
        public int timeOutSec;

        /**
         * 1:horizontal 非1 vertical
         */
        public int typesetting;

        /**
         * 是否开启下一步按钮图片合格检测开关
         */
        public boolean confirmUploadPageSwitch;

        /**
         * 确认上传页提示文案
         */
        public String confirmUploadPageHintWriting;

        /**
         * 是否开启欺骗攻击
         */
        public boolean transparentDetectPage;

        /**
         * 图片翻拍概率，默认：0.00
         */
        public float detectBadFrameRatio;

        /**
         * 可疑分
         */
        public float dectConf;

        /**
         * 图片帧数
         */
        public int featureNumbers;

        /**
         * 算法模型配置
         */
        public String appAlgoModelList;

        /**
         * 截屏防护模板是否开启算法检测
         */
        public boolean algoModelSwitch;

        /**
         * 闪光灯开关
         * 默认关闭，true开启，false关闭。
         */
        public boolean flashlightSwitch;

        /**
         * 引导页文案
         */
        public String hintWritingTitle;
        public String hintWriting;

        /**
         * 引导页引导到商户的文案
         */
        public String linkWriting;

        /**
         * 商户跳转链接
         */
        public String linkAddress;

        /**
         * 备份渠道
         */
        public List<String> backupCard;

        /**
         * 手机翻拍模型开关
         */
        public boolean localPicSwitch;

        /**
         * 引导页引导的开关
         * 默认为开，true文字介绍页和图片介绍页都展示，false不展示引导页，仅有跳动的提示文此案
         */
        public boolean guidePageSwitch = true;

        /**
         * 语音播报开关
         */
        public boolean voicebroadcastSwitch;

        /**
         * 视觉检测SDK引导页面引导切换引导
         */
        public boolean guideRedirectSwitch;

        /**
         * 视觉检测SDK引导页面引导切换文案
         */
        public String guideRedirectWriting;

        /**
         * 初始化返回相关色
         */
        public ViewColor viewColor = new ViewColor();

        /**
         * 相册上传相关
         */
        public boolean albumUploadSwitch = true;
        /**
         * Album upload defaults: 10 and 1280, both held as doubles.
         */
        public double albumUploadImgSize = 10;
        public double albumUploadImgLength =  1280;

        /**
         * Only typesetting equal to 1 means horizontal; every other value, including the default
         * 0, counts as vertical. For example, 1 gives false, while 0 or 2 gives true.
         */
        public boolean isVertical() {
          return 1 != typesetting;
        }

    }

    /**
     * 初始化返回中UI主题相关的颜色返回值
     */
    @Keep()
    public static class ViewColor {

        /**
         * A hex colour string. Both guide views use it for the voice icon's on background, and the
         * landscape view also uses it for the album button's outline and text.
         */
        public String themeColor = "#FF7E33";

        /**
         * Start and end colours of the gradient drawn behind the start button in both guide views.
         */
        public String gradientStartColor = "#FF5303";

        public String gradientEndColor = "#FF9143";
    }

}
