package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * A navigation mission shown to the driver.
 */
public class MissionInfo {
    public String missionId;
    public String title;
    public String subTitle;
    public String content;
    public String extraInfo;
    public int status;
    public List<ButtonInfo> buttons;
    public List<LatLng> linePoints;
    public List<LatLng> markerPoints;

    /** A button of the mission card. */
    public static class ButtonInfo {
        public String text;
        public int type;
        public String action;
        public String url;
    }
}
