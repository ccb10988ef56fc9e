/*
 * Carries what QuickSupplementDialog needs: the items to list, the page id, the night-mode flag
 * and the title. It also holds the listener that receives either a picked item or a close without
 * a pick. The dialog reads the fields directly and reaches the listener through
 * getSubPopSelectedListener.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快速补充弹窗的参数
 * 里面存放的ItemShowInfo.EventItemInfo
 */
public class QuickSupplementParam implements Serializable {
    /**
     * Starts as an empty list, so an unset list makes the dialog skip building its grid rather
     * than fail on null.
     */
    public ArrayList<ItemShowInfo.EventItemInfo> report_list = new ArrayList<>();
    private ISubPopSelectedListener subPopSelectedListener;

    public String currentPageId;
    public String appId;

    public String lang;

    public String extendParam;

    //是否是夜间模式
    public boolean isNightMode = false;

    //标题
    public String mDialogTitilValue;

    /**
     * QuickSupplementDialog calls onSubSelected with the clicked position and the matching
     * report_list entry. It calls onCloseReport when its window detaches without such a pick.
     */
    public static interface ISubPopSelectedListener {
        void onSubSelected(int pos, ItemShowInfo.EventItemInfo item);

        void onCloseReport(); //未选择就关闭时回调
    }

    public ISubPopSelectedListener getSubPopSelectedListener() {
        return subPopSelectedListener;
    }

    public void setSubPopSelectedListener(ISubPopSelectedListener subPopSelectedListener) {
        this.subPopSelectedListener = subPopSelectedListener;
    }

    @Override
    public String toString() {
        return "QuickSupplementParam{" +
                "report_list=" + report_list +
                ", subPopSelectedListener=" + subPopSelectedListener +
                ", currentPageId='" + currentPageId + '\'' +
                ", appId='" + appId + '\'' +
                ", lang='" + lang + '\'' +
                ", extendParam='" + extendParam + '\'' +
                ", isNightMode=" + isNightMode +
                ", mDialogTitilValue='" + mDialogTitilValue + '\'' +
                '}';
    }
}
