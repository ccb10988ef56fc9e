/*
 * Holds one business line's name, type, ID and status, plus its selected second business line.
 * Free-form properties live in an Android Bundle under the string keys declared below, and are
 * read and written through putInt/putString and getInt/getString. Observers registered through
 * Observable are told of a change only by setSecondBusinessId. Every other setter, putInt,
 * putString and addSecondBusinessInfo change state without notifying.
 */
package com.didi.express.pulsar.model.setting;

import android.os.Bundle;

import com.didi.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 业务线信息,继承 Observable,第二业务线变更时通知观察者
 */
public class BusinessInfo extends Observable {

    public  static final String BIZ_NAME_KEY = "biz_name";
    public  static final String SUDO_URL_KEY = "sudo_url";
    public  static final String MAP_ICON_URL_KEY = "map_icon_url";
    public  static final String MAP_ICON_PRIORITY_KEY = "key_map_icon_priority";
    public  static final String DEFAULT_MAP_ICON_ID_KEY = "default_map_icon_id";
    public  static final String DEFAULT_DRIVING_ID_KEY = "default_driving_id";
    public  static final String DRIVING_ICON_URL_KEY = "driving_icon_url";
    public  static final String MAP_FLIP_STATUS_KEY = "map_flip_status";
    public  static final String OPEN_STATUS_KEY = "open_status";
    public  static final String LINK_URL_KEY = "link_url";
    public  static final String LINK_TEXT_KEY = "link_text";
    public  static final String CITY_ID_KEY = "city_id";
    public  static final String MENU_DES_KEY = "menu_des";
    public static final String BUNDLE_KEY_BUSINESS_ID = "BUNDLE_KEY_BUSINESS_ID";

    /**
     * 业务线名称
     */
    public String name;

    /**
     * 业务线ID
     */
    public String businessId;
    /**
     * 业务线属性
     */
    public Bundle extras;

    /**
     * 业务线的内部类型
     */
    public int type;

    /**
     * 当前业务线的第二业务线
     */
    public List<SecondBusinessInfo> secondBusinessInfos;

    /**
     * 业务线选中的类型
     */
    public String secondBusinessId;

    /**
     * 业务线状态
     */
    public int status;

    /**
     * extras and the list start empty, so put and add calls work at once. businessId and
     * secondBusinessId stay null, and status stays 0, until they are set.
     */
    public BusinessInfo(String name, int type) {
        this.name = name;
        this.type = type;
        extras = new Bundle();
        secondBusinessInfos = new ArrayList<>();
    }

    public void addSecondBusinessInfo(SecondBusinessInfo secondBusinessInfo) {
        secondBusinessInfos.add(secondBusinessInfo);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns 0 when the key is absent or holds a non-int value, following Bundle.getInt.
     */
    public int getInt(String key) {
        return extras.getInt(key);
    }

    public  String getBusinessId() {
        return businessId;
    }

    @Deprecated
    public List<SecondBusinessInfo> getSecondBusinessInfos() {
        return secondBusinessInfos;
    }

    /**
     * The log line includes the default Object.toString identity of this instance.
     */
    @Deprecated
    public String getSecondBusinessId() {
        Logger.t("BusinessInfo").normalLog("BusinessInfo getSecondBusinessId:" + secondBusinessId + "," + toString());
        return secondBusinessId;
    }

    @Deprecated
    public int getStatus() {
        return status;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return extras.getString(key);
    }

    /**
     * 设置业务属性
     */
    public void putInt(String key, int data){
        extras.putInt(key, data);
    }

    public void putString(String key, String data){
        extras.putString(key, data);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Stores the given list itself in place of the constructor's list, so later
     * addSecondBusinessInfo calls append to it. A null list makes those calls throw
     * NullPointerException.
     */
    @Deprecated
    public void setSecondBusinessInfos(List<SecondBusinessInfo> secondBusinessInfos) {
        this.secondBusinessInfos = secondBusinessInfos;
    }

    @Deprecated
    public void setSecondBusinessId(String secondBusinessId) {
        this.secondBusinessId = secondBusinessId;
        Logger.i("BusinessInfo setSecondBusinessId:" + secondBusinessId  + "," + toString());
        // Observable.notifyObservers only reaches observers while the changed flag is set, so
        // without this line the update is silent. Observers receive null as the argument, and the
        // flag is cleared afterwards.
        setChanged();
        notifyObservers();
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Widens Observable's protected setChanged to public, so outside code can mark the object
     * changed before calling notifyObservers.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
