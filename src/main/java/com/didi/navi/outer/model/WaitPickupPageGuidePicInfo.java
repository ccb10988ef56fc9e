/*
 * Holds the top and bottom texts and two picture groups for the wait-for-pickup page, each group
 * pairing image urls with a caption; every field is public and has a matching getter and setter.
 */
package com.didi.navi.outer.model;

import java.util.List;

public class WaitPickupPageGuidePicInfo {
    public String topText;
    public String bottomText;

    public PickupGuidePicInfo pickupPic;
    public PickupGuidePicInfo arrivalPic;

    public PickupGuidePicInfo getArrivalPic() {
        return arrivalPic;
    }

    public PickupGuidePicInfo getPickupPic() {
        return pickupPic;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setArrivalPic(PickupGuidePicInfo arrivalPic) {
        this.arrivalPic = arrivalPic;
    }

    public void setPickupPic(PickupGuidePicInfo pickupPic) {
        this.pickupPic = pickupPic;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    /**
     * urls has no initial value, so it stays null until assigned and readers need to check it
     * before iterating.
     */
    public static class PickupGuidePicInfo {
        /**
         * 要展示的图片的 url 列表
         */
        public List<String> urls;
        /**
         * 图片上方显示的文字
         */
        public String text;
    }
}
