/*
 * Integer codes for operation message templates and for message types.
 */
package com.didi.beatles.im.access.msg;

public class MsgContants {

    /**
     * Template codes 1 to 4 overlap in value with the type codes below, so a value's meaning
     * depends on which field holds it.
     */
    public static final int OPERATION_MSG_TEMPLATE1 = 1;
    public static final int OPERATION_MSG_TEMPLATE2 = 2;
    public static final int OPERATION_MSG_TEMPLATE3 = 3;
    public static final int OPERATION_MSG_TEMPLATE4 = 4;

    // 消息类型：操作 | 订单
    public static final int MSG_TYPE_OPERATION = 1;
    public static final int MSG_TYPE_ORDER = 2;
}
