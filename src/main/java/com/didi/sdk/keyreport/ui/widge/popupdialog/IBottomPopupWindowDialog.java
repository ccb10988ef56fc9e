/*
 * Defines the contract for the bottom popup that shows map event data, together with the helper
 * types it uses. The show-type constants tell showDialog which kind of content it gets, and
 * ExtendData carries the payload for that kind. FullScreenDialog is a Dialog with a transparent
 * background that can go full screen and can resize its window height. EventInfo identifies the
 * event currently shown, and the listener interfaces report showing, hiding, clicks and height
 * changes back to the host.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.map.sdk.fullscreen.FullscreenUtils;
import com.didi.sdk.keyreport.pb.RisEventDetail;
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;

public interface IBottomPopupWindowDialog {

    /**
     * Height limit for the popup window in dp, not pixels.
     */
    float MAX_WINDOW_HEIGHT_DP = 176.5f;

    /**
     * Values for the showType argument of showDialog.
     */
    int SHOW_TYPE_LOAD_EVENT_DATA = 0;
    int SHOW_TYPE_EVENT_DATA = 1;               //驾驶事件数据
    int SHOW_TYPE_SDK_DATA = 2;                 //环境数据
    int SHOW_TYPE_SDK_DATA_RISK_EVENT = 3;      //风险事件数据
    int SHOW_TYPE_SDK_DATA_BIG_PICTURE = 4;     //环境大图数据
    int SHOW_TYPE_SDK_DATA_BIG_PICTURE_LOAD = 5;//加载环境大图数据

    /**
     * Server result code that means success.
     */
    int RESPONSE_SUCCESS_CODE = 0;

    /**
     * Dialog that keeps the event it shows and applies full-screen settings when shown.
     */
    class FullScreenDialog extends Dialog {

        public EventInfo eventInfo;

        public boolean fullscreen;

        public boolean isHideNavigation;

        public FullScreenDialog(@NonNull Context context, int themeResId, EventInfo eventInfo, boolean fullscreen, boolean isHideNavigation) {
            super(context, themeResId);
            this.eventInfo = eventInfo;
            this.fullscreen = fullscreen;
            this.isHideNavigation = isHideNavigation;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if(getWindow() != null) {
                // A color of 0 is fully transparent, so only the content view is drawn and the
                // default dialog frame is not.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        public void show() {
            if (fullscreen) {
                if (getWindow() != null) {
                    // In full-screen mode the window starts unfocusable during super.show(). Focus
                    // is restored below, after full-screen mode and cutout handling have been
                    // applied to the visible window.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

            }
            super.show();
            if (fullscreen) {
                FullscreenUtils.openFullScreenMode(getWindow(), isHideNavigation);
                FullscreenUtils.hasCutoutInWindow(getContext(), getWindow(), true);

                if (getWindow() != null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }

        }

        public String getEventId() {
            // Requires eventInfo to have been passed in non-null.
            return eventInfo.eventId;
        }

        /**
         * Sets the window height in pixels. Without a window or window attributes the call does
         * nothing.
         */
        public void resetHeight(int height) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes == null) {
                return;
            }
            attributes.height = height;
            // The attributes must be set back on the window for the new height to take effect.
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Identifies one shown event by id and aggregation layer.
     */
    class EventInfo {
        public String eventId;            //事件ID
        public int subId;                 //聚合图层ID
        public boolean isExtendIcon;      //true : 滑动地图上的标记图标

        public EventInfo(String eventId, int subId, boolean isExtendIcon) {
            this.eventId = eventId;
            this.subId = subId;
            this.isExtendIcon = isExtendIcon;
        }

        @NonNull
        @Override
        public String toString() {
            return "EventInfo," +
                    "eventId:" + eventId +
                    ", subId:" + subId +
                    ", isExtendIcon:" + isExtendIcon;
        }
    }

    /**
     * Payload for showDialog. Which fields are filled depends on showType, and data holds raw
     * bytes.
     */
    class ExtendData {
        public OnUpdateSpeedListener updateSpeedListener;
        public int showType;
        public EventDetail eventDetail;
        public EventVoteDetail eventVoteDetail;
        public RisEventDetail risEventDetail;
        public byte[] data;
    }

    interface OnUpdateSpeedListener {
        /**
         * Returns the current speed when the popup asks for it.
         */
        int onSpeedChange();
    }

    //聚合事件有变化是回调
    interface OnEventVoteViewChangedListener {
        //当 新的聚合事件 将要展示时
        void onShowNew(String eventId, int subId);
        //当 旧的聚合事件 将要隐藏时
        void onHideOld(EventInfo eventInfo);

        //当 聚合事件 全部隐藏时, 如当前扩展聚合事件被删除
        void onHideAll(String eventId);

        // 如果为"获取聚合事件"接口返回的底座事件，eventId是服务器返回的JsonObject字符串
        default void onShowEventDetail(String reportEventId) {

        }

        // 默认空实现，SDK请选择性覆盖处理
        default void onAvoidEventClick(String eventId, int subId, String reportType) {
        }

        //当前底座高度变化：用于中台框计算接口的查询范围
        void onLayoutHeightChanged(String eventId, int height);
    }

    interface CountDownFinishListener {
        /**
         * Called when a countdown completes.
         */
        void onFinish();
    }

    // 重置倒计时
    void resetCountDownTime();

    boolean isAutoShow();

    void showDialog(EventVoteParams eventVoteParams, boolean fullscreen, boolean isHideNavigation, int showType, ExtendData extendData);

    /**
     * isAutoDismiss tells whether the dismissal came from a timer rather than from the user.
     */
    void dismiss(boolean isAutoDismiss);

    EventInfo getEventVoteBottomViewEventInfo();

    /**
     * True while the event vote bottom view is shown.
     */
    boolean isEventVoteBottomViewOpen();

    void onPause();

    void onResume();
}
