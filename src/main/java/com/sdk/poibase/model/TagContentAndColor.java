/*
 * Gson model: each field is filled from the JSON key in its annotation and keeps its default, null
 * or 0, when absent; backgroundColor holds a list of colour strings.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A small label: its text, colours, icon and display priority. */
public class TagContentAndColor implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("background_color")
    public ArrayList<String> backgroundColor;
    @SerializedName("priority")
    public int priority;
    @SerializedName("icon")
    public String icon;
}
