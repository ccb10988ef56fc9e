/*
 * Gson-mapped reply of the address lookup calls, carrying an error code, city, search id, language
 * and three Address lists. Each list getter first copies this reply's searchId and language onto
 * every non-null item of its list. As a result, items read through getResult, getCrossList or
 * getSubPoiList carry the context of the search that produced them.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * rpc返回的地址信息.
 */
public class RpcAddress implements Serializable {
    @SerializedName("errno")
    public int errno;

    @SerializedName("cityid")
    public int cityid;

    @SerializedName("city")
    public String cityName;

    @SerializedName("searchid")
    public String searchId;

    /**
     * The lists are private so that reads go through the getters, which do the stamping; toString
     * reads the fields directly and stamps nothing.
     */
    @SerializedName("result")
    private ArrayList<Address> result;

    @SerializedName("subpoilist")
    private ArrayList<Address> subPoiList; // 子父POI列表

    @SerializedName("crosslist")
    private ArrayList<Address> crossList; // 十字街口POI列表

    @SerializedName("lang")
    public String language;

    /**
     * Overwrites the two fields in place on each call, skipping null entries and lists that
     * CollectionUtil reports as empty. Calling a getter repeatedly just writes the same values
     * again.
     */
    private void addOthersInfo(ArrayList<Address> resultList, String searchId, String language) {
        if (!CollectionUtil.isEmpty(resultList)) {
            for (Address obj : resultList) {
                if (obj == null) {
                    continue;
                }
                obj.searchId = searchId;
                obj.language = language;
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so a caller that edits the list edits this
     * reply.
     */
    public ArrayList<Address> getCrossList() {
        addOthersInfo(crossList, searchId, language);
        return crossList;
    }

    public ArrayList<Address> getResult() {
        addOthersInfo(result, searchId, language);
        return result;
    }

    public ArrayList<Address> getSubPoiList() {
        addOthersInfo(subPoiList, searchId, language);
        return subPoiList;
    }

    @Override
    public String toString() {
        return "RpcAddress{" +
                "errno=" + errno +
                ", cityid=" + cityid +
                ", cityName='" + cityName + '\'' +
                ", searchId='" + searchId + '\'' +
                ", result=" + result +
                ", subPoiList=" + subPoiList +
                ", crossList=" + crossList +
                ", language='" + language + '\'' +
                '}';
    }
}
