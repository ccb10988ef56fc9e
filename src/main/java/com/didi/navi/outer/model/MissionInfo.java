/*
 * Plain data holder for a driver-side trip, with display text, timing and distance figures,
 * configured buttons and several coordinate lists. Every field is public and can also be read
 * through a getter. Only some fields have setters, so missionId, content, extraInfo, status,
 * linePoints and markerPoints can be written only through the fields themselves. No method here
 * computes or validates anything.
 */
package com.didi.navi.outer.model;

import com.didi.map.core.point.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机端行程
 */

public class MissionInfo {

    public String title; //司机主标题
    public String subtitle; //司机副标题
    public long startTime; //行程开始时间
    public long duration; //预计行程时常
    public long distance; //预计行程里程
    public long endTime; //预计行程结束时间
    /**
     * Each list field starts as an empty ArrayList, so its getter gives a non-null list unless a
     * setter or a direct assignment later stores null.
     */
    public List<ButtonInfo> buttons = new ArrayList<>(); //网页配置按钮
    public List<GeoPoint> guidePoints = new ArrayList<>(); //web gis的接送乘客引导点坐标
    public List<GeoPoint> points = new ArrayList<>(); //途径点和目的地坐标集合
    public String missionId;
    public String content;
    public String extraInfo;
    public int status;
    /**
     * Unlike points and guidePoints, these two lists have no setters; callers fill them through
     * the public field or through the list their getter returns.
     */
    public List<GeoPoint> linePoints = new ArrayList<>();
    public List<GeoPoint> markerPoints = new ArrayList<>();

    /**
     * Button description; type and action have getters but no setters, so they are set only by
     * assigning the public fields.
     */
    public static class ButtonInfo {
        public String url;
        public String text;
        public long actionType;
        public long sortOrder;
        public int type;
        public String action;

        public int getType() {
            return type;
        }

        public String getAction() {
            return action;
        }


        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public long getActionType() {
            return actionType;
        }

        public long getSortOrder() {
            return sortOrder;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setActionType(long actionType) {
            this.actionType = actionType;
        }

        public void setSortOrder(long sortOrder) {
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing buttons through the result
     * changes this trip.
     */
    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public List<GeoPoint> getGuidePoints() {
        return guidePoints;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public long getDistance() {
        return distance;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    /**
     * Stores the given reference as is, so later changes by the caller show through here, and
     * passing null makes getButtons return null.
     */
    public void setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    public void setGuidePoints(List<GeoPoint> guidePoints) {
        this.guidePoints = guidePoints;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = points;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getContent() {
        return content;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getStatus() {
        return status;
    }

    public List<GeoPoint> getLinePoints() {
        return linePoints;
    }

    public List<GeoPoint> getMarkerPoints() {
        return markerPoints;
    }
}
