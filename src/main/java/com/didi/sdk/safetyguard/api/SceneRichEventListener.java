/*
 * Gives every SceneEventListener callback and a set of extra hooks an empty or default body, so a
 * subclass overrides only the events it handles. The query methods return fixed defaults: the
 * own-use call type, role 0, an empty JSON string and the invalid record status. The class also
 * gathers the constants these callbacks exchange: call types, button keys, danger levels, action
 * names and view types.
 */
package com.didi.sdk.safetyguard.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

/**
 * 带有更多回调的场景事件监听器，默认实现均为空
 */
@Keep
public abstract class SceneRichEventListener implements SceneEventListener {

    /**
     * Each constant's value equals its ordinal plus one: shield 1, half screen 2, full screen 3.
     */
    public enum PanelStatus {
        SHIELDSTATUS(1),
        HALFSCEENSTATUS(2),
        FULLSCREENSTATUS(3);

        public int value;

        PanelStatus(int value) {
            this.value = value;
        }

    }

    /**
     * 响应url跳转 用于处理route_share的url
     * @param url
     */
    @Override
    public void onRouteShareClickEvent(String url) {
    }

    public void onAddOrderContact() {
    }

    public void onSmallBlueBarStatusChange(boolean isExpand) {
        return;
    }

    /**
     * 视图位置和大小发生变化
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public void onViewTransform(int l, int t, int r, int b) {
    }

    /** 安全中心 */
    public void onSafetyServiceClickEvent() {
    }

    public void onViewLeaveBlank(Pair<Integer,Integer> pair) {}


    /**
     * @param url
     * @param viewType 0-默认type 1-半屏幕type
     */
    public void onSafetyGuardViewBtnClickEvent(String url, int viewType,String extraJson , int shieldState) {
    }

    /**
     * 自己用
     */
    public static final int CALL_TYPE_DEFAULT = 0;
    /**
     * 代客下单
     */
    public static final int CALL_TYPE_FOR_OTHERS = 1;

    /**
     * 叫车类型
     *
     * @return
     */
    public int onGetCallType() {
        // Without an override every order is treated as placed for oneself, never on another
        // person's behalf.
        return CALL_TYPE_DEFAULT;
    }

    /**
     * 获取车内录像的角色
     */
    public int onGetRoleOfCarMate() {
        return 0;
    }


    /**
     * Returns an empty string rather than null, so callers get a non-null value unless a subclass
     * changes this.
     */
    public String onGetCommonJson() {
        return "";
    }

    public int onGetRecordStatus() {
        return SafetyGuardViewStatus.RECORD_INVALID_VALUE;
    }

    public static final int BTN_KEY_YES = 1;
    public static final int BTN_KEY_NO = 2;

    public static final int DANGEROUS_LEVEL_REMOTE = 601;
    public static final int DANGEROUS_LEVEL_DRINK = 602;
    public static final int DANGEROUS_LEVEL_SUBSTITUTE = 603;

    public static final String ACTION_ALARM = "alarm";
    public static final String ACTION_CANCEL_ALARM = "cancel_alarm";
    public static final String ACTION_TRIP_SHARE = "trip_share";
    public static final String ACTION_ADD_CONTACT = "add_contact";
    public static final String ACTION_ADD_ORDER_CONTACT = "add_order_contact";
    public static final String ACTION_SVC = "contact_customer"; // 联系客服

    /**
     * 定义按钮类型
     */
    public static final int VIEW_TYPE_DEFAULT = 0;  //默认的type
    /**
     * Together with VIEW_TYPE_DEFAULT these are the viewType values documented for
     * onSafetyGuardViewBtnClickEvent.
     */
    public static final int VIEW_TYPE_MSG_PANEL = 1; //半屏幕type

    /**
     * 请求动态权限
     *
     * @param permissionArray
     */
    public void requestPermissions(@NonNull String[] permissionArray, String token) {
    }

    /**
     * @param status 新的panel的状态
     */
    public void onPanelStatusChange(PanelStatus status) {

    }

    /**
     * 添加护航模式联系人
     */
    public void onAddEscortModeContact(String phone) {
    }
}
