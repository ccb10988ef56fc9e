/*
 * Holds one reported road event's display data for result and detail pages, and passes it between
 * Android components as a Parcelable. parseFromEventVoteDetail copies a server EventVoteDetail
 * into it, mapping the server report type string to a page type and splitting the last-update
 * brief into a time and a suffix. Factory.get then rewrites the brief and detail text of accident
 * events from the desc list, depending on whether pictures are shown. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order.
 */
package com.didi.sdk.keyreport.unity;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabel;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteLabelItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDetail implements Parcelable {
    /**
     * Page report type from CommonUtil.getReportType; the raw server string is kept in
     * reportTypeServer.
     */
    public int reportType;
    public String reportTitle;
    public String location;
    @Nullable
    public String direction;

    public String thumbnail;
    public String url;

    public String reporterBrief; //上报人的信息

    /**
     * 更新时间
     */
    @Nullable
    public String updateTime = "";

    /**
     * 更新描述的后缀
     */
    @Nullable
    public String updateSuffixBrief = "";

    @Deprecated
    public long startTime;  /*开始时间*/

    @Deprecated
    public long endTime;  /*结束时间*/

    @Nullable
    @Deprecated
    public ArrayList<String> desc; /*描述文案*/

    public String eventSubBrief;

    public String eventSubBriefAdditional;

    @Nullable
    public List<String> picUrlList;  /*图片url列表*/

    /**
     * 索引从0开始，展示第几张图片
     * 默认是0
     */
    public int urlIndex;

    public List<String> thumbUrlList; /*图片缩略图*/

    public int upNum; //赞
    public int downNum; //踩

    public String reportButtonDescription; //上报结果页的按钮描述文案
    public String buttonType;

    public String reportTypeServer;
    /**
     * 详细描述
     */
    public String detailDesc;

    /**
     * 可能为空
     */
    public String videoUrl;

    @Nullable
    public EventVoteLabel lable;

    /**
     * Defaults to portrait; together with curOrientation it travels through the parcel but is left
     * out of toString.
     */
    public int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 当前正处于的状态
     */
    public int curOrientation;

    /**
     * 结果页是否可以进入详细页面
     */
    public boolean canGotoDetailPage() {
        // Only these eight page types return true; any other value, including a type that
        // getReportType maps to none of them, gives false.
        return reportType == CommonUtil.REPORT_TYPE_ACCIDENT || reportType == CommonUtil.REPORT_TYPE_BLOCK
                || reportType == CommonUtil.REPORT_TYPE_BLOCK_LIVE
                || reportType == CommonUtil.REPORT_TYPE_BLOCK_LIVE_SLOW
                || reportType == CommonUtil.REPORT_TYPE_TRAFFIC_CONTROL
                || reportType == CommonUtil.REPORT_TYPE_CONSTRUCTION
                || reportType == CommonUtil.REPORT_TYPE_ROAD_CLOSURE || reportType == CommonUtil.REPORT_TYPE_SNOW;
    }

    @NonNull
    public static EventDetail parseFromEventVoteDetail(@NonNull EventVoteDetail detail) {
        EventDetail eventDetail = new EventDetail();
        // The mapped type drives every type check below and in the other methods, while
        // detail.reportType itself is kept unchanged in reportTypeServer.
        int tempPageReportType = CommonUtil.getReportType(detail.reportType);
        eventDetail.reportType = tempPageReportType;
        eventDetail.reportTitle = detail.reportTitle;
        eventDetail.reporterBrief = detail.reporterBrief;
        eventDetail.direction = detail.direction;
        eventDetail.location = detail.location;
        eventDetail.thumbnail = detail.thumbnail;
        eventDetail.startTime = detail.startTime;
        eventDetail.endTime = detail.endTime;
        eventDetail.url = detail.url;
        eventDetail.desc = detail.desc;
        eventDetail.picUrlList = detail.url_list;
        eventDetail.urlIndex = detail.urlIndex;
        eventDetail.downNum = detail.downNum;
        eventDetail.upNum = detail.upNum;
        eventDetail.reportButtonDescription = detail.reportButtonDescription;
        eventDetail.buttonType = detail.buttonType;
        eventDetail.reportTypeServer = detail.reportType;
        eventDetail.detailDesc = detail.detail_desc;
        eventDetail.lable = detail.lable;

        // time_desc becomes the sub brief only for traffic control and construction; for other
        // types eventSubBrief stays null. Both operands test the same mapped type.
        if (tempPageReportType == CommonUtil.REPORT_TYPE_TRAFFIC_CONTROL
                || eventDetail.reportType == CommonUtil.REPORT_TYPE_CONSTRUCTION) {
            eventDetail.eventSubBrief = detail.time_desc;
        }
        eventDetail.videoUrl = detail.video_url;

        // 格式为 更新时间#后缀描述
        int tempIndex = -1;
        // tempIndex is the position of the first '#'. For "ab#cd" it is 2 and is kept. For "abcd#"
        // it is 4, equal to length minus one, so it is reset to -1. With no '#' it stays -1.
        if (!TextUtils.isEmpty(detail.new_last_update_brief)) {
            tempIndex = detail.new_last_update_brief.indexOf("#");
            if (tempIndex >=detail.new_last_update_brief.length() - 1) {
                tempIndex = -1; //如果分隔符在尾部，就不处理
            }
        }

        // Requiring an index above 0 also skips a leading '#', so "#cd" leaves both fields as
        // empty strings. For "ab#c#d", updateTime is "ab" and the suffix is "c#d".
        if (tempIndex > 0) {
            eventDetail.updateTime = detail.new_last_update_brief.substring(0, tempIndex);
            eventDetail.updateSuffixBrief =  detail.new_last_update_brief.substring(tempIndex + 1);
        }
        return eventDetail;
    }

    /**
     * Wraps a single text in a new one-item label list without checking it, so null or empty text
     * still becomes an item.
     */
    public EventVoteLabel createBlockBableData(String text) {
        EventVoteLabel lable = new EventVoteLabel();
        lable.list = new ArrayList<EventVoteLabelItem>();
        EventVoteLabelItem item = new EventVoteLabelItem();
        item.text = text;
        lable.list.add(item);
        return lable;
    }

    /**
     * Builds one item per string and skips null and empty entries; the list itself must not be
     * null, and a list of only empty entries yields a label with an empty item list.
     */
    public EventVoteLabel createBlockBableData(ArrayList<String> list) {
        EventVoteLabel lable = new EventVoteLabel();
        lable.list = new ArrayList<EventVoteLabelItem>();
        for (String text: list) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            EventVoteLabelItem item = new EventVoteLabelItem();
            item.text = text;
            lable.list.add(item);
        }

        return lable;
    }

    /**
     * Falls back to 0 when there are no pictures or urlIndex lies outside 0 to size minus one.
     * With three pictures, urlIndex 2 is returned and urlIndex 3 gives 0.
     */
    public int getFirstShowPictureIndex() {
        if (picUrlList == null || picUrlList.isEmpty() || urlIndex < 0 || urlIndex > picUrlList.size() - 1 ) {
            return 0;
        }
        return urlIndex;
    }

    public boolean isVideoAutoPlay() {
        return true;
    }

    /**
     * Only accident events use url as the preview; every other type gets an empty string.
     */
    public String getVideoPreviewUrl() {
        if (reportType == CommonUtil.REPORT_TYPE_ACCIDENT) {
            return url;
        }
        return "";
    }

    @Override
    public String toString() {
        // Leaves out startTime, endTime, desc, lable and both orientation fields.
        return "EventDetail{" +
                "reportType=" + reportType +
                ", reportTitle='" + reportTitle + '\'' +
                ", location='" + location + '\'' +
                ", direction='" + direction + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", reporterBrief='" + reporterBrief + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", updateSuffixBrief='" + updateSuffixBrief + '\'' +
                ", eventSubBrief='" + eventSubBrief + '\'' +
                ", eventSubBriefAdditional='" + eventSubBriefAdditional + '\'' +
                ", picUrlList=" + picUrlList +
                ", urlIndex=" + urlIndex +
                ", thumbUrlList=" + thumbUrlList +
                ", upNum=" + upNum +
                ", downNum=" + downNum +
                ", reportButtonDescription='" + reportButtonDescription + '\'' +
                ", buttonType='" + buttonType + '\'' +
                ", reportTypeServer='" + reportTypeServer + '\'' +
                ", detailDesc='" + detailDesc + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }


    public static class Factory {
        /**
         * Changes only accident events with a non-empty desc, and mutates and returns the same
         * instance. A single entry serves as both texts. With two or more entries, only the first
         * two are used: they are joined by a full-width comma for the brief and by a newline for
         * the detail, so ["A","B","C"] gives "A，B" and "A\nB".
         */
        public static EventDetail get(@NonNull EventDetail detail, boolean isPicture) {
            if (detail.reportType == CommonUtil.REPORT_TYPE_ACCIDENT) {
                String departTitle = "，";
                String detailTitle = "\n";
                if (detail.desc != null && !detail.desc.isEmpty()) {
                    String tempTitle = "";
                    String tempDetailTitle = "";
                    if (detail.desc.size() == 1) {
                        tempTitle = detail.desc.get(0);
                        tempDetailTitle = tempTitle;
                    } else {
                        tempTitle = detail.desc.get(0) + departTitle + detail.desc.get(1);
                        tempDetailTitle =  detail.desc.get(0) + detailTitle + detail.desc.get(1);
                    }

                    // In picture mode, the detail text is set when CollectionUtil.isEmpty reports
                    // no pictures, and the brief is set otherwise. Outside picture mode, the brief
                    // is cleared and the detail text is set.
                    if (isPicture) {
                        if (CollectionUtil.isEmpty(detail.picUrlList)) {
                            detail.detailDesc = tempDetailTitle;
                        } else {
                            detail.eventSubBrief = tempTitle;
                        }
                    } else {
                        detail.eventSubBrief = "";
                        detail.detailDesc = tempDetailTitle;
                    }
                }
            }
            return detail;
        }

        /**
         * The input is treated as seconds and multiplied by 1000 before building the Date. The
         * date is formatted without zero padding in the default time zone, then split on '-' and
         * rejoined with 年, 月 and 日 between and after the parts.
         */
        private static String getDateTimeFromMillisecond(Long milliSecond) {
            milliSecond = milliSecond * 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
            String date = simpleDateFormat.format(new Date(milliSecond));
            String[] timeArray = date.split("-");
            return timeArray[0] + " 年 " + timeArray[1] + " 月 " + timeArray[2] + " 日";
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; adding, removing or
        // reordering a field here without the same change there shifts every later read.
        dest.writeInt(reportType);
        dest.writeString(reportTitle);
        dest.writeString(location);
        dest.writeString(direction);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeStringList(desc);
        dest.writeString(reporterBrief);
        dest.writeString(updateTime);
        dest.writeString(updateSuffixBrief);
        dest.writeString(eventSubBrief);
        dest.writeString(eventSubBriefAdditional);
        dest.writeStringList(picUrlList);
        dest.writeInt(urlIndex);
        dest.writeStringList(thumbUrlList);
        dest.writeInt(upNum);
        dest.writeInt(downNum);
        dest.writeString(reportButtonDescription);
        dest.writeString(buttonType);
        dest.writeString(reportTypeServer);
        dest.writeString(detailDesc);
        dest.writeString(videoUrl);
        // lable is written with writeParcelable and read back with EventVoteLabel's class loader;
        // a null label round-trips as null.
        dest.writeParcelable(lable, 0);
        dest.writeInt(requestOrientation);
        dest.writeInt(curOrientation);
    }

    public EventDetail() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; the list fields come back as
     * new ArrayLists, or as null where null was written.
     */
    public EventDetail(Parcel in) {
        this.reportType = in.readInt();
        this.reportTitle = in.readString();
        this.location = in.readString();
        this.direction = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.desc = in.createStringArrayList();
        this.reporterBrief = in.readString();
        this.updateTime = in.readString();
        this.updateSuffixBrief = in.readString();
        this.eventSubBrief = in.readString();
        this.eventSubBriefAdditional = in.readString();
        this.picUrlList = in.createStringArrayList();
        this.urlIndex = in.readInt();
        this.thumbUrlList = in.createStringArrayList();
        this.upNum = in.readInt();
        this.downNum = in.readInt();
        this.reportButtonDescription = in.readString();
        this.buttonType = in.readString();
        this.reportTypeServer = in.readString();
        this.detailDesc = in.readString();
        this.videoUrl = in.readString();
        this.lable = in.readParcelable(EventVoteLabel.class.getClassLoader());
        this.requestOrientation = in.readInt();
        this.curOrientation = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EventDetail> CREATOR = new Parcelable.Creator<EventDetail>() {
        @Override
        public EventDetail createFromParcel(Parcel source) {
            return new EventDetail(source);
        }

        @Override
        public EventDetail[] newArray(int size) {
            return new EventDetail[size];
        }
    };

}
