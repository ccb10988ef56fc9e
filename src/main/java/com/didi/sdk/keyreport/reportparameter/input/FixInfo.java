/*
 * Holds the settings fixed for one report session in a Serializable value built in two steps. The
 * caller fills a FixInfo.Builder through chained setters, then build() hands that builder to the
 * constructor, which copies each of its twenty-three fields. From then on only the position pair
 * and extend can change, through their setters; every other field keeps what the builder held at
 * build time. The dialog callback is transient, so it lives only as long as this in-memory object.
 */
package com.didi.sdk.keyreport.reportparameter.input;

import com.didi.sdk.keyreport.ReportEntry;

import java.io.Serializable;

/**
 * What the caller fixes for a whole report session: who reports (user, phone, token, user type),
 * which app and product, where (city, position) and how the dialogs look. Built with {@link Builder}.
 */
public class FixInfo implements Serializable {
    /**
     * Identity fields are stored as given; nothing here checks them for null or empty, so an unset
     * one stays null.
     */
    private String userid;
    private String phonenum;
    private String token;
    private String usertype;
    private String subUserType;
    private String accKey;
    private String appver;
    private String sdkver;
    private String productid;
    private String requesterType;
    private String queryText;
    private String cityCode;
    /**
     * Coordinates stay strings exactly as passed in; this class neither parses nor range-checks
     * them.
     */
    private String locationx;
    private String locationy;
    private String pageType;
    private String nickname;
    private String apolloKey;
    private String extend;
    /**
     * Booleans stay false and the two landscape ints stay 0 whenever the builder leaves them
     * unset.
     */
    private boolean nightMode;
    private boolean lightNavi;
    private int landscapeDialogWidth;
    private int landscapeDialogLeftMargin;
    /**
     * Java serialization skips transient fields, so a FixInfo restored from serialized form
     * returns null from getReportdialogListener even if one was set; readers must allow for null.
     */
    private transient ReportEntry.DialogCallback reportdialogListener;

    /**
     * Reads the builder's private fields directly, which a nested class permits; a null builder
     * throws NullPointerException on the first read. The builder is not kept, so later changes to
     * it never reach this object.
     */
    public FixInfo(Builder builder) {
        this.userid = builder.userid;
        this.phonenum = builder.phonenum;
        this.token = builder.token;
        this.usertype = builder.usertype;
        this.subUserType = builder.subUserType;
        this.accKey = builder.accKey;
        this.appver = builder.appver;
        this.sdkver = builder.sdkver;
        this.productid = builder.productid;
        this.requesterType = builder.requesterType;
        this.queryText = builder.queryText;
        this.cityCode = builder.cityCode;
        this.locationx = builder.locationx;
        this.locationy = builder.locationy;
        this.pageType = builder.pageType;
        this.nickname = builder.nickname;
        this.apolloKey = builder.apolloKey;
        this.extend = builder.extend;
        this.nightMode = builder.nightMode;
        this.lightNavi = builder.lightNavi;
        this.landscapeDialogWidth = builder.landscapeDialogWidth;
        this.landscapeDialogLeftMargin = builder.landscapeDialogLeftMargin;
        this.reportdialogListener = builder.reportdialogListener;
    }

    /**
     * Getters return the stored values as they are; String is immutable, so no copy is needed to
     * keep them fixed.
     */
    public String getUserid() {
        return userid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getToken() {
        return token;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getSubUserType() {
        return subUserType;
    }

    public String getAccKey() {
        return accKey;
    }

    public String getAppver() {
        return appver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getProductid() {
        return productid;
    }

    public String getRequesterType() {
        return requesterType;
    }

    public String getQueryText() {
        return queryText;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLocationx() {
        return locationx;
    }

    public String getLocationy() {
        return locationy;
    }

    public String getPageType() {
        return pageType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getApolloKey() {
        return apolloKey;
    }

    public String getExtend() {
        return extend;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isLightNavi() {
        return lightNavi;
    }

    public int getLandscapeDialogWidth() {
        return landscapeDialogWidth;
    }

    public int getLandscapeDialogLeftMargin() {
        return landscapeDialogLeftMargin;
    }

    /**
     * With setLocationy and setExtend, one of only three mutators; all other state is fixed once
     * built, so moving the position goes through these rather than a new builder.
     */
    public void setLocationx(String locationx) {
        this.locationx = locationx;
    }

    public void setLocationy(String locationy) {
        this.locationy = locationy;
    }

    /**
     * Replacing extend here does not touch the builder, which keeps its own reference to the old
     * string.
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }

    public ReportEntry.DialogCallback getReportdialogListener() {
        return reportdialogListener;
    }

    @Override
    public String toString() {
        // Prints nine fields; phonenum, token, nickname and the remaining settings are left out of
        // the text.
        return "FixInfo{userid='" + userid + "', usertype='" + usertype + "', productid='" + productid
                + "', accKey='" + accKey + "', cityCode='" + cityCode + "', locationx='" + locationx
                + "', locationy='" + locationy + "', pageType='" + pageType + "', nightMode=" + nightMode + '}';
    }

    /**
     * Mutable and not Serializable; each setter stores its argument and returns this so calls
     * chain, and calling one twice keeps the last value.
     */
    public static class Builder {
        private String userid;
        private String phonenum;
        private String token;
        private String usertype;
        private String subUserType;
        private String accKey;
        private String appver;
        private String sdkver;
        private String productid;
        private String requesterType;
        private String queryText;
        private String cityCode;
        private String locationx;
        private String locationy;
        private String pageType;
        private String nickname;
        private String apolloKey;
        private String extend;
        private boolean nightMode;
        private boolean lightNavi;
        private int landscapeDialogWidth;
        private int landscapeDialogLeftMargin;
        /**
         * Not transient here, since the builder is never serialized; the transient rule applies
         * only to the copy in FixInfo.
         */
        private ReportEntry.DialogCallback reportdialogListener;

        public Builder userid(String userid) {
            this.userid = userid;
            return this;
        }

        public Builder phonenum(String phonenum) {
            this.phonenum = phonenum;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder usertype(String usertype) {
            this.usertype = usertype;
            return this;
        }

        public Builder subUserType(String subUserType) {
            this.subUserType = subUserType;
            return this;
        }

        public Builder accKey(String accKey) {
            this.accKey = accKey;
            return this;
        }

        public Builder appver(String appver) {
            this.appver = appver;
            return this;
        }

        public Builder sdkver(String sdkver) {
            this.sdkver = sdkver;
            return this;
        }

        public Builder productid(String productid) {
            this.productid = productid;
            return this;
        }

        public Builder requesterType(String requesterType) {
            this.requesterType = requesterType;
            return this;
        }

        public Builder queryText(String queryText) {
            this.queryText = queryText;
            return this;
        }

        public Builder cityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder locationx(String locationx) {
            this.locationx = locationx;
            return this;
        }

        public Builder locationy(String locationy) {
            this.locationy = locationy;
            return this;
        }

        public Builder pageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder apolloKey(String apolloKey) {
            this.apolloKey = apolloKey;
            return this;
        }

        public Builder extend(String extend) {
            this.extend = extend;
            return this;
        }

        public Builder nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Builder lightNavi(boolean lightNavi) {
            this.lightNavi = lightNavi;
            return this;
        }

        public Builder landscapeDialogWidth(int landscapeDialogWidth) {
            this.landscapeDialogWidth = landscapeDialogWidth;
            return this;
        }

        public Builder landscapeDialogLeftMargin(int landscapeDialogLeftMargin) {
            this.landscapeDialogLeftMargin = landscapeDialogLeftMargin;
            return this;
        }

        /**
         * Keeps the callback reference; every FixInfo built afterwards receives that same
         * reference.
         */
        public Builder reportdialogListener(ReportEntry.DialogCallback reportdialogListener) {
            this.reportdialogListener = reportdialogListener;
            return this;
        }

        /**
         * May be called more than once; each call makes a separate FixInfo from the builder's
         * current values, so build(), then locationx("1"), then build() again gives two objects
         * whose locationx differ.
         */
        public FixInfo build() {
            return new FixInfo(this);
        }
    }
}
