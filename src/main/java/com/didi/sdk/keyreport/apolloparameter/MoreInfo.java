/*
 * Holds the texts of a follow-up page in one nested Detail object, created together with the outer
 * object, and renders both as readable strings.
 */
package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;

/** Texts of the "more info" page that follows a chosen report type. */
public class MoreInfo implements Serializable {
    /**
     * Starts as an empty Detail, so callers can fill its texts without a null check unless the
     * field is replaced.
     */
    public Detail detail = new Detail();

    public class Detail implements Serializable {
        public String title;
        public String tips;
        public String description;
        public String button_desc;

        @Override
        public String toString() {
            return "Detail{title='" + title + "', tips='" + tips + "', description='" + description
                    + "', button_desc='" + button_desc + "'}";
        }
    }

    @Override
    public String toString() {
        return "MoreInfo{detail=" + detail + '}';
    }
}
