/*
 * Holds the state of one chat session as a serializable bean, mostly plain fields behind getters
 * and setters. The structureSession factory fills the ids, the names and a two-entry user list
 * from a business param. It takes the current uid from IMContextInfoHelper when the param carries
 * none. The static helpers getPeerId and getSelfId check such a user list against the logged-in
 * uid and return 0 when they find no match. Most fields start at Java defaults, but userIds,
 * clientExtendSessionInfo and sessionEnable start as an empty list, an empty info object and true.
 */
package com.didi.beatles.im.module.entity;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.api.entity.IMSessionExtendInfo;
import com.didi.beatles.im.api.entity.IMTopOperationBody;
import com.didi.beatles.im.api.entity.IMTopShowData;
import com.didi.beatles.im.protocol.other.MapPoiInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One chat session: its ids, its title, what the server allows in it and its newest messages.
 */
public class IMSession implements Serializable {
    private long sessionId;
    private int businessId;
    private int type;
    private long peerUid;
    /**
     * Starts empty rather than null, so structureSession can add to it directly; setUserIds may
     * still replace it with null, which getPeerId and getSelfId both tolerate.
     */
    private List<Long> userIds = new ArrayList<>();
    private String sessionName;
    private String sessionImg;
    private String draft;
    /**
     * Starts true, so a session counts as enabled until a caller sets it otherwise.
     */
    private boolean sessionEnable = true;
    private IMSessionExtendInfo extendSessionInfo;
    /**
     * Created up front, so getClientExtendSessionInfo returns a usable object for a new session
     * until setClientExtendInfo replaces it.
     */
    private ClientExtendInfo clientExtendSessionInfo = new ClientExtendInfo();
    private String serviceExtendSessionInfo;
    /**
     * Left null until set, so callers must check it before iterating.
     */
    private List<IMMessage> recentMessages;
    private boolean supportMsgReadStatus;
    private boolean supportTranslate;
    private int unreadCount;
    private String lastMessage;
    private long lastModifyTime;
    private String recommendString;
    private String tipText;
    private String tipFol;
    private int groupNum;
    private String titleTag;
    private List<String> floatingBar;
    private IMTopShowData topShowData;
    private IMTopOperationBody operationBody;
    private MapPoiInfo mapPoiInfo;

    /**
     * What only this client records about a session.
     */
    public static class ClientExtendInfo implements Serializable {
        public boolean isInsertAddCommonWordGuideMsg;
    }

    /**
     * A session for a chat opened with the given business param, before anything is known from the
     * database or the server.
     */
    public static IMSession structureSession(IMBusinessParam param) {
        IMSession session = new IMSession();
        session.sessionId = param.getSessionId();
        session.businessId = param.getBusinessId();
        session.peerUid = param.getPeerUid();
        // A selfUid of 0 means the param carried none, so the logged-in uid is used instead; for
        // example selfUid 0 with logged-in uid 42 and peer 7 gives userIds [42, 7].
        long self = param.getSelfUid() != 0 ? param.getSelfUid() : IMContextInfoHelper.getUid();
        // Self is added before the peer, so the list built here holds exactly two entries in that
        // order; if both ids are equal, both copies are kept.
        session.userIds.add(self);
        session.userIds.add(param.getPeerUid());
        // Title and image come from the peer's name and avatar, so the new session is shown as the
        // other user.
        session.sessionName = param.getPeerUserName();
        session.sessionImg = param.getPeerUserAvatar();
        return session;
    }

    /** The first of the two users that is not the logged-in user. */
    public static long getPeerId(List<Long> userIds) {
        // The uid is read on each call, so the result follows whoever is logged in when the method
        // runs, not when the list was built.
        long self = IMContextInfoHelper.getUid();
        if (userIds != null) {
            for (Long id : userIds) {
                // Null entries are skipped, and the Long is unboxed for the comparison, so ids
                // match by value; with [42, 7] and logged-in uid 42 this returns 7, while [42, 42]
                // falls through to 0.
                if (id != null && id != self) {
                    return id;
                }
            }
        }
        // Reached for a null list, an empty list, or a list holding only the logged-in uid and
        // nulls.
        return 0;
    }

    /** The logged-in user, when one of the two. */
    public static long getSelfId(List<Long> userIds) {
        long self = IMContextInfoHelper.getUid();
        // contains boxes the uid and compares by equals; for example [42, 7] with logged-in uid 7
        // gives 7, while uid 9 gives 0, as does a null list.
        return userIds != null && userIds.contains(self) ? self : 0;
    }

    public long getSessionId() { return sessionId; }
    public void setSessionId(long sessionId) { this.sessionId = sessionId; }
    public int getBusinessId() { return businessId; }
    public void setBusinessId(int businessId) { this.businessId = businessId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getPeerUid() { return peerUid; }
    public void setPeerUid(long peerUid) { this.peerUid = peerUid; }
    public List<Long> getUserIds() { return userIds; }
    public void setUserIds(List<Long> userIds) { this.userIds = userIds; }
    public String getSessionName() { return sessionName; }
    public void setSessionName(String sessionName) { this.sessionName = sessionName; }
    public String getSessionImg() { return sessionImg; }
    public void setSessionImg(String sessionImg) { this.sessionImg = sessionImg; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public boolean getSessionEnable() { return sessionEnable; }
    public void setSessionEnable(boolean sessionEnable) { this.sessionEnable = sessionEnable; }
    public IMSessionExtendInfo getExtendSessionInfo() { return extendSessionInfo; }
    public void setExtendSessionInfo(IMSessionExtendInfo info) { this.extendSessionInfo = info; }
    public ClientExtendInfo getClientExtendSessionInfo() { return clientExtendSessionInfo; }
    public void setClientExtendInfo(ClientExtendInfo info) { this.clientExtendSessionInfo = info; }
    public String getServiceExtendSessionInfo() { return serviceExtendSessionInfo; }
    public void setServiceExtendInfo(String info) { this.serviceExtendSessionInfo = info; }
    public List<IMMessage> getRecentMessages() { return recentMessages; }
    public void setRecentMessages(List<IMMessage> recentMessages) { this.recentMessages = recentMessages; }
    public boolean getSupportMsgReadStatus() { return supportMsgReadStatus; }
    public void setSupportMsgReadStatus(boolean support) { this.supportMsgReadStatus = support; }
    public boolean getSupportTranslate() { return supportTranslate; }
    public void setSupportTranslate(boolean support) { this.supportTranslate = support; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public long getLastModifyTime() { return lastModifyTime; }
    public void setLastModifyTime(long time) { this.lastModifyTime = time; }
    public String getRecommendString() { return recommendString; }
    public void setRecommendString(String s) { this.recommendString = s; }
    public String getTipText() { return tipText; }
    public void setTipText(String tipText) { this.tipText = tipText; }
    public String getTipFol() { return tipFol; }
    public void setTipFol(String tipFol) { this.tipFol = tipFol; }
    public int getGroupNum() { return groupNum; }
    public void setGroupNum(int groupNum) { this.groupNum = groupNum; }
    public String getTitleTag() { return titleTag; }
    public void setTitleTag(String titleTag) { this.titleTag = titleTag; }
    public List<String> getFloatingBar() { return floatingBar; }
    public void setFloatingBar(List<String> floatingBar) { this.floatingBar = floatingBar; }
    public IMTopShowData getTopShowData() { return topShowData; }
    public void setTopShowData(IMTopShowData data) { this.topShowData = data; }
    public IMTopOperationBody getOperationBody() { return operationBody; }
    public void setOperationBody(IMTopOperationBody body) { this.operationBody = body; }
    public MapPoiInfo getMapPoiInfo() { return mapPoiInfo; }
    public void setMapPoiInfo(MapPoiInfo info) { this.mapPoiInfo = info; }
}
