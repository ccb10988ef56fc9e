/*
 * Response data giving a user's masked names, avatar, dialog texts and button labels, plus a
 * status for each business, deserialized by Gson from snake_case keys. Business entries sit in a
 * private list that is read through getBizData, which looks one up by id. Each BizInfo reports
 * through isBizLogin whether that business can be logged into, with status 404 meaning it cannot.
 * AppData separately maps navigation keys to business ids. Cell and email can be set in a chain,
 * and toString prints only the display fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AllBizStatusData implements Serializable {

    @SerializedName("nick_name_mask")
    public String nickName;
    @SerializedName("real_name_mask")
    public String realName;
    @SerializedName("avatar_url")
    public String avatarUrl;

    public int type;
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("content")
    public String content;
    @SerializedName("sub_content")
    public List<String> subContent;


    @SerializedName("biz_list")
    private List<BizInfo> bizInfoList;

    @SerializedName("button_content_agree")
    public String btnContentAgree;
    @SerializedName("button_content_disagree")
    public String btnContentDisagree;
    private String  email;//邮箱
    private String  cell;//手机号


    public static class AppData implements Serializable {
        @SerializedName("name")
        public String appName;
        @SerializedName("phone")
        public String phone;
        /**
         * Values are boxed Integer, so get on a key that is not present returns null rather than
         * 0.
         */
        @SerializedName("nav2bizid")
        private Map<String, Integer> navBizIdMap;

        public Map<String, Integer> getNavBizIdMap() {
            return navBizIdMap;
        }
    }

    public static class BizInfo implements Serializable {
        @SerializedName("biz_id")
        private int bizId;
        @SerializedName("biz_name")
        public String bizName; //业务名字
        @SerializedName("biz_status")
        private int bizStatus; //业务状态,404无法被登录

        // 业务最新信息
        @SerializedName("lay_link")
        private String layLink;
        @SerializedName("lay_text")
        private String layText;
        @SerializedName("lay_agree_text")
        private String layAgreeText;
        @SerializedName("biz_auth_comment")
        private String bizAuthComment;
        @SerializedName("lay_title")
        private String layTitle;
        @SerializedName("checked")
        public boolean checked;

        public String getBizAuthComment() {
            return bizAuthComment;
        }

        public int getBizId() {
            return bizId;
        }

        public int getBizStatus() {
            return bizStatus;
        }

        public String getLayAgreeText() {
            return layAgreeText;
        }

        public String getLayLink() {
            return layLink;
        }

        public String getLayText() {
            return layText;
        }

        public String getLayTitle() {
            return layTitle;
        }

        /**
         * Any status other than 404 counts as loginable, including 0 when the key is absent from
         * the JSON. For example, 404 gives false and 200 gives true.
         */
        public boolean isBizLogin() {
            return bizStatus != 404;
        }

        /**
         * Changing the status after parsing changes what isBizLogin returns for this entry.
         */
        public void setBizStatus(int bizStatus) {
            this.bizStatus = bizStatus;
        }
    }

    /**
     * 查询业务相关信息
     */
    public BizInfo getBizData(int bizId) {
        // A null or empty list falls through to return null, the same result as an id that is not
        // found, so callers must handle null.
        if (bizInfoList != null && !bizInfoList.isEmpty()) {
            // Returns the first entry whose id matches. Any later entry with the same id is never
            // reached.
            for (BizInfo bizInfo : bizInfoList) {
                if (bizInfo.bizId == bizId) {
                    return bizInfo;
                }
            }
        }
        return null;
    }

    public String getCell() {
        return cell;
    }

    /**
     * Returns this so that setCell and setEmail can be chained.
     */
    public AllBizStatusData setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public AllBizStatusData setEmail(String email){
        this.email = email;
        return this;
    }

    @Override
    public String toString() {
        // Omits type, subTitle, subContent, the business list, email and cell.
        return "AllBizStatusData{" +
                "nickName='" + nickName  + '\'' +
                ", realName='" + realName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", title='" + title  + '\'' +
                ", content='" + content + '\'' +
                ", btnContentAgree='" + btnContentAgree + '\'' +
                ", btnContentDisagree='" + btnContentDisagree + '\'' +
                '}';
    }

}
