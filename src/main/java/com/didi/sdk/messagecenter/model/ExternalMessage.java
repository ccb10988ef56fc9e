/*
 * Models a push arriving from an outside channel: its id, type, raw body, typed payload and what
 * happened to it. It may have arrived as pass-through data, arrived as a notification, or been
 * clicked. Each empty nested subclass carries its own @Subscriber push type, which tells one
 * channel's messages apart. Handler routes a message by its action and posts a notification only
 * for pass-through arrivals.
 */
package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.dispatcher.MessageNotificationManager;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.push.manager.DPushType;

import java.io.Serializable;

@Subscriber(type = DPushType.EXTERNAL_PUSH)
public class ExternalMessage<T extends Serializable> extends PushMessage {

    public long pId;

    public String type;

    public Action action;

    public String body;

    public T msg;

    public enum Action {
        PASS_THROUGH_ARRIVE, NOTIFY_ARRIVE, CLICK
    }

    /**
     * MSGGATE 推送消息
     */
    @Subscriber(type = DPushType.MSGGATE_PUSH)
    public static class MsgGatePushMsg extends ExternalMessage {}

    /**
     * 华为推送
     */
    @Subscriber(type = DPushType.HUAWEI_PUSH)
    public static class HuaWeiPushMsg extends ExternalMessage {}

    /**
     * FCM 推送
     */
    @Subscriber(type = DPushType.FCM_PUSH)
    public static class FcmPushMsg extends ExternalMessage {}

    /**
     * 小米推送
     */
    @Subscriber(type = DPushType.XIAOMI_PUSH)
    public static class MiPushMsg extends ExternalMessage {}

    /**
     * 个推
     */
    @Subscriber(type = DPushType.GEITUI_PUSH)
    public static class GeTuiPushMsg extends ExternalMessage {}

    public static class Handler implements IHandler<ExternalMessage> {

        /**
         * Used as the small icon of every notification this handler posts.
         */
        private int mIconRes;

        public Handler(int iconRes) {
            this.mIconRes = iconRes;
        }

        public void onPassThroughMessageArrive(final ExternalMessage message) {
            // Builds a notification from the message body and type under a generated id, with
            // remind type 1 passed on to tracking.
            MessageNotificationManager.showNotification(MessageCenter.context(), message, mIconRes, 1);
        }

        /**
         * Empty hook, like onMessageClick: notify arrivals and clicks do nothing unless a subclass
         * overrides them.
         */
        public void onNotifyMessageArrive(ExternalMessage message) {

        }

        @Override
        public void handle(ExternalMessage message) {
            // Null messages are dropped; each action is sent to its own hook.
            if (message == null) return;

            switch (message.action) {
                case NOTIFY_ARRIVE:
                    onNotifyMessageArrive(message);
                    break;
                case PASS_THROUGH_ARRIVE:
                    onPassThroughMessageArrive(message);
                    break;
                case CLICK:
                    onMessageClick(message);
                    break;
                default:
                    break;
            }
        }

        public void onMessageClick(ExternalMessage message) {

        }
    }
}
