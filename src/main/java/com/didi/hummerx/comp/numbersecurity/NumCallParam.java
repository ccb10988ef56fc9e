package com.didi.hummerx.comp.numbersecurity;

/**
 * One protected call: the binding (its id and the bind data the server gave), the business, and
 * the caller's number, role and token.
 */
public class NumCallParam {
    public String bindData;
    public String bindId;
    public int bizId;
    public String callerTel;
    public int callerRole;
    public String token;

    /** Told how preparing the binding ended. */
    public interface PreCallback {
        /** The number-protection service is off for this binding: nothing was bound. */
        void onSkip();

        void onSuccess();

        void onFailure();
    }
}
