/*
 * Lists the business types the SDK serves, each tied to an integer code from 0 to 9 in declaration
 * order. fromCode turns a code into its constant, and toString turns a constant back into that
 * code as a string, so the two round-trip for every constant. getDescription gives a usage text
 * for face, OCR, car face and mask, and a shared generic text for the rest.
 */
package com.didi.safety.onesdk;

public enum BIZ_TYPE {
    TYPE_FACE,//用于人脸识别
    TYPE_OCR,//用于证件识别
    TYPE_CAR_FACE,//用于车脸识别
    TYPE_GLOBAL_OCR,//用于global_ocr
    TYPE_MASK,//用于戴口罩识别
    TYPE_GLOBAL_FACE,//用于global_face
    TYPE_EID,//用于EID识别
    TYPE_TOUCHID,//用于TOUCHID识别
    TYPE_GLOBAL_BIOMETRIC,//用于GLOBAL_BIOMETRIC识别
    TYPE_AUDIO;//用于Audio识别

    /**
     * Any code outside 0 to 9 returns null rather than throwing, so callers must check;
     * fromCode(9) gives TYPE_AUDIO, fromCode(10) gives null.
     */
    public static BIZ_TYPE fromCode(int code) {
        switch (code) {
            case 0:
                return TYPE_FACE;
            case 1:
                return TYPE_OCR;
            case 2:
                return TYPE_CAR_FACE;
            case 3:
                return TYPE_GLOBAL_OCR;
            case 4:
                return TYPE_MASK;
            case 5:
                return TYPE_GLOBAL_FACE;
            case 6:
                return TYPE_EID;
            case 7:
                return TYPE_TOUCHID;
            case 8:
                return TYPE_GLOBAL_BIOMETRIC;
            case 9:
                return TYPE_AUDIO;
            default:
                return null;
        }
    }

    /**
     * Global OCR, global face, EID, touch ID, global biometric and audio all fall to the default
     * text.
     */
    public String getDescription() {
        switch (this) {
            case TYPE_FACE:
                return "用于人脸识别，验证用户身份";
            case TYPE_OCR:
                return "用于拍摄证件，识别证件信息";
            case TYPE_CAR_FACE:
                return "用于拍摄车辆，识别车辆信息";
            case TYPE_MASK:
                return "用于识别您是否正确佩戴口罩";
            default:
                return "用于拍摄照片或视频，识别相应信息";
        }
    }

    /**
     * Returns the numeric code, not the constant name, so TYPE_MASK prints as "4" in string
     * concatenation and logs; name() still gives "TYPE_MASK". All ten constants have a case, so
     * the -1 default is never reached.
     */
    @Override
    public String toString() {
        switch (this) {
            case TYPE_FACE:
                return String.valueOf(0);
            case TYPE_OCR:
                return String.valueOf(1);
            case TYPE_CAR_FACE:
                return String.valueOf(2);
            case TYPE_GLOBAL_OCR:
                return String.valueOf(3);
            case TYPE_MASK:
                return String.valueOf(4);
            case TYPE_GLOBAL_FACE:
                return String.valueOf(5);
            case TYPE_EID:
                return String.valueOf(6);
            case TYPE_TOUCHID:
                return String.valueOf(7);
            case TYPE_GLOBAL_BIOMETRIC:
                return String.valueOf(8);
            case TYPE_AUDIO:
                return String.valueOf(9);
            default:
                return String.valueOf(-1);
        }
    }
}
