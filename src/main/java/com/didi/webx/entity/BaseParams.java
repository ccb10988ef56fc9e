/*
 * Mutable holder for tracking and session strings (product key, ids, environment, channel, origin
 * markers, token), the app and library version strings, and an optional origin position. Every
 * string field starts as an empty string, but every setter accepts null, so readers must handle
 * both. reset() clears the per-visit values but leaves xoid, xenv, token and both version strings
 * untouched.
 */
package com.didi.webx.entity;

import androidx.annotation.Keep;

import com.didi.webx.core.CommonKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class BaseParams {

    /**
     * Defaults to an empty string rather than null, like every string field here, so an unset
     * value prints as empty in toString.
     */
    @Nullable
    private String prod_key = "";
    @Nullable
    private String xpsid = "";
    @Nullable
    private String xoid = "";
    @Nullable
    private String xenv = "";
    @Nullable
    private String dchn = "";
    @Nullable
    private String xspm_from = "";
    @Nullable
    private String xpsid_from = "";
    @Nullable
    private String xpsid_root = "";
    @Nullable
    private String xpsid_share = "";
    @Nullable
    private String token = "";

    /**
     * Read once from CommonKt at construction and final, so an instance keeps the version it was
     * created with.
     */
    private final String app_version_code = CommonKt.getAppVersionCode();
    /**
     * A fixed library version constant with no setter, which reset leaves in place.
     */
    private final @NotNull String webx_na_version = "0.6.0";

    /**
     * Null until set and cleared back to null by reset. It is the only object-typed field.
     */
    @Nullable
    private InnerXpos xpos_from;

    public final String getApp_version_code() {
        return this.app_version_code;
    }

    public final String getDchn() {
        return this.dchn;
    }

    public final String getProd_key() {
        return this.prod_key;
    }

    public final String getToken() {
        return this.token;
    }

    @NotNull
    public final String getWebx_na_version() {
        return this.webx_na_version;
    }

    public final String getXenv() {
        return this.xenv;
    }

    public final String getXoid() {
        return this.xoid;
    }

    @Nullable
    public final InnerXpos getXpos_from() {
        return this.xpos_from;
    }

    public final String getXpsid() {
        return this.xpsid;
    }

    public final String getXpsid_from() {
        return this.xpsid_from;
    }

    public final String getXpsid_root() {
        return this.xpsid_root;
    }

    public final String getXpsid_share() {
        return this.xpsid_share;
    }

    public final String getXspm_from() {
        return this.xspm_from;
    }

    /**
     * Example: after setXoid("a"), setToken("t") and setXpsid("b"), a reset leaves xoid "a" and
     * token "t" but sets xpsid to "". xenv is kept too.
     */
    public final void reset() {
        this.prod_key = "";
        this.xpsid = "";
        this.dchn = "";
        this.xspm_from = "";
        this.xpsid_root = "";
        this.xpsid_from = "";
        this.xpsid_share = "";
        this.xpos_from = null;
    }

    public final void setDchn(@Nullable String dchn) {
        this.dchn = dchn;
    }

    public final void setProd_key(@Nullable String prod_key) {
        this.prod_key = prod_key;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    public final void setXenv(@Nullable String xenv) {
        this.xenv = xenv;
    }

    public final void setXoid(@Nullable String xoid) {
        this.xoid = xoid;
    }

    public final void setXpos_from(@Nullable InnerXpos xpos_from) {
        this.xpos_from = xpos_from;
    }

    public final void setXpsid(@Nullable String xpsid) {
        this.xpsid = xpsid;
    }

    public final void setXpsid_from(@Nullable String xpsid_from) {
        this.xpsid_from = xpsid_from;
    }

    public final void setXpsid_root(@Nullable String xpsid_root) {
        this.xpsid_root = xpsid_root;
    }

    public final void setXpsid_share(@Nullable String xpsid_share) {
        this.xpsid_share = xpsid_share;
    }

    public final void setXspm_from(@Nullable String xspm_from) {
        this.xspm_from = xspm_from;
    }

    /**
     * Concatenates the fields directly, so a null value appears as "null". The token is included
     * in the output.
     */
    @NotNull
    public String toString() {
        return "BaseParams(prod_key=" + this.prod_key + ", xpsid=" + this.xpsid + ", xoid=" + this.xoid + ", xenv=" + this.xenv + ", dchn=" + this.dchn + ", xspm_from=" + this.xspm_from + ", xpsid_from=" + this.xpsid_from + ", xpsid_root=" + this.xpsid_root + ", xpsid_share=" + this.xpsid_share + ", token=" + this.token + ", app_version_code='" + this.app_version_code + '\'' + ", webx_na_version='" + this.webx_na_version + '\'' + ", xpos_from=" + this.xpos_from + ')';
    }
}
