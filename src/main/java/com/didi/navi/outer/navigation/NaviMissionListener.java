/*
 * Defines the two callbacks that hide or show a mission, and the data that describes one.
 * NaviMissionInfo goes to needShowMission. NavInternalMissionInfo repeats its fields and adds a
 * byte payload. Button entries fill each buttonList. The types marked @Keep keep their names under
 * code shrinking; NavInternalMissionInfo is not marked.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Keep
public interface NaviMissionListener {

    void needHideMission();

    void needShowMission(NaviMissionInfo missionInfo);

    @Keep
    class NaviMissionInfo {
        /**
         * missionId defaults to -1, missionType to 0, the strings to empty and missionPos to null;
         * buttonList starts empty, and the 2 is its initial capacity, not its size.
         */
        public long missionId = -1;

        public long missionType = 0;

        public String missionTitle = "";

        public String missionTitlePicUrl = "";

        public LatLng missionPos = null;
        /**
         * 任务所在路线id
         */
        public String routeId = "";

        public List<Button> buttonList = new ArrayList<>(2);

        /**
         * Calls buttonList.toString() directly, so a null buttonList throws NullPointerException,
         * while a null missionPos just prints as null.
         */
        @Override
        public String toString() {
            return "NaviMissionInfo{"
                    + "missionId=" + missionId
                    + ", missionType=" + missionType
                    + ", missionTitle='" + missionTitle + '\''
                    + ", missionTitlePicUrl='" + missionTitlePicUrl + '\''
                    + ", missionPos=" + missionPos
                    + ", routeId='" + routeId + '\''
                    + ", buttonList=" + buttonList.toString()
                    + '}';
        }
    }

    class NavInternalMissionInfo {
        public long missionId = -1;
        public long missionType = 0;
        public String missionTitle = "";
        public String missionTitlePicUrl = "";
        public LatLng missionPos = null;
        public byte[] payload = null;
        public String routeId = "";
        public List<Button> buttonList = new ArrayList<>(2);
    }

    @Keep
    class Button {

        public String buttonTitle;
        public String buttonPicUrl;
        public long buttonType;
        public long buttonValue;

        @Override
        public String toString() {
            return "Button{"
                    + "buttonTitle='" + buttonTitle + '\''
                    + ", buttonPicUrl='" + buttonPicUrl + '\''
                    + ", buttonType=" + buttonType
                    + ", buttonValue=" + buttonValue
                    + '}';
        }
    }
}
