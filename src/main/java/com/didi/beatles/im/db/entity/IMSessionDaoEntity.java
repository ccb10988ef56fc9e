/*
 * Holds one IM_SESSION row, keyed by session_id, for IMSessionDaoEntityDao to bind and read by
 * column position. It keeps the peer and business ids, the display name and image, and the draft
 * text. It also keeps the unread count, the last message's text, time and id, an enable flag, and
 * three extension strings that the DAO stores as plain TEXT.
 */
package com.didi.beatles.im.db.entity;

/**
 * One stored chat session row: who it is with, its last message and how many are unread.
 */
public class IMSessionDaoEntity {
    /**
     * The primary key; if it is null at insert, SQLite assigns one and the DAO copies it back
     * here.
     */
    private Long session_id;
    private int business_id;
    private long peer_uid;
    private int type;
    private String session_name;
    private String session_img;
    private String draft;
    /**
     * Primitive fields map to NOT NULL columns, so a value never set is stored as 0 rather than
     * NULL.
     */
    private int unread_count;
    private String last_message;
    private long last_time;
    private long last_mid;
    private int enable;
    /**
     * Like the other String fields, these extension strings are nullable and saved as SQL NULL
     * when null.
     */
    private String extend_info;
    private String client_extend_info;
    private String service_extend_info;

    /**
     * For callers that fill fields through setters; session_id starts out null.
     */
    public IMSessionDaoEntity() {
    }

    /**
     * Parameters follow the table's column order, 0 to 14, which is the order the DAO's readEntity
     * passes cursor values in.
     */
    public IMSessionDaoEntity(Long session_id, int business_id, long peer_uid, int type, String session_name,
                              String session_img, String draft, int unread_count, String last_message, long last_time,
                              long last_mid, int enable, String extend_info, String client_extend_info,
                              String service_extend_info) {
        this.session_id = session_id;
        this.business_id = business_id;
        this.peer_uid = peer_uid;
        this.type = type;
        this.session_name = session_name;
        this.session_img = session_img;
        this.draft = draft;
        this.unread_count = unread_count;
        this.last_message = last_message;
        this.last_time = last_time;
        this.last_mid = last_mid;
        this.enable = enable;
        this.extend_info = extend_info;
        this.client_extend_info = client_extend_info;
        this.service_extend_info = service_extend_info;
    }

    /**
     * The setters let the DAO's three-argument readEntity refill an existing object in place, and
     * let updateKeyAfterInsert store the new key.
     */
    public Long getSession_id() { return session_id; }
    public void setSession_id(Long session_id) { this.session_id = session_id; }
    public int getBusiness_id() { return business_id; }
    public void setBusiness_id(int business_id) { this.business_id = business_id; }
    public long getPeer_uid() { return peer_uid; }
    public void setPeer_uid(long peer_uid) { this.peer_uid = peer_uid; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSession_name() { return session_name; }
    public void setSession_name(String session_name) { this.session_name = session_name; }
    public String getSession_img() { return session_img; }
    public void setSession_img(String session_img) { this.session_img = session_img; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnread_count() { return unread_count; }
    public void setUnread_count(int unread_count) { this.unread_count = unread_count; }
    public String getLast_message() { return last_message; }
    public void setLast_message(String last_message) { this.last_message = last_message; }
    public long getLast_time() { return last_time; }
    public void setLast_time(long last_time) { this.last_time = last_time; }
    public long getLast_mid() { return last_mid; }
    public void setLast_mid(long last_mid) { this.last_mid = last_mid; }
    public int getEnable() { return enable; }
    public void setEnable(int enable) { this.enable = enable; }
    public String getExtend_info() { return extend_info; }
    public void setExtend_info(String extend_info) { this.extend_info = extend_info; }
    public String getClient_extend_info() { return client_extend_info; }
    public void setClient_extend_info(String client_extend_info) { this.client_extend_info = client_extend_info; }
    public String getService_extend_info() { return service_extend_info; }
    public void setService_extend_info(String service_extend_info) { this.service_extend_info = service_extend_info; }
}
