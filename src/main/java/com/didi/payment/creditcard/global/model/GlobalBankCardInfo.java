/*
 * Holds a card's number, CVC, expiry month and expiry year as strings set through setters. It
 * packs all four into one JSON object and passes that, with a key supplied by the caller, to
 * LianLianEncryptUtils.encryptWithAES.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalBankCardInfo {
    private String number;
    private String cvc;
    private String expirationMonth;
    private String expirationYear;

    /**
     * Fields start as empty strings, so any value never set still goes into the JSON as an empty
     * entry.
     */
    public GlobalBankCardInfo() {
        this.number = "";
        this.cvc = "";
        this.expirationMonth = "";
        this.expirationYear = "";
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }


    public String encryptWithAES(String publicKey) {
        JSONObject json = new JSONObject();
        String encriptString = null;
        try {
            json.put("number", number);
            json.put("cvc", cvc);
            json.put("expirationMonth", expirationMonth);
            json.put("expirationYear", expirationYear);
            encriptString = LianLianEncryptUtils.encryptWithAES(json.toString(), publicKey);
        } catch (JSONException e) {
        }
        // Returns null if building the JSON throws JSONException, because encriptString is only
        // assigned after all four puts succeed.
        return encriptString;
    }

}
