/*
 * Holds one history-orders reply decoded by Gson, which fills each private field from the JSON key
 * in its @SerializedName; finished and waiting orders come as separate lists, alongside paging
 * text, a time mode, a toast and two more-data flags.
 */
package com.didi.express.ps_foundation.webview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryOrdersResponse extends BaseObject {
    @SerializedName("order_done")
    private List<HistoryOrder> doneOrderList;
    @SerializedName("order_waiting")
    private List<HistoryOrder> waitingOrderList;
    @SerializedName("nexttext")
    private String nextText;
    @SerializedName("timemode")
    private String timeMode;
    @SerializedName("toast")
    private String toast;
    /**
     * Read from "havenext"; unlike mHaveNext below, it has a setter, so callers can replace the
     * decoded value.
     */
    @SerializedName("havenext")
    private int haveNext;
    @SerializedName("mhavenext")
    private int mHaveNext;

    public void setDoneOrderList(List<HistoryOrder> doneOrderList) {
        this.doneOrderList = doneOrderList;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public void setWaitingOrderList(List<HistoryOrder> waitingOrderList) {
        this.waitingOrderList = waitingOrderList;
    }

    public String getNextText() {
        return nextText;
    }

    public String getTimeMode() {
        return timeMode;
    }

    public String getToast() {
        return toast;
    }

    public List<HistoryOrder> getWaitingOrderList() {
        return waitingOrderList;
    }

    public List<HistoryOrder> getDoneOrderList() {
        return doneOrderList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public int getMHaveNext() {
        return mHaveNext;
    }
}
