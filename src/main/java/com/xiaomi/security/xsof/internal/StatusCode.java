/*
 * Immutable wrapper around an integer status code whose toString pairs the number with a fixed
 * message. OK, MAIN_THREAD_CALL and PENDING are shared instances for codes 0, 1002 and 1003. Other
 * codes are wrapped on demand, as DetectErrorListener does with the raw code it receives.
 */
package com.xiaomi.security.xsof.internal;

public final class StatusCode {
    public static final StatusCode OK = new StatusCode(0);
    public static final StatusCode MAIN_THREAD_CALL = new StatusCode(1002);
    public static final StatusCode PENDING = new StatusCode(1003);
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        String message;
        // The output shape is "[code=N, message]". A code without a case gets an empty message, so
        // OK.toString() is "[code=0, ]".
        StringBuilder builder = new StringBuilder("[code=").append(this.code).append(", ");
        // Only twelve codes have text: 1000 to 1007, 1010 to 1012 and 1016. Codes such as 1008 or
        // 1013 fall to default.
        switch (this.code) {
            case 1000:
                message = "SDK内部错误";
                break;
            case 1001:
                message = "SDK服务内部错误";
                break;
            case 1002:
                message = "请勿在主线程进行调用！";
                break;
            case 1003:
                message = "上一次调用的结果还未返回";
                break;
            case 1004:
                message = "请求超时（30s）未返回";
                break;
            case 1005:
                message = "鉴权时网络异常";
                break;
            case 1006:
                message = "参数错误";
                break;
            case 1007:
                message = "调用太频繁啦！";
                break;
            case 1010:
                message = "鉴权成功";
                break;
            case 1011:
                message = "鉴权失败";
                break;
            case 1012:
                message = "正在鉴权";
                break;
            case 1016:
                message = "SDK服务正忙！";
                break;
            default:
                message = "";
                break;
        }
        return builder.append(message).append("]").toString();
    }
}
