/*
 * Gson-mapped reply of the recommendation call, whose "addrlist" array becomes the result list.
 * getResult stamps this reply's searchId and language onto each non-null Address, then returns
 * that same list.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcRecommendAddress implements Serializable{
    @SerializedName("errno")
    public int errno;

    @SerializedName("searchid")
    public String searchId;

    @SerializedName("lang")
    public String language;

    /**
     * Private so that reads go through getResult; toString prints the list without stamping it.
     */
    @SerializedName("addrlist")
    private ArrayList<Address> result;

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
     * Every call rewrites the two fields on each item and hands back the live list, not a copy.
     */
    public ArrayList<Address> getResult() {
        addOthersInfo(result, searchId, language);
        return result;
    }

    @Override
    public String toString() {
        return "RpcRecommendAddress{" +
                "errno=" + errno +
                ", searchId='" + searchId + '\'' +
                ", language='" + language + '\'' +
                ", result=" + result +
                '}';
    }
}
