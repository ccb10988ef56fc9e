/*
 * Gson-mapped alert made of one styled title and a list of styled body lines, each a
 * ContentAndColor.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClickAlertInfo implements Serializable {

    @SerializedName("title")
    public ContentAndColor title;

    @SerializedName("body")
    public List<ContentAndColor> body;
}
