/*
 * Gson-mapped data bean for one product entry. Four fields take their JSON names from
 * @SerializedName, and all five have plain getters and setters. toString prints every field, for
 * logging.
 */
package com.didi.express.pulsar.model.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 多运力多品牌信息
 */

public class MultiRequireProduct implements Serializable {

    @SerializedName(value = "comboType")
    private int comboType;

    @SerializedName(value = "subMenuNumId")
    private int subMenuNumId;

    @SerializedName(value = "menuNumId")
    private int menuNumId;

    @SerializedName(value = "mapIcon")
    private String mapIcon;

    private String lightIcon;

    public int getComboType() {
        return comboType;
    }

    public String getLightIcon() {
        return lightIcon;
    }

    public String getMapIcon() {
        return mapIcon;
    }

    public int getMenuNumId() {
        return menuNumId;
    }

    public int getSubMenuNumId() {
        return subMenuNumId;
    }

    public void setComboType(int comboType) {
        this.comboType = comboType;
    }

    public void setLightIcon(String lightIcon) {
        this.lightIcon = lightIcon;
    }

    public void setMapIcon(String mapIcon) {
        this.mapIcon = mapIcon;
    }

    public void setMenuNumId(int menuNumId) {
        this.menuNumId = menuNumId;
    }

    public void setSubMenuNumId(int subMenuNumId) {
        this.subMenuNumId = subMenuNumId;
    }

    @Override
    public String toString() {
        return "MultiRequireProduct{" +
                "comboType=" + comboType +
                ", subMenuNumId=" + subMenuNumId +
                ", menuNumId=" + menuNumId +
                ", mapIcon=" + mapIcon +
                ", lightIcon='" + lightIcon + '\'' +
                '}';
    }
}
