package com.didichuxing.carface.http.data;

import java.io.Serializable;

/**
 * Result of dd_carface_guide (gson model): the session, whether the detailed ("digital") reports
 * and the security collection are on (0 means on), where the preview sits behind the mask, and
 * the id card the session was opened for.
 */
public class GuideResult implements Serializable {
    public String sessionId;
    public int buried;
    public int secure;
    public Post post;
    public IdCardInfo idCardInfo;

    /** Placement of the camera preview. */
    public static class Post implements Serializable {
        /** Share of the preview's height it is moved up behind the mask. */
        public float offsetY;
    }

    /** The id card of the person the car is checked for. */
    public static class IdCardInfo implements Serializable {
        public String idCard;

        public String getIdCard() {
            return idCard;
        }
    }
}
