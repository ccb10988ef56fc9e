/*
 * Parses the server's report reasons: body holds complaint_info, whose title heads the list and
 * whose types are the reasons, each an id with its shown text.
 */
package com.didi.beatles.im.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer listing the reasons a user can give when reporting a chat.
 */
public class IMComplainTypeResponse extends IMBaseResponse {
    public BodyBean body;

    public static class BodyBean implements Serializable {
        public ComplaintInfoBean complaint_info;

        public ComplaintInfoBean getComplaint_info() {
            return complaint_info;
        }

        public static class ComplaintInfoBean implements Serializable {
            public String title;
            public List<TypeBean> types;
        }

        public static class TypeBean implements Serializable {
            public int id;
            public String text;
        }
    }
}
