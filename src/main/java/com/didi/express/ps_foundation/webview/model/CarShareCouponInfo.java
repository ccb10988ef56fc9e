/*
 * Holds the share and coupon settings found under the share_coupon key of a payment response, plus
 * a Platform object with a Weibo entry. None of the fields carry SerializedName, so Gson binds
 * each JSON key to the field with exactly the same snake_case name, while the camelCase getters
 * and setters exist only for callers. Every class here implements Serializable, so an instance
 * with its nested Platform and Weibo can be written whole through Java serialization. The
 * accessors store and return values with no checks, conversion or defaults.
 */
package com.didi.express.ps_foundation.webview.model;

import java.io.Serializable;

/**
 * Java serialization needs every field type to be serializable; the fields are String, int and the
 * nested Platform, which is Serializable too, and any added field has to keep that.
 */
public class CarShareCouponInfo implements Serializable {
    /**
     * Int fields stay 0 and String fields stay null when their keys are missing from the JSON.
     */
    private int type;

    /**
     * The wx_share and wx_friend fields hold parallel title, text and logo values; because the
     * field name is the JSON key, renaming a field stops it from binding.
     */
    private String wx_share_title;
    private String share_url;
    /**
     * Bound from a nested platform object and null when that key is absent, so
     * getPlatform().getWeibo() needs a null check on the first call.
     */
    private Platform platform;
    private String wx_friend_logo;
    private String share_text;
    private String share_button_send;
    private String wx_share_logo;
    private String wx_friend_text;
    private String wx_friend_title;
    private String share_button_later;
    private String wx_share_text;
    private String share_title;

    /**
     * Declared as int, so the JSON value under display_coupon_logo has to be a number such as 0 or
     * 1 for Gson to bind it.
     */
    private int display_coupon_logo;

    /**
     * The donate fields and is_donate form one group, read back through getDonateContent,
     * getDonateLogoUrl, getDonateTitle and getIsDonate.
     */
    private String donate_content;
    private String donate_logo_url;
    private String donate_title;
    private int is_donate;
    private String layer_image_url;
    private int open;

    /**
     * The pink fields form their own group with buttons, content, logo and titles; pink_wx and
     * pink_friend mirror the wx and wx_friend fields above.
     */
    private String pink_button_later;
    private String pink_button_send;
    private String pink_content;
    private String pink_friend_content;
    private String pink_friend_logo;
    private String pink_friend_title;
    private String pink_logo_url;
    private String pink_wx_content;
    private String pink_wx_logo;
    private String pink_wx_title;
    /**
     * pop_layer_time and pink_pop_time are separate ints; nothing here converts them to any unit.
     */
    private int pop_layer_time;

    /**
     * These pink fields have getters and setters below like the rest; none of the setters
     * validates its input.
     */
    private String pink_share_url;
    private int pink_open;
    private int pink_pop;
    private int pink_pop_time;
    private String pink_title;
    private String pink_url;


    /**
     * Accessors are not grouped by field; each getter and setter touches exactly one field, in
     * camelCase while the field keeps the JSON spelling.
     */
    public String getPinkWxLogo() {
        return pink_wx_logo;
    }

    /**
     * Accepts null or empty strings as given; a later getShareUrl returns exactly what was stored.
     */
    public void setShareUrl(String share_url) {
        this.share_url = share_url;
    }

    public String getPinkWxTitle() {
        return pink_wx_title;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it alter this instance.
     */
    public Platform getPlatform() {
        return platform;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPopLayerTime() {
        return pop_layer_time;
    }

    public void setWxFriendLogo(String wx_friend_logo) {
        this.wx_friend_logo = wx_friend_logo;
    }

    public String getShareButtonLater() {
        return share_button_later;
    }

    public void setWxFriendText(String wx_friend_text) {
        this.wx_friend_text = wx_friend_text;
    }

    public String getShareButtonSend() {
        return share_button_send;
    }

    public void setWxFriendTitle(String wx_friend_title) {
        this.wx_friend_title = wx_friend_title;
    }

    public String getShareText() {
        return share_text;
    }

    public void setWxShareLogo(String wx_share_logo) {
        this.wx_share_logo = wx_share_logo;
    }

    public String getShareTitle() {
        return share_title;
    }

    public void setWxShareText(String wx_share_text) {
        this.wx_share_text = wx_share_text;
    }

    public String getShareUrl() {
        return share_url;
    }

    public void setWxShareTitle(String wx_share_title) {
        this.wx_share_title = wx_share_title;
    }

    public int getType() {
        return type;
    }

    public String getWxFriendLogo() {
        return wx_friend_logo;
    }

    public String getWxFriendText() {
        return wx_friend_text;
    }

    public String getWxFriendTitle() {
        return wx_friend_title;
    }

    public String getWxShareLogo() {
        return wx_share_logo;
    }

    public String getWxShareText() {
        return wx_share_text;
    }

    public String getWxShareTitle() {
        return wx_share_title;
    }

    /**
     * The setter and getDisplayCouponLogo pass the int through unchanged, with no range check.
     */
    public void setDisplayCouponLogo(int display_coupon_logo) {
        this.display_coupon_logo = display_coupon_logo;
    }

    public void setDonateContent(String donate_content) {
        this.donate_content = donate_content;
    }

    public void setDonateLogoUrl(String donate_logo_url) {
        this.donate_logo_url = donate_logo_url;
    }

    public void setDonateTitle(String donate_title) {
        this.donate_title = donate_title;
    }

    public void setIsDonate(int is_donate) {
        this.is_donate = is_donate;
    }

    public void setLayerImageUrl(String layer_image_url) {
        this.layer_image_url = layer_image_url;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setPinkButtonLater(String pink_button_later) {
        this.pink_button_later = pink_button_later;
    }

    public int getDisplayCouponLogo() {
        return display_coupon_logo;
    }

    public void setPinkButtonSend(String pink_button_send) {
        this.pink_button_send = pink_button_send;
    }

    public String getDonateContent() {
        return donate_content;
    }

    public void setPinkContent(String pink_content) {
        this.pink_content = pink_content;
    }

    public String getDonateLogoUrl() {
        return donate_logo_url;
    }

    public void setPinkFriendContent(String pink_friend_content) {
        this.pink_friend_content = pink_friend_content;
    }

    public String getDonateTitle() {
        return donate_title;
    }

    public void setPinkFriendLogo(String pink_friend_logo) {
        this.pink_friend_logo = pink_friend_logo;
    }

    public int getIsDonate() {
        return is_donate;
    }

    public String getLayerImageUrl() {
        return layer_image_url;
    }

    public void setPinkFriendTitle(String pink_friend_title) {
        this.pink_friend_title = pink_friend_title;
    }

    public void setPinkLogoUrl(String pink_logo_url) {
        this.pink_logo_url = pink_logo_url;
    }

    public int getOpen() {
        return open;
    }

    public void setPinkOpen(int pink_open) {
        this.pink_open = pink_open;
    }

    public String getPinkButtonLater() {
        return pink_button_later;
    }

    public void setPinkPop(int pink_pop) {
        this.pink_pop = pink_pop;
    }

    public String getPinkButtonSend() {
        return pink_button_send;
    }

    public void setPinkPopTime(int pink_pop_time) {
        this.pink_pop_time = pink_pop_time;
    }

    public String getPinkContent() {
        return pink_content;
    }

    public void setPinkShareUrl(String pink_share_url) {
        this.pink_share_url = pink_share_url;
    }

    public String getPinkFriendContent() {
        return pink_friend_content;
    }

    public void setPinkTitle(String pink_title) {
        this.pink_title = pink_title;
    }

    public void setPinkUrl(String pink_url) {
        this.pink_url = pink_url;
    }

    public String getPinkFriendLogo() {
        return pink_friend_logo;
    }

    public String getPinkFriendTitle() {
        return pink_friend_title;
    }

    public void setPinkWxContent(String pink_wx_content) {
        this.pink_wx_content = pink_wx_content;
    }

    public String getPinkLogoUrl() {
        return pink_logo_url;
    }

    public void setPinkWxLogo(String pink_wx_logo) {
        this.pink_wx_logo = pink_wx_logo;
    }

    public int getPinkOpen() {
        return pink_open;
    }

    public int getPinkPop() {
        return pink_pop;
    }

    public void setPinkWxTitle(String pink_wx_title) {
        this.pink_wx_title = pink_wx_title;
    }

    public int getPinkPopTime() {
        return pink_pop_time;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getPinkShareUrl() {
        return pink_share_url;
    }

    public void setPopLayerTime(int pop_layer_time) {
        this.pop_layer_time = pop_layer_time;
    }

    public String getPinkTitle() {
        return pink_title;
    }

    public void setShareButtonLater(String share_button_later) {
        this.share_button_later = share_button_later;
    }

    public String getPinkUrl() {
        return pink_url;
    }

    public void setShareButtonSend(String share_button_send) {
        this.share_button_send = share_button_send;
    }

    public void setShareText(String share_text) {
        this.share_text = share_text;
    }

    /**
     * Returns the pink_wx_content value, whether it came from the JSON or from setPinkWxContent.
     */
    public  String getPinkWxContent() {
        return pink_wx_content;
    }

    public void setShareTitle(String share_title) {
        this.share_title = share_title;
    }

    /**
     * Wraps the per-platform entries; it has only a weibo field, read from a nested weibo key,
     * which stays null when that key is missing.
     */
    public static class Platform implements Serializable {
        private Weibo weibo;

        public Weibo getWeibo() {
            return weibo;
        }

        public void setWeibo(Weibo weibo) {
            this.weibo = weibo;
        }

        /**
         * Its four snake_case fields are also the JSON keys inside the weibo object; share_title
         * and share_url here are separate from the outer fields of the same name.
         */
        public static class Weibo implements Serializable{
            private String share_logo;
            private String share_msg;
            private String share_title;
            private String share_url;

            public String getShareLogo() {
                return share_logo;
            }

            public String getShareMsg() {
                return share_msg;
            }

            public String getShareTitle() {
                return share_title;
            }

            public String getShareUrl() {
                return share_url;
            }

            /**
             * The setters store values as given; nothing links them to the outer share fields.
             */
            public void setShareLogo(String share_logo) {
                this.share_logo = share_logo;
            }

            public void setShareMsg(String share_msg) {
                this.share_msg = share_msg;
            }

            public void setShareTitle(String share_title) {
                this.share_title = share_title;
            }

            public void setShareUrl(String share_url) {
                this.share_url = share_url;
            }
        }


    }


}
