package com.garmetro.finance.dcep;

public final class DcepConstants {
    /** How often the entry page asks for the trade status after the wallet app returns. */
    public static final int MAX_QUERY_COUNT = 3;
    /** How long the entry page waits between two of those queries while the trade is still open. */
    public static final long QUERY_INTERVAL_MS = 1000;

    private DcepConstants() {
    }
}
