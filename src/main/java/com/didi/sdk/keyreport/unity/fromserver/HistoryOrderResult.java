package com.didi.sdk.keyreport.unity.fromserver;

import java.util.ArrayList;

/** The reports of one order (or of the user), with the order's date, addresses and product. */
public class HistoryOrderResult {
    public int errno = -1;
    public String errmsg;
    public String order_date;
    public String order_start_address;
    public String order_end_address;
    public String product_name;
    public ArrayList<ReportedItem> reportedItems;

    @Override
    public String toString() {
        return "HistoryOrderResult{errno=" + errno + ", items=" + (reportedItems == null ? 0 : reportedItems.size()) + "}";
    }
}
