/*
 * Groups initialization error codes and stage numbers 1 to 4 as static int fields; they are not
 * final, so any code can reassign them.
 */
package com.didi.security.wireless;

public class InitErrorCode {
    public static int INIT_ERROR_NONE = 0;
    public static int INIT_ERROR_101 = 101;
    public static int INIT_ERROR_121 = 121;
    public static int INIT_ERROR_122 = 122;
    public static int INIT_ERROR_123 = 123;
    public static int INIT_ERROR_198 = 198;
    public static int INIT_STAGE_1 = 1;
    public static int INIT_STAGE_2 = 2;
    public static int INIT_STAGE_3 = 3;
    public static int INIT_STAGE_4 = 4;
}
