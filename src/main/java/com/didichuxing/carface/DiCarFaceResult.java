package com.didichuxing.carface;

/**
 * The answer of a car-face check. Codes below 100 are the check's own outcome (0 passed, 1 not
 * passed, 3 network or model failure); from 100 up they are the SDK's: 101 bad parameters, 102
 * cancelled by the user, 109 no camera, 111 not initialised.
 */
public class DiCarFaceResult {
    public static final int CODE_PASSED = 0;
    public static final int CODE_NOT_PASSED = 1;
    public static final int CODE_NETWORK = 3;
    public static final int CODE_PARAMS = 101;
    public static final int CODE_CANCEL = 102;
    public static final int CODE_NO_CAMERA = 109;
    public static final int CODE_NOT_INIT = 111;

    public final int code;
    public final String message;

    public DiCarFaceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DiCarFaceResult fromCode(int code) {
        return new DiCarFaceResult(code, messageOf(code));
    }

    public static DiCarFaceResult fromCodeAndMessage(int code, String message) {
        return new DiCarFaceResult(code, message);
    }

    public static String messageOf(int code) {
        switch (code) {
            case CODE_PASSED:
                return "验证通过";
            case CODE_NOT_PASSED:
                return "验证未通过";
            case CODE_NETWORK:
                return "网络异常";
            case CODE_PARAMS:
                return "参数错误";
            case CODE_CANCEL:
                return "用户取消";
            case CODE_NO_CAMERA:
                return "相机不可用";
            case CODE_NOT_INIT:
                return "未初始化";
            default:
                return "";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DiCarFaceResult{code=" + code + ", message=" + message + "}";
    }
}
