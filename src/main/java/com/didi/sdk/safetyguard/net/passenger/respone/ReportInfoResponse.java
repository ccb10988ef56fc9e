/*
 * Extends BaseResponse with itself as the payload type, so one class serves both as the envelope
 * (errno, errmsg, data) and as the form inside data. Which level carries the title and items
 * depends on the JSON. The fields are private with getters only and are filled by Gson through
 * reflection.
 */
package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Passenger report form (questions and their answer buttons) for an order.
 */
public class ReportInfoResponse extends BaseResponse<ReportInfoResponse> {
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("introduceLink")
    private String introduceLink;
    @SerializedName("reportItems")
    private List<ReportItemBean> reportItems;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIntroduceLink() {
        return introduceLink;
    }

    /**
     * Null when the JSON has no reportItems, so callers must check before iterating.
     */
    public List<ReportItemBean> getReportItems() {
        return reportItems;
    }

    /** One question and the answers it offers; the answer is reported under its reportKey. */
    public static class ReportItemBean implements Serializable {
        @SerializedName("content")
        private String content;
        @SerializedName("reportKey")
        private String reportKey;
        @SerializedName("buttons")
        private List<ButtonInfoBean> buttons;

        public String getContent() {
            return content;
        }

        public String getReportKey() {
            return reportKey;
        }

        public List<ButtonInfoBean> getButtons() {
            return buttons;
        }
    }

    /**
     * One answer button: its label and the int value sent for it.
     */
    public static class ButtonInfoBean implements Serializable {
        @SerializedName("text")
        private String text;
        /**
         * Stays 0 when the JSON omits buttonValue.
         */
        @SerializedName("buttonValue")
        private int buttonValue;

        public String getText() {
            return text;
        }

        public int getButtonValue() {
            return buttonValue;
        }
    }
}
