package com.sdk.poibase.model.search;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One search filter or one of its values: its label, the request parameter it sets, the value it
 * sends (extend), whether it is chosen, and its child values (valueList).
 */
public class FilterItemInfo implements Serializable, Cloneable {
    public String name;
    /** Name of the request parameter this filter sets. */
    public String paramName;
    /** Value sent for the parameter when this item is chosen. */
    public String extend;
    public boolean selected;
    /** Whether the chosen value's name replaces the filter's title. */
    public boolean showAble;
    /** Levels of child values below this filter. */
    public int maxLevel;
    /** 1 when several values may be chosen at once, 0 for one. */
    public int multiChoice;
    public ArrayList<FilterItemInfo> valueList;

    /** A copy whose child values are copies too. */
    @Override
    public FilterItemInfo clone() {
        FilterItemInfo copy;
        try {
            copy = (FilterItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (valueList != null) {
            copy.valueList = new ArrayList<>();
            for (FilterItemInfo value : valueList) {
                copy.valueList.add(value == null ? null : value.clone());
            }
        }
        return copy;
    }
}
