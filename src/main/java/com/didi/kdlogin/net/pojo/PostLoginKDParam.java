/*
 * Holds the login request values nick name, mob, ticket, lng and lat. Through DTreeMap,
 * putFieldValues copies them into map entries, which iterate in key order lat, lng, mob, nickName,
 * ticket.
 */
package com.didi.kdlogin.net.pojo;

import java.io.Serializable;

public class PostLoginKDParam extends DTreeMap implements Serializable {

    public PostLoginKDParam() {
    }

    String nickName;
    String mob;
    String ticket;
    String lng;
    String lat;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMob() {
        return mob;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Setters change only the fields, so the map keeps the values from the last putFieldValues
     * call until it is called again.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "PostLoginKDParam{" +
                "nickName='" + nickName + '\'' +
                ", mob='" + mob + '\'' +
                ", ticket='" + ticket + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }
}
