/*
 * Serializable record of one address choice. It holds the chosen poi, a departure address and the
 * origin poi, plus an operation string, flags for recommended, collected and in-fence, a jump
 * type, and minibus card and station info. Alongside these it declares string key constants and
 * int type constants.
 */
package com.sdk.address.address;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import java.io.Serializable;

public class AddressResult implements Serializable {

    /**
     * These string keys sit with the result class; nothing inside this class reads them.
     */
    public static final String EXTRA_ADDRESS_RESULT = "ExtraAddressResult";
    public static final String EXTRA_DEPARTURE_ADDRESS = "ExtraDepartureAddress";
    public static final String EXTRA_UNIVERSE_ADDRESS = "ExtraUniverseAddress";
    public static final String EXTRA_OPERATION = "ExtraOperation";
    public static final String EXTRA_ENTRANCE_TYPE = "ExtraEntranceType";

    public static final String LINE = "line";
    public static final String DETAIL = "detail";

    /**
     * There are three type codes, 1 to 3, and the type field starts at TYPE_DEFAULT (1).
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    public int type = TYPE_DEFAULT;
    public RpcPoi address;
    public DepartureAddress departureAddress;
    public RpcPoi originAddress;
    public String operation;
    public boolean isRec;
    public boolean isCollection;

    public boolean isInFence;
    public String jumpType;

    public MiniBusCardInfo cardInfo;

    /**
     * Constant 60, not read anywhere in this class.
     */
    public static final int TIMEOUT_SECONDS = 60;

    public MiniBusStationInfo stationInfo;

    @Override
    public String toString() {
        // Prints nine fields, wrapping jumpType in single quotes; originAddress and operation are
        // not included.
        return "AddressResult{" +
                "type=" + type +
                ", address=" + address +
                ", departureAddress=" + departureAddress +
                ", isRec=" + isRec +
                ", isCollection=" + isCollection +
                ", isInFence=" + isInFence +
                ", jumpType='" + jumpType + '\'' +
                ", cardInfo=" + cardInfo +
                ", stationInfo=" + stationInfo +
                '}';
    }
}
