/*
 * Serializable data holder for one tool entry, whose equality is decided by a hash over most of
 * its fields.
 */
package com.didi.sdk.safetyguard.net.passenger.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ToolsBean implements Serializable {

    /**
     * id 插件id
     */
    public int id;

    /**
     * 插件状态
     */
    public int status;

    /**
     * 跳转类型
     */
    public int linkType;

    /**
     * 是否展示框架Frame
     */
    public boolean showFrame;

    /**
     * 是否要展示Tag标签信息
     */
    public boolean showDesc;

    /**
     * 标题
     */
    public String title;

    /**
     * tag 标签内容
     */
    public String statusDesc;

    /**
     * 跳转链接
     */
    public String link;

    /**
     * 展示的图片URL
     */
    public String iconLink;

    /**
     * 动效描述信息
     */
    public String actionDesc;

    /**
     * 动效描述信息颜色
     */
    public String actionDescColor;

    /**
     * 上报触达上屏涉及的埋点项
     */
    public String functionKey;

    /**
     * Same scheme as NoticeBean: two entries are equal when their hashCode values match, otherwise
     * Object identity decides, so null and other types give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ToolsBean) {
            ToolsBean toolsBean = (ToolsBean) obj;
            return hashCode() == toolsBean.hashCode();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // functionKey is not in this array, so two entries that differ only in functionKey hash
        // alike and compare equal. Element order matters, so reordering the array changes every
        // hash.
        return Arrays.hashCode(new Object[] {id, status, linkType,
                showDesc, showFrame, title, statusDesc, link, actionDesc, actionDesc, actionDescColor, iconLink});
    }
}
