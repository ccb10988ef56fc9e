package com.garmetro.finance.dcep;

public final class DcepConstants {
    /** How often the entry page asks for the trade status after the wallet app returns. */
    public static final int MAX_QUERY_COUNT = 3;

    private DcepConstants() {
    }
}
