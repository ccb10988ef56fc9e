/*
 * Defines SDK result codes as immutable code and message pairs held in static constants. 100000
 * means success, the 7xxxxx codes are errors grouped by area (general, NFC, face, biometric), and
 * 800000 marks a downgrade. The named constants near the end, apart from PREVIEW_ERROR, reuse
 * instances declared earlier, so for example DATA_ERROR, ERROR_INVALID_RESULT and ERROR_700007 are
 * the same object with code 700007.
 */
package com.didi.safety.onesdk;

public class OneSdkError {

    /**
     * Both fields are final, so a constant cannot be altered after class initialization.
     */
    public final int code;
    public final String message;

    /**
     * The constructor is public and the class has no equals override, so codes built elsewhere
     * match a constant only by comparing code values, as CollectResult.isSuccess does.
     */
    public OneSdkError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public final static OneSdkError ERROR_100000 = new OneSdkError(100000, "成功");

    /**
     * 7*系列通用服务错误码
     */
    public final static OneSdkError ERROR_700000 = new OneSdkError(700000, "未知错误");
    public final static OneSdkError ERROR_700001 = new OneSdkError(700001, "主动退出");
    public final static OneSdkError ERROR_700002 = new OneSdkError(700002, "未开启相机权限");
    public final static OneSdkError ERROR_700003 = new OneSdkError(700003, "参数错误无法打开");
    public final static OneSdkError ERROR_700004 = new OneSdkError(700004, "本机网络不可用");
    public final static OneSdkError ERROR_700005 = new OneSdkError(700005, "网络异常");
    public final static OneSdkError ERROR_700006 = new OneSdkError(700006, "视频录制失败");
    public final static OneSdkError ERROR_700007 = new OneSdkError(700007, "解析失败无法打开");
    public final static OneSdkError ERROR_700008 = new OneSdkError(700008, "坏帧比超过阈值");
    public final static OneSdkError ERROR_700009 = new OneSdkError(700009, "当前版本不支持该业务场景");


    public final static OneSdkError ERROR_700010 = new OneSdkError(700010, "未调用init方法");
    public final static OneSdkError ERROR_700011 = new OneSdkError(700011, "拍屏帧缺失");
    public final static OneSdkError ERROR_700012 = new OneSdkError(700012, "拍照异常");
    public final static OneSdkError ERROR_700013 = new OneSdkError(700013, "模型初始化异常");
    public final static OneSdkError ERROR_700017 = new OneSdkError(700017, "设备内存不足");
    public final static OneSdkError ERROR_700018 = new OneSdkError(700018, "模型配置接口异常");
    public final static OneSdkError ERROR_700019 = new OneSdkError(700019, "模型文件下载异常");
    public final static OneSdkError ERROR_700020 = new OneSdkError(700020, "模型文件解压异常");
    public final static OneSdkError ERROR_700023 = new OneSdkError(700023, "当前设备ABI不支持模型资源");
    /**
     * Constants are not declared in numeric order; 700022 and 700015 appear after 700023, so look
     * codes up by value rather than position.
     */
    public final static OneSdkError ERROR_700022 = new OneSdkError(700022, "业务主动取消OneSDK");
    public final static OneSdkError ERROR_700015 = new OneSdkError(700015, "重复进入OneSDK");
    public final static OneSdkError ERROR_700016 = new OneSdkError(700016, "图片体积过大，请压缩后上传");

    /**
     * 8*系列降级
     */
    public final static OneSdkError ERROR_800000 = new OneSdkError(800000, "降级处理");

    public final static OneSdkError ERROR_700061 = new OneSdkError(700061, "状态异常");
    public final static OneSdkError ERROR_700062 = new OneSdkError(700062, "页面被回收");
    public final static OneSdkError ERROR_700063 = new OneSdkError(700063, "算法异常");

    public final static OneSdkError ERROR_700065 = new OneSdkError(700065, "Global OCR Business Redirect");

    /**
     * NFC系列
     */
    public final static OneSdkError ERROR_700100 = new OneSdkError(700100, "读取失败");
    /**
     * The same message text appears under more than one code, for example 700001, 700101 and
     * 700362, so only the code tells these errors apart.
     */
    public final static OneSdkError ERROR_700101 = new OneSdkError(700101, "主动退出");
    public final static OneSdkError ERROR_700102 = new OneSdkError(700102, "设备不支持NFC");
    public final static OneSdkError ERROR_700103 = new OneSdkError(700103, "未开启NFC");
    public final static OneSdkError ERROR_700104 = new OneSdkError(700104, "请贴放二代身份证原件");
    public final static OneSdkError ERROR_700105 = new OneSdkError(700105, "请勿移动证件");
    public final static OneSdkError ERROR_700106 = new OneSdkError(700106, "网络异常");

    public final static OneSdkError ERROR_700110 = new OneSdkError(700110, "读取失败");
    public final static OneSdkError ERROR_700111 = new OneSdkError(700111, "操作超时");

    /**
     * 人脸识别错误
     */
    public final static OneSdkError ERROR_700201 = new OneSdkError(700201, "用户拒绝人脸验证协议");
    public final static OneSdkError ERROR_700202 = new OneSdkError(700202, "申诉中");
    public final static OneSdkError ERROR_700203 = new OneSdkError(700203, "申诉审核失败");
    public final static OneSdkError ERROR_700204 = new OneSdkError(700204, "用户申诉主动取消");
    public final static OneSdkError ERROR_700205 = new OneSdkError(700205, "申诉审核成功");
    public final static OneSdkError ERROR_700206 = new OneSdkError(700206, "人脸检测超时");
    public final static OneSdkError ERROR_700207 = new OneSdkError(700207, "动作检测超时");
    public final static OneSdkError ERROR_700208 = new OneSdkError(700208, "第三方授权失败");
    public final static OneSdkError ERROR_700209 = new OneSdkError(700209, "人脸检测失败");

    /**
     * 生物认证错误
     */
    public final static OneSdkError ERROR_700301 = new OneSdkError(700301, "生物认证不可用");
    public final static OneSdkError ERROR_700303 = new OneSdkError(700303, "未录入生物信息");
    public final static OneSdkError ERROR_700306 = new OneSdkError(700306, "生物认证已锁定");
    public final static OneSdkError ERROR_700360 = new OneSdkError(700360, "未开启锁屏密码");
    public final static OneSdkError ERROR_700361 = new OneSdkError(700361, "生物信息变更");
    public final static OneSdkError ERROR_700362 = new OneSdkError(700362, "主动退出");
    public final static OneSdkError ERROR_700363 = new OneSdkError(700363, "生物识别失败");

    public final static OneSdkError ERROR_700211 = new OneSdkError(700211, "视频2缺失");
    public final static OneSdkError ERROR_700212 = new OneSdkError(700212, "截取最佳图失败");
    public final static OneSdkError ERROR_700213 = new OneSdkError(700213, "实时上传数据压缩失败");

    /**
     * 人脸异常码
     */
    public final static OneSdkError ERROR_700214 = new OneSdkError(700214, "H5人脸异常");
    public final static OneSdkError ERROR_700215 = new OneSdkError(700215, "Face++人脸异常");
    /**
     * These names are aliases that share an instance and code with an earlier constant; they add
     * no new code.
     */
    public final static OneSdkError CUSTOM_ERROR = ERROR_700000;
    public final static OneSdkError TAKE_PHOTO_ERROR = ERROR_700012;
    public final static OneSdkError MODEL_INIT_ERROR = ERROR_700013;
    public final static OneSdkError VIDEO_END_ERROR = ERROR_700006;
    /**
     * Unlike the aliases around it, this builds a new instance with code 700014, which has no
     * ERROR_700014 constant of its own.
     */
    public final static OneSdkError PREVIEW_ERROR = new OneSdkError(700014, "相机预览异常");
    public final static OneSdkError ERROR_INVALID_RESULT = ERROR_700007;
    public final static OneSdkError DATA_ERROR = ERROR_700007;
    public final static OneSdkError SERVER_ERROR = ERROR_700005;
    /**
     * Three names refer to the single 700209 instance, so detection, message and liveness failures
     * all report the same code.
     */
    public final static OneSdkError ERROR_DETECT_FAIL = ERROR_700209;
    public final static OneSdkError ERROR_DETECT_FAIL_MESSAGE = ERROR_700209;
    public final static OneSdkError ERROR_LIVENESS_FAIL = ERROR_700209;

}
