/*
 * Serializable parameter bundle for an address suggestion page: product, map and coordinate types,
 * a city list, display toggles, departure and current-location addresses, and order type and time.
 * City selection and common addresses default to shown, global request to off.
 */
package com.didi.express.ps_foundation.fusionbridge.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SugPageEntity implements Serializable {

    public int productId;

    public String mapType, coordinatetTpe;

    public ArrayList<CityInfo> cityInfoList;

    public boolean showSelectCity = true;

    public boolean showCommonAddress = true;

    public boolean isGlobalRequest = false;

    public String accKey;

    public int addressType;

    // 上车点
    public AddressInfo departureAddress;

    public AddressInfo locationAddress;

    public String orderType;

    public String departureTime;

}
