package com.didi.sdk.address.city.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A city of the city list.
 */
public class City implements Serializable {

    @SerializedName("city_id")
    public int cityId;

    @SerializedName("name")
    public String name;

    /** The list group the city is shown under (its initial, or the hot group). */
    @SerializedName("group")
    public String group;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    /** Other names the city is searched by (spelling, short name), comma separated. */
    @SerializedName("tags")
    public String tags;

    /** The products that run in the city; none given means every product. */
    @SerializedName("products")
    public ArrayList<Integer> productIds;

    private transient List<String> mTagList;

    /** Splits {@link #tags} into the words {@link #contains} searches. */
    public void splitTags() {
        mTagList = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        for (String tag : tags.split(",")) {
            String t = tag.trim();
            if (!t.isEmpty()) {
                mTagList.add(t.toLowerCase(Locale.ROOT));
            }
        }
    }

    /** Whether the search text is part of the city's name or starts one of its tags. */
    public boolean contains(String search) {
        if (TextUtils.isEmpty(search)) {
            return false;
        }
        String s = search.toLowerCase(Locale.ROOT);
        if (name != null && name.toLowerCase(Locale.ROOT).contains(s)) {
            return true;
        }
        if (mTagList == null) {
            splitTags();
        }
        for (String tag : mTagList) {
            if (tag.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the product runs in the city. */
    public boolean hasProduct(int productId) {
        return productIds == null || productIds.isEmpty() || productIds.contains(productId);
    }

    @Override
    public String toString() {
        return "City{" + "cityId=" + cityId + ", name='" + name + '\'' + ", group='" + group + '\'' + '}';
    }
}
