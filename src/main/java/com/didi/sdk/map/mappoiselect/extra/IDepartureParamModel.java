/*
 * Describes the inputs a departure-point selection flow reads from its host: the map and its SDK
 * type, the Android context, account and auth values, the start and destination POIs, departure
 * time and mode flags. FenceController, for instance, takes its Context and Map from an
 * implementation in its constructor. The interface extends Serializable, so an implementing object
 * can be passed wherever Serializable is required.
 */
package com.didi.sdk.map.mappoiselect.extra;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public interface IDepartureParamModel extends Serializable {

    String getMapSdkType();

    Map getMap();

    String getPhone();

    int getBizId();

    String getAcckey();

    String getPassengerId();

    String getToken();

    RpcPoi getStartPoi();

    RpcPoi getDestPoi();

    long getDepartureTime();

    /**
     * 上下文
     */
    Context getContext();

    boolean isRoaming();

    boolean isPassengerApp();

    /**
     * From here on, default methods let an implementation supply only the abstract getters above;
     * each default returns a fixed value: 4, 0, an empty string, false or DepartureType.DEFAULT.
     */
    default int getFilterRec() {
        return 4;
    }

    default int getJwReqType() {
        return 0;
    }

    default String getAccessKeyId() {
        return "";
    }

    default boolean getSupportRespectOldMode() {
        return false;
    }

    /**
     * 在绘制 map element 前对传入的 poi 做处理
     */
    default void beforeDrawMapElements(RpcPoi ret) {
    }

    default boolean isVisitorMode() {
        return false;
    }

    /**
     * 是否显示失去定位的poi
     */
    default boolean showInvalidPoi() {
        return false;
    }

    default String getRecDestinationPageId() {
        return "";
    }

    default String getGlobalToken() {
        return "";
    }

    default String getGlobalUid() {
        return "";
    }

    default boolean isDepartureV8() {
        return false;
    }

    default boolean isTransnational() {
        return false;
    }

    default int getTransnationalType() {
        return 0;
    }

    default DepartureType getDepartureType() {
        return DepartureType.DEFAULT;
    }

}
