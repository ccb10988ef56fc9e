// Stand-in for the face-verification SDK's request parameters (vendor face SDK entry, not in the tree).
package com.didichuxing.diface;

/** One face check: business code, login token, session and scene data. */
public class DiFaceParam {
    public int bizCode;
    public String token;
    public String sessionId;
    public String data;

    /** Sets the business code. */
    public void x(int bizCode) {
        this.bizCode = bizCode;
    }

    /** Sets the login token. */
    public void R(String token) {
        this.token = token;
    }

    /** Sets the session id. */
    public void P(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Sets the scene data (JSON text). */
    public void D(String data) {
        this.data = data;
    }
}
