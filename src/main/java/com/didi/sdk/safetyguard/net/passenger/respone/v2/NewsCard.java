/*
 * Gson model of the news card: a title and a list of feed items, each with its own title, feed
 * name, image and link.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "NewsCard", filled by Gson.
 */
public class NewsCard implements Serializable {
    @SerializedName("title")
    public String title;
    /**
     * Null when the JSON omits items.
     */
    @SerializedName("items")
    public List<Items> items;

    public static class Items implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("feedName")
        public String feedName;
        @SerializedName("image")
        public String image;
        @SerializedName("link")
        public String link;
    }
}
