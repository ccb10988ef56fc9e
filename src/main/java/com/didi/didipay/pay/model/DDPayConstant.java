/*
 * Groups the payment module's shared codes into nested constant interfaces, whose fields are
 * implicitly public static final and read as DDPayConstant.Group.NAME without an instance. Most
 * groups hold string codes that callers compare with equals, and a few hold ints, so one number
 * can exist in both forms, as 99 in VaultType.CARD and "99" in DetailType.TYPE_CARD.
 * DidipayCardInfo reads SignState, SelectState and DisplayType to turn its string fields into
 * booleans.
 */
package com.didi.didipay.pay.model;

/**
 * des:支付常量值
 */
public interface DDPayConstant {

    String TAG = "didipay";

    /**
     *  账户类型
     */
    interface VaultType {
        int ACCOUNT = 1;
        int CARD = 99;
    }

    /**
     *  组合支付主体类型
     */
    interface DetailType {
        /**
         * Values are strings, so a parsed detail type must be compared with equals, not ==.
         */
        String TYPE_MONEY = "1";
        String TYPE_DISCOUNT = "2";
        String TYPE_CARD = "99";
        String TYPE_BLANKA = "100";
    }

    /**
     * 黄金展示态
     */
    interface DisplayType {
        /**
         * DidipayCardInfo maps these codes to isDisplay, isInVisible and isUnable, and a null or
         * unlisted display_type makes all three false.
         */
        String TYPE_NORMAL = "1";  // 正常
        String TYPE_INVISABLE = "0"; // 不展示
        String TYPE_UNABLE = "2"; // 展示置灰
    }

    /**
     * 选中态
     */
    interface SelectState {
        String STATE_NORMAL = "0";  // 正常
        String STATE_SELECTED = "1"; // 选中
    }

    /**
     * 展示签约状态
     */
    interface ContractShowStatus {
        /**
         * Uses the same codes "0", "1" and "2" as SignStateCheckStatus, so a value from one group
         * is also valid in the other, and adding a code to one means checking the other.
         */
        String UN_SHOW = "0";  // 不展示
        String SHOW_AND_UNCHECKED = "1"; // 展示，未勾选
        String SHOW_AND_CHECKED = "2";  // 展示，已勾选
    }

    /**
     * 签约展示状态
     */
    interface SignState {
        /**
         * DidipayCardInfo.needSign is true only for "1", and "0", null or any other value all mean
         * no signing.
         */
        String NO_NEED_SIGN = "0";  // 不需要签约
        String NEED_SIGN = "1"; // 需要签约
    }

    /**
     * 签约展示状态
     */
    interface SignStateCheckStatus {
        String NO_NEED_SIGN = "0";  // 不需要签约
        String NEED_SIGN_UNCHECKED = "1"; // 需要签约，未勾选
        String NEED_SIGN_AND_CHECKED = "2";  // 需要签约，已勾选
    }

    interface SignSelectState {
        /**
         * These are ints, unlike the string sign groups, so the checked code "2" of
         * SignStateCheckStatus never equals SELECTED here.
         */
        int UN_SELECTED = 0;  // 未勾选
        int SELECTED = 1; // 已勾选
    }

    /**
     * 页面展示类型
     */
    interface PageType {
        String NORMAL = "0";  // 正常
        String LAST_PAGE = "1"; // 末页
    }

    /**
     * 鉴权方式
     */
    interface AuthType {
        /**
         * FACE is 1 and FINGERPRINT is 2 here, the reverse of PAY_TYPE where FINGERPRINT is "1"
         * and FACE is "2", so codes from the two groups must not be swapped.
         */
        int FACE = 1;  // 面部识别
        int FINGERPRINT = 2; // 指纹识别
        int NOTE = 3; // 短信验证
        int BIND_CARD = 4; // 绑卡
        int PWD = 5; // 密码
    }

    /**
     * 支付渠道范围
     */
    interface PayChannelRange {
        String ALL = "1";  // 全渠道
        String BANK_CARD = "2"; // 银行卡
        String DEBIT_CARD = "3"; // 储蓄卡
        String CREDIT_CARD = "4"; // 信用卡
        String CHANGE = "5"; // 零钱包
    }

    /**
     * 支付使用场景
     */
    interface UsageScene {
        String DIDIPAY = "27";
        String TAXI = "20"; // 打车
        String COMMON = "15";
    }


    /**
     * 签约模式
     */
    interface SignMode {
        int USER = 1;
        int MERCHANT_PRE_ORDER = 2;
        int SURE_PRE_ORDER = 3;
    }

    /**
     * 用户状态
     */
    interface UserStatus {
        // 用户状态：1:已开通；2:预开户；3:未开通（自然人未开户）
        String NORMAL = "1";
        String PRE_OPENED = "2";
        String UNOPENED = "3";
    }

    /**
     * h5/lynx页面高度模式
     */
    interface HeightMode {
        int LOW = 1;
        int HEIGHT = 2;
    }

    /**
     * 密码输入键盘样式
     */
    interface PwdPageStyle {
        int NORMAL = 1;
        int CASHIER = 2;
    }

    /**
     * 设备类型
     */
    interface DEVICE_TYPE {
        String ANDROID = "0";
    }

    /**
     * 生物识别类型
     */
    interface BIOMETRIC_TYPE {
        String FACE_ID = "FaceID";
        String TOUCH_ID = "TouchID";
    }

    /**
     * 生物识别支付类型
     */
    interface PAY_TYPE {
        String FINGERPRINT = "1";
        String FACE = "2";
    }

    /**
     * h5获取验证Token类型
     */
    interface TokenType {
        String SET_PWD = "setPwd"; // 首次设置密码
        String FORGET_PWD = "forgetPwd"; // 忘记密码
        String VERIFY_PWD = "verifyPwd"; // 验证密码
    }

    /**
     * 生物识别是否需要给密码页面回调事件
     */
    interface BIOMETRIC_HOLD_PWD_VIEW {
        String HOLD_VIEW = "1"; // 密码页面回调事件
        String UN_HOLD_VIEW = "0"; // 无需密码页面回调事件
    }

    /**
     *  url常量
     */
    interface URL{
        /**
         * These two agreement addresses already carry their own query, while the page addresses
         * below end in "?" so a caller can append parameters directly; the forgot-password address
         * ends without "?".
         */
        String FACE_SERVICE_AGREEMENT = "https://docs.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=1&cnt_id=21092317016";
        String FINGERPRINT_SERVICE_AGREEMENT = "https://docs.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=1&cnt_id=21092317017";
        //组合支付配置
        String PAY_ORDER_SETTING_URL="https://checkout.example/checkstand/index.html#/paySetting?";
        //金刚位
        String WALLET_BALANCE = "https://checkout.example/checkstand/index.html#/wallet/balance?";
        //快捷支付
        String QUICK_PAY_URL = "https://checkout.example/checkstand/index.html#/agreementPay/fast?";
        //金额码
        String QRCODE_URL = "https://checkout.example/qrcode/index.html?";
        //绑卡
        String BIND_CARD_URL = "https://checkout.example/checkstand/index.html#addBankCard?";
        //签约支付管理
        String SIGN_CARD_URL = "https://checkout.example/checkstand/index.html#/agreementPay?";
        //卡管理
        String MANAGE_CARD_URL = "https://checkout.example/checkstand/index.html#/cardManage?";
        //面部识别开通权限
        String FACE_PERMISSION_URL = "https://checkout.example/checkstand/index.html#/agreementPay/faceRecognition?";
        //设置密码
        String SCENE_PWD_URL = "https://checkout.example/checkstand/index.html#/password?";
        //优惠券使用规则
        String COUPON_USE_RULE = "https://checkout.example/checkstand/index.html#/couponRules?";
        //密码验证
        String VERIFY_PWD_URL = "https://checkout.example/checkstand/index.html#/verifyPayPwd?";
        //未知场景
        String SCENE_UNKNOW_URL = "https://checkout.example/checkstand/index.html#/redirect?";
        // 忘记密码
        String FORGOT_PASSWORD = "https://account.example/h5views/forget_password.html";
    }

    interface RAVEN{
        String appId = "YOUR_RAVEN_APP_ID";
    }

    /**
     * 认证类型
     */
    interface AUTH_TYPE {
        /**
         * Its values 1 and 2 overlap with AuthType but form a separate group, so a code should
         * only be compared against the group it came from.
         */
        int FACE_AUTH = 1;//面部识别
        int BIOMETRIC = 2;//生物识别
    }

    /**
     * 生物识别鉴权失败code
     */
    interface FACE_AUTH {

        /**
         * Both of these are 2, so a received value alone cannot tell them apart.
         */
        int AUTHENTICATE_CLIENT_SOURCE = 2;
        int AUTHENTICATE_OS = 2;
        int ERROR_CODE = 99999999;
        int FACE_BIZ_CODE = 30027;//生物识别接口通用错误码签约支付
        int FACE_USAGE_SCENE = 26;
        int BIOMETRIC_PAY = 30;
    }


    /**
     * 鉴权场景
     */
    interface AUTH_SCENE {
        /**
         * The codes skip from 1 to 4, so they cannot be derived from an index or ordinal.
         */
        int ACCOUNT_UPDATE = 1;//账号变更
        int ADD_FACE_CHECK = 4;//用于处理支付前面部识别首次登录校验并升级
    }
}
