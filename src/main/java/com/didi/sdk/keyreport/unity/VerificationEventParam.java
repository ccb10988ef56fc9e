package com.didi.sdk.keyreport.unity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question to the user about an event on the route ("is it still there?"): the event, the text
 * and at least two answer buttons. The chosen button's type is sent back as the answer.
 */
public class VerificationEventParam implements Serializable {
    public String appId;
    public String eventId;
    public String currentPageId;
    public String title;
    public String content;
    public ArrayList<Button> buttonList = new ArrayList<>();
    /** Set when the user answers. */
    public int answer;

    public static class Button implements Serializable {
        public String text;
        public int type;

        public Button(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }

    @Override
    public String toString() {
        return "VerificationEventParam{appId='" + appId + "', eventId='" + eventId + "', title='" + title
                + "', buttons=" + buttonList.size() + '}';
    }
}
