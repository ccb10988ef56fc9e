/*
 * Wraps one stored message row (IMMessageDaoEntity) so that most getters and setters read and
 * write that row directly, and changes show up in the row returned by getDaoEntity. The extend
 * info, activity id, link type, session type and draft are plain fields on this object and are
 * never written into the row. The row is fixed at construction, and the no-argument constructor
 * starts from an empty row.
 */
package com.didi.beatles.im.module.entity;

import com.didi.beatles.im.api.entity.IMMessageDownExtend;
import com.didi.beatles.im.db.entity.IMMessageDaoEntity;

import java.io.Serializable;

/**
 * One chat message as the modules and pages use it, backed by its stored row.
 */
public class IMMessage implements Serializable {
    /** Status values: sending, sent, failed; 301 audio downloaded, 401 deleted. */
    public static final int SENDING = 100;
    public static final int SUCCESS = 200;
    public static final int FAIL = 300;
    public static final int AUDIO_DOWNLOADED = 301;
    public static final int DELETED = 401;

    /**
     * The backing row; it is final, so every delegating setter changes this one row object.
     */
    private final IMMessageDaoEntity entity;
    private IMMessageDownExtend messageExtendInfo;
    private int sidType;
    private long activityId;
    private int linkType;
    private String lastMessage;

    public IMMessage() {
        this(new IMMessageDaoEntity());
    }

    public IMMessage(IMMessageDaoEntity entity) {
        this.entity = entity;
    }

    public IMMessageDaoEntity getDaoEntity() {
        return entity;
    }

    /** Local row id. */
    public long getId() {
        // A null row id gives 0, so callers get a primitive and never a null.
        return entity.getId() == null ? 0 : entity.getId();
    }

    public long getMid() {
        return entity.getMessage_id();
    }

    public void setMid(long mid) {
        entity.setMessage_id(mid);
    }

    public long getSid() {
        return entity.getSession_id();
    }

    public void setSid(long sid) {
        entity.setSession_id(sid);
    }

    public long getSenderUid() {
        return entity.getSender_uid();
    }

    public void setSenderUid(long uid) {
        entity.setSender_uid(uid);
    }

    public int getType() {
        return entity.getType();
    }

    public void setType(int type) {
        entity.setType(type);
    }

    public String getContent() {
        return entity.getText_content();
    }

    public void setContent(String content) {
        entity.setText_content(content);
    }

    public String getFile_name() {
        return entity.getFile_name();
    }

    public void setFile_name(String fileName) {
        entity.setFile_name(fileName);
    }

    public int getStatus() {
        return entity.getStatus();
    }

    public void setStatus(int status) {
        entity.setStatus(status);
    }

    public long getCreateTime() {
        return entity.getCreate_time();
    }

    public void setCreateTime(long time) {
        entity.setCreate_time(time);
    }

    public boolean isRead() {
        // Only a stored value of exactly 1 counts as read; 0 or any other value reads as unread.
        return entity.getIs_read() == 1;
    }

    public void setRead(boolean read) {
        // Stores 1 for read and 0 for unread, which matches isRead.
        entity.setIs_read(read ? 1 : 0);
    }

    public int getBusinessId() {
        return entity.getBusiness_id();
    }

    public void setBusinessId(int businessId) {
        entity.setBusiness_id(businessId);
    }

    public String getPlugin() {
        return entity.getPlugin();
    }

    /** The id that orders and tells apart the messages of one session. */
    public long getMsgUniqueId() {
        return entity.getUnique_id();
    }

    /**
     * Writes the session id together with the unique id, so callers that set the unique id also
     * overwrite getSid; the mid argument goes into the unique_id column, not message_id.
     */
    public void setUniqueId(long sid, long mid) {
        entity.setSession_id(sid);
        entity.setUnique_id(mid);
    }

    /** The server's number for this message. */
    public long getCloudUniqueMsgId() {
        // Reads the same message_id column as getMid, so it always returns the same value.
        return entity.getMessage_id();
    }

    public IMMessageDownExtend getMessageExtendInfo() {
        return messageExtendInfo;
    }

    public void setMessageExtendInfo(IMMessageDownExtend info) {
        messageExtendInfo = info;
        // Keeps activityId in step with the extend info; clearing the info with null resets the
        // activity id to 0.
        activityId = info == null ? 0 : info.activity_id;
    }

    /** Above 0 when the card carries a link. */
    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public long getActivityId() {
        return activityId;
    }

    public int getSidType() {
        return sidType;
    }

    public void setSidType(int sidType) {
        this.sidType = sidType;
    }

    /** The session draft saved along with this message. */
    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
