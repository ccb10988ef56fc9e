package com.didi.security.diface.appeal.eid;

import java.io.Serializable;

/**
 * The eID (NFC ID card) appeal of a failed face session: who appeals (token, bizCode, the face
 * session oneId), the appeal session the server gives (sessionId), the page style and theme, and
 * the ids the appeal pages trace under.
 */
public class FaceNfcAppealParam implements Serializable {
    public String token;
    public int bizCode;
    public int secBizCode;
    public int originalBizCode;
    /** 1: appeal of a face verification. */
    public int type;
    public String oneId;
    public String sessionId;
    public int style;
    public int themeIndex;
    public int defaultTheme;
    public String bizType;
    public String appealOneId;
    public String trackOneId;
    public int trackBizCode;
}
