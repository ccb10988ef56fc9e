/*
 * Holds the shapes a pushed message takes: an envelope carrying cmd, raw body and parsed payload,
 * the known command codes, a table from command code to the class its body is parsed into, and the
 * raw-message type the message center delivers. A receiver looks a code up in the table to decide
 * whether to parse the body and what to hand its listeners.
 */
package com.didi.express.ps_foundation.push;

import android.util.SparseArray;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.model.BaseMessage;
import com.squareup.wire.Message;

public class MRecv {

    /**
     * Filled from a JSON object's cmd and body fields; payload stays null unless the table maps
     * the cmd to a class other than this one.
     */
    public static class RecvMessage<T> {
        public int cmd;
        public String body;
        public T payload;
    }

    public interface Cmd {
        int cmdCode100 = 100;

        int cmdCode1004 = 1004;

        int cmdCode292 = 292;

        int cmdCode291 = 291;

        int cmdCode400 = 400;

        int cmdCode3000 = 3000;

        int cmdCode293 = 293;

        int cmdCode295 = 295;

        int cmdCode296 = 296;

        int cmdCode1020 = 1020;

        int cmdCode1013 = 1013;

        int cmdCode1021 = 1021;

        int cmdCode1034 = 1034;

        int cmdCode1030 = 1030;

        int cmdCode1036 = 1036;

        int cmdCode1032 = 1032;

        int cmdCode1040 = 1040;

        int cmdCode4010 = 4010;

        int cmdCode1045 = 1045;
    }

    // cmd -> 消息体解析类型
    public static SparseArray<Class> cmdClassMap = new SparseArray<>();

    static {
        // Mapping a code to RecvMessage means no body parsing, and listeners receive the whole
        // envelope.
        cmdClassMap.put(Cmd.cmdCode292, RecvMessage.class);
        cmdClassMap.put(Cmd.cmdCode293, RecvMessage.class);
        // An explicit null entry reads back exactly like an unmapped code, since SparseArray.get
        // returns null for both.
        cmdClassMap.put(Cmd.cmdCode400, null);
        cmdClassMap.put(Cmd.cmdCode1013, RecvMessage.class);
        cmdClassMap.put(Cmd.cmdCode1021, String.class);
        cmdClassMap.put(Cmd.cmdCode1034, RecvMessage.class);
        cmdClassMap.put(Cmd.cmdCode1036, RecvMessage.class);
        cmdClassMap.put(Cmd.cmdCode4010, RecvMessage.class);
    }

    /**
     * Returns null for any code not put in the table, e.g. 100.
     */
    public static Class<?> getClassForCmd(final int cmd) {
        return cmdClassMap.get(cmd);
    }

    @Subscriber(topicInt = 596)
    public static class JsonRawMessage extends BaseMessage<Message> {

    }
}
