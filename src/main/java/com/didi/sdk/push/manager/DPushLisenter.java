/*
 * Contract for push listeners: DPushManager groups them by pushType, filters them by topic and
 * then calls pushBody. GTopic and MTopic hold shared topic values.
 */
package com.didi.sdk.push.manager;

public interface DPushLisenter {


    interface GTopic {
        String EMPTY_DIALOG_TOPIC = "empty_info_topic";
        // 司乘信息
        String BUS_TOPIC = "262";
        // 顺风车的消息
        int FREE_RIDE_TOPIC = 259;
        //代驾人群推送topic用于区分不能接的单子
        String TRY_DRIVER_RECEIVER_TOPIC = "try_driver";

        //司机监控引擎的状态
        int DRIVING_TEST_TOPIC = 268;

        //新支付MQTT状态变更topic
        String PAY_INFO_TOPIC = "pay_info_topic";
    }

    interface MTopic {
        // 上海业务推送
        String SHANGHAI_TOPIC = "shanghai_topic";
    }



    /**
     * 监听的topic
     */
    String topic();

    /**
     * 推送的类型
     */
    DPushType pushType();

    /**
     * 接收推送内容
     */
    void pushBody(DPushBody body);
}
