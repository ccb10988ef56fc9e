/*
 * Holds fixed z-index values for POI map elements, a lookup from numeric level to z-index, and
 * fixed upper and lower bounds. Everything is static and stateless; the level lookup uses its own
 * literals instead of reading the named constants, so changing a constant does not change the
 * lookup.
 */
package com.sdk.address.util;

/**
 * PoiZIndex标准
 */
public class ZIndexUtil {

    /**
     * Values do not follow letter order and some repeat: for example, M and N are both 95, and L
     * and T are both 100.
     */
    public static final int ZINDEX_A = 26;
    public static final int ZINDEX_B = 27;
    public static final int ZINDEX_C = 28;
    public static final int ZINDEX_D = 29;
    public static final int ZINDEX_E = 30;
    public static final int ZINDEX_F = 31;
    public static final int ZINDEX_G = 32;
    public static final int ZINDEX_H = 96;
    public static final int ZINDEX_I = 84;
    public static final int ZINDEX_J = 85;
    public static final int ZINDEX_K = 90;
    public static final int ZINDEX_L = 100;
    public static final int ZINDEX_M = 95;
    public static final int ZINDEX_N = 95;
    public static final int ZINDEX_O = 75;
    public static final int ZINDEX_P = 94;
    public static final int ZINDEX_Q = 65;
    public static final int ZINDEX_R = 60;
    public static final int ZINDEX_S = 92;
    public static final int ZINDEX_T = 100;
    public static final int ZINDEX_U = 99;
    public static final int ZINDEX_V = 98;
    public static final int ZINDEX_W = 97;
    public static final int ZINDEX_X = 96;
    public static final int ZINDEX_Y = 95;
    public static final int ZINDEX_Z = 94;
    /**
     * The lowercase and "0" constants are not held to getMinZIndex and getMaxZIndex: LOWER_A is
     * 602, LOWER_C is 1, and LOWER_O0 is exactly the maximum of 120.
     */
    public static final int ZINDEX_LOWER_A = 602;
    public static final int ZINDEX_LOWER_A0 = 93;
    public static final int ZINDEX_LOWER_B = 603;
    public static final int ZINDEX_LOWER_B0 = 89;
    public static final int ZINDEX_LOWER_C = 1;
    public static final int ZINDEX_LOWER_C0 = 85;
    public static final int ZINDEX_LOWER_D = 2;
    public static final int ZINDEX_LOWER_D0 = 99;
    public static final int ZINDEX_LOWER_E = 3;
    public static final int ZINDEX_LOWER_E0 = 98;
    public static final int ZINDEX_LOWER_F = 4;
    public static final int ZINDEX_LOWER_F0 = 97;
    public static final int ZINDEX_LOWER_G = 5;
    public static final int ZINDEX_LOWER_G0 = 64;
    public static final int ZINDEX_LOWER_H = 6;
    public static final int ZINDEX_LOWER_H0 = 95;
    public static final int ZINDEX_LOWER_I = 7;
    public static final int ZINDEX_LOWER_I0 = 94;
    public static final int ZINDEX_LOWER_J = 70;
    public static final int ZINDEX_LOWER_J0 = 64;
    public static final int ZINDEX_LOWER_K = 8;
    public static final int ZINDEX_LOWER_K0 = 80;
    public static final int ZINDEX_LOWER_L = 9;
    public static final int ZINDEX_LOWER_L0 = 110;
    public static final int ZINDEX_LOWER_M = 10;
    public static final int ZINDEX_LOWER_M0 = 105;
    public static final int ZINDEX_LOWER_N = 12;
    public static final int ZINDEX_LOWER_N0 = 66;
    public static final int ZINDEX_LOWER_O = 13;
    public static final int ZINDEX_LOWER_O0 = 120;
    public static final int ZINDEX_LOWER_P = 14;
    public static final int ZINDEX_LOWER_P0 = 30;
    public static final int ZINDEX_LOWER_Q = 15;
    public static final int ZINDEX_LOWER_R = 16;
    public static final int ZINDEX_LOWER_S = 17;
    public static final int ZINDEX_LOWER_T = 20;
    public static final int ZINDEX_LOWER_U = 18;
    public static final int ZINDEX_LOWER_V = 22;
    public static final int ZINDEX_LOWER_W = 19;
    public static final int ZINDEX_LOWER_X = 23;
    public static final int ZINDEX_LOWER_Y = 24;
    public static final int ZINDEX_LOWER_Z = 25;

    public ZIndexUtil() {
    }

    /**
     * Levels 1 to 32 map to literal values, with some levels sharing a value: for example, levels
     * 4 and 5 both return 95, and levels 3 and 13 both return 100. Levels 11, 12 and 21, and any
     * level outside 1 to 32 except 92, fall to the default.
     */
    public static int getZIndexForLevel(int level) {
        switch(level) {
            case 1:
                return 85;
            case 2:
                return 90;
            case 3:
                return 100;
            case 4:
            case 5:
                return 95;
            case 6:
                return 75;
            case 7:
                return 70;
            case 8:
                return 65;
            case 9:
                return 94;
            case 10:
                return 60;
            case 13:
                return 100;
            case 14:
                return 96;
            case 15:
                return 99;
            case 16:
                return 93;
            case 17:
                return 94;
            case 18:
                return 97;
            case 19:
                return 85;
            case 20:
                return 98;
            case 22:
                return 89;
            case 23:
                return 95;
            case 24:
                return 66;
            case 25:
                return 98;
            case 26:
                return 97;
            case 27:
                return 64;
            case 28:
                return 95;
            case 29:
                return 94;
            case 30:
                return 64;
            case 31:
                return 80;
            case 32:
                return 99;
            case 92:
                // Level 92 is the only level above 32 with a mapping, and it returns its own
                // number.
                return 92;
            default:
                // The fallback value 0 is below the 30 that getMinZIndex returns.
                return 0;
        }
    }

    public static int getMaxZIndex() {
        // A fixed literal rather than a maximum computed from the table above.
        return 120;
    }

    public static int getMinZIndex() {
        // A fixed literal, equal to ZINDEX_E and ZINDEX_LOWER_P0.
        return 30;
    }
}
