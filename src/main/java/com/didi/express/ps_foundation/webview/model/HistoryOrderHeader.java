/*
 * Marks a header row among history orders by an integer type code.
 */
package com.didi.express.ps_foundation.webview.model;

public class HistoryOrderHeader extends HistoryOrder{
    public int orderHeadType;

    public HistoryOrderHeader(int type){
        orderHeadType = type;
    }
}
