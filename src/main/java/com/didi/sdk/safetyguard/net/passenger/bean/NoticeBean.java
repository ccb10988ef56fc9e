/*
 * Serializable data holder for one notice, whose equality is decided by a hash over all eight of
 * its fields.
 */
package com.didi.sdk.safetyguard.net.passenger.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 公告
 */
public class NoticeBean implements Serializable {

    /**
     * 跳转类型
     */
    public int linkType;

    /**
     * 展示visibility
     */
    public boolean showNotice;

    /**
     * 标题
     */
    public String noticeTitle;

    /**
     * 描述
     */
    public String noticeDesc;

    /**
     * 描述的颜色值
     */
    public String noticeDescColor;

    public String noticeBgColor;

    /**
     * 跳转link
     */
    public String noticeLink;

    /**
     * 唯一标识
     */
    public String functionKey;


    /**
     * Equality compares hashCode values alone; for null or any non-NoticeBean it falls back to
     * Object identity, which gives false.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof NoticeBean) {
            NoticeBean noticeBean = (NoticeBean) obj;
            return hashCode() == noticeBean.hashCode();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes linkType and showNotice and folds the elements in this order as
        // 31*h+element, with a null string counting as 0.
        return Arrays.hashCode(new Object[] {linkType, showNotice,
                noticeTitle, noticeDesc, noticeDescColor,
                noticeBgColor, noticeLink, functionKey});
    }
}
