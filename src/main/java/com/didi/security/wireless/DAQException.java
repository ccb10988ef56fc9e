/*
 * Checked exception carrying an integer error code, read back with getErrorCode, with an optional
 * message. The code fields are mutable static ints, not final constants, so they cannot serve as
 * switch labels.
 */
package com.didi.security.wireless;

public class DAQException extends Exception {
    
    public static int ERROR_NONE = 0;
    public static int ERROR_DEFAULT = 101;
    public static int ERROR_CODE_195 = 195;
    public static int ERROR_CODE_196 = 196;
    public static int ERROR_CODE_197 = 197;
    public static int ERROR_CODE_198 = 198;
    
    private static final long serialVersionUID = 3466003883368143973L;
    private int ecode;
    
    
    public DAQException(int ecode) {
        this.ecode = ecode;
    }

    public DAQException(int ecode, String message) {
        super(message);
        this.ecode = ecode;
    }

    public int getErrorCode()
    {
        return ecode;
    }


}
