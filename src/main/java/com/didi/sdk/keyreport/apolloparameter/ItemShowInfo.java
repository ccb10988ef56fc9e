package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;
import java.util.ArrayList;

/** One report type as the dialog shows it (title, icons, hint) and how its report is made. */
public class ItemShowInfo implements Serializable {
    public String report_type;
    public String report_title;
    public String report_icon;
    public String report_list_icon;
    public int mDefaultIconResId;
    public String webUrl;
    public String screen_shot_type;
    public String update_type;
    public String need_description;
    public String hint_text;
    public String speechContent;
    public ArrayList<ParallelItemInfo> parallel_list = new ArrayList<>();

    @Override
    public String toString() {
        return "ItemShowInfo{report_type='" + report_type + "', report_title='" + report_title + "', parallel_list="
                + parallel_list + '}';
    }

    /** A group of sub-types shown side by side ("required" = "1" when one must be chosen). */
    public static class ParallelItemInfo implements Serializable {
        public String title;
        public String required;
        public ArrayList<EventItemInfo> report_list;

        public ParallelItemInfo(String title, String required, ArrayList<EventItemInfo> report_list) {
            this.title = title;
            this.required = required;
            this.report_list = report_list;
        }

        @Override
        public String toString() {
            return "ParallelItemInfo{title='" + title + "', required='" + required + "', report_list=" + report_list + '}';
        }
    }

    /** A sub-type: the request parameter it sets, its value and title, and its own sub-groups. */
    public static class EventItemInfo implements Serializable {
        public String parameter_name;
        public String sub_report_type;
        public String sub_report_title;
        public ArrayList<ParallelItemInfo> parallel_list;
        /** Chosen by the user on the report pages. */
        public boolean is_selected;

        public EventItemInfo(String parameter_name, String sub_report_type, String sub_report_title,
                             ArrayList<ParallelItemInfo> parallel_list) {
            this.parameter_name = parameter_name;
            this.sub_report_type = sub_report_type;
            this.sub_report_title = sub_report_title;
            this.parallel_list = parallel_list;
        }

        @Override
        public String toString() {
            return "EventItemInfo{parameter_name='" + parameter_name + "', sub_report_type='" + sub_report_type
                    + "', sub_report_title='" + sub_report_title + "'}";
        }
    }
}
