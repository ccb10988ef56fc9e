/*
 * Per-item report settings derived from three server string flags. It also holds mutable string
 * fields that are filled in later, and the selected bottom menu index. Each final boolean is true
 * only when its flag equals one exact digit string. Any other value, including null, gives false.
 */
package com.didi.sdk.keyreport.reportparameter.extra;

public class ItemExtraInfo extends AbstractItemExtraInfo {

    /**
     * 在bottomPopMenu左侧用这个数代表地址栏。
     */
    public static final int ADDRESS_INDEX = 0;

    /**
     * 代表用户点击了bottomPopMenu中的不显示那几项菜单，为默认值
     */
    public static final int NOT_SHOW_FLAG = -1;

    public final boolean mustScreenShot;// ris案件是否必须截屏

    public final boolean driverNeedUpdateToast;// 是否在Driver端弹出请进行更新提示

    public final boolean needMoreInfo;    // 是否需要显示更多信息

    public final boolean needInnerPopup;  // 针对需要再配置一次二级弹层的的adapter

    public final boolean needShowSubPopup;// 是否需要弹出单独二级弹窗

    public final boolean mustWriteMessage;// 是否要求必填输入框

    public String mRecordAudioPath;             // 录音路径

    public String mDescription;                 // 描述

    public String mScreenShotImagePath;         // 截屏路径

    public String mGalleryImagePath;            // 照片

    public String mPoiInfoDescription;          // 地址描述上传预留字段

    public String mReportId;                    // ris事件上报返回的reportId

    /**
     * Starts at -1, the same value as NOT_SHOW_FLAG, so no menu entry counts as selected. Index 0
     * is ADDRESS_INDEX.
     */
    public int bottomPopMenuSelectedIndex = -1; // bottomPopMenu中选中的位置

    /**
     * switch_view_function turns on at most one of four booleans: "0" sets needMoreInfo, "1" sets
     * driverNeedUpdateToast, "2" sets needInnerPopup, "3" sets needShowSubPopup. For example, "2"
     * sets only needInnerPopup. Calling equals on the literal keeps null arguments from throwing.
     */
    public ItemExtraInfo(String ris_need_img, String switch_view_function, String switch_message) {
        // ris_need_img是否必须截图
        mustScreenShot = "1".equals(ris_need_img);
        // 针对Driver端，目前只需要显示”请进行页面更新提示“
        driverNeedUpdateToast = "1".equals(switch_view_function);
        // 后台返回的如果是0 则显示弹层中的更多信息
        needMoreInfo = "0".equals(switch_view_function);
        // 后台返回的如果是2针对需要再配置一次二级弹层的的adapter
        needInnerPopup = "2".equals(switch_view_function);
        // 后台返回的如果是3则弹出二级弹窗
        needShowSubPopup = "3".equals(switch_view_function);
        // 后台返回的switch_message如果是1，则必须要输入text
        mustWriteMessage = "1".equals(switch_message);
    }

    @Override
    public String toString() {
        // Leaves out mPoiInfoDescription, bottomPopMenuSelectedIndex, needInnerPopup and
        // needShowSubPopup.
        return "ItemExtraInfo{" +
                "mDescription='" + mDescription + '\'' +
                ", mScreenShotImagePath='" + mScreenShotImagePath + '\'' +
                ", mGalleryImagePath='" + mGalleryImagePath + '\'' +
                ", mRecordAudioPath='" + mRecordAudioPath + '\'' +
                ", mReportId='" + mReportId + '\'' +
                ", mustScreenShot=" + mustScreenShot +
                ", driverNeedUpdateToast=" + driverNeedUpdateToast +
                ", needMoreInfo=" + needMoreInfo +
                ", mustWriteMessage=" + mustWriteMessage +
                '}';
    }
}
