/*
 * Maps business-type names to enum constants with integer codes, filling a lookup table of
 * lowercase hyphenated keys once when the class loads so that fromName can resolve free-form
 * strings.
 */
package com.didi.security.wireless;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 业务类型
 */
public enum BizType {
    DEFAULT(0),
    SOFI(1),
    MX_FINTECH(2);

    private final int value;

    private BizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The key is the lowercase constant name with underscores turned into hyphens, so MX_FINTECH
     * becomes "mx-fintech".
     */
    public String getKey() {
        return this.name().toLowerCase(Locale.ROOT).replaceAll("_", "-");
    }

    public static final Map<String, BizType> typeByName = new HashMap<String, BizType>();

    static {
        for (BizType s : values()) {
            typeByName.put(s.getKey(), s);
        }
    }

    /**
     * Null, empty or unknown names give DEFAULT. Input is trimmed and lowercased but its
     * underscores are kept, so "MX_FINTECH" misses the table and yields DEFAULT.
     */
    public static BizType fromName(String s) {
        if (TextUtils.isEmpty(s)) {
            return DEFAULT;
        }
        BizType bizType = typeByName.get(s.trim().toLowerCase(Locale.ROOT));
        if (bizType == null) {
            bizType = DEFAULT;
        }
        return bizType;
    }
}
