/*
 * Holds a session, message and user id triple as a value key whose equality and hash both come
 * from the text of all three fields.
 */
package com.didi.beatles.im.access.msg;

public class IMMessageFilter {
    public String sessionId;
    public String messageId;
    public String userId;

    public IMMessageFilter(String sessionId, String messageId, String userId) {
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof IMMessageFilter) {
            IMMessageFilter another = (IMMessageFilter) object;
            // Fields compare as text; a null field on either side reads as "null".
            return String.valueOf(sessionId).equals(String.valueOf(another.sessionId)) && String.valueOf(messageId).equals(String.valueOf(another.messageId)) && String.valueOf(userId).equals(String.valueOf(another.userId));
        }
        // Null and objects of any other type never match.
        return false;
    }

    @Override
    public int hashCode() {
        // Concatenation also renders null as "null", so equal filters always hash alike; for
        // example ("a", null, "c") hashes the string "a-null-c".
        return String.valueOf(sessionId + "-" + messageId + "-" + userId).hashCode();
    }
}
