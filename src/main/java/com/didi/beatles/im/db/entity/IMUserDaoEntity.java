/*
 * Plain holder for one row of the IM_USER table, which IMUserDaoEntityDao fills through the
 * four-argument constructor or the setters and reads back through the getters when binding
 * statements.
 */
package com.didi.beatles.im.db.entity;

/**
 * One stored chat user row, with the user's own common words as JSON.
 */
public class IMUserDaoEntity {
    /**
     * Nullable; null means the row has no key yet, so on insert SQLite assigns one and the DAO
     * writes it back here.
     */
    private Long uid;
    private String nick_name;
    private String avatar_url;
    private String common_words;

    public IMUserDaoEntity() {
    }

    public IMUserDaoEntity(Long uid, String nick_name, String avatar_url, String common_words) {
        this.uid = uid;
        this.nick_name = nick_name;
        this.avatar_url = avatar_url;
        this.common_words = common_words;
    }

    public Long getUid() { return uid; }
    public void setUid(Long uid) { this.uid = uid; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getCommon_words() { return common_words; }
    public void setCommon_words(String common_words) { this.common_words = common_words; }
}
