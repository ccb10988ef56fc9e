/*
 * Collects card, device and order fields into one JSON object through setters, then encrypts the
 * object's text with an AES key the caller supplies, using LianLianEncryptUtils. The setters can
 * run in any order. Calling a setter again overwrites its key. Only the fields set before
 * encryptWithAES are in the encrypted text.
 */
package com.didi.payment.creditcard.global.model;

import android.content.Context;
import android.os.Build;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

import org.json.JSONObject;

/**
 * What the gateway's risk check reads of a card sign, sent encrypted like the card itself.
 */
public class GlobalRiskInfo {
    private final JSONObject json = new JSONObject();

    /**
     * JSON errors are swallowed, so no setter ever throws. With Android's JSONObject, a null value
     * removes the key instead of storing it.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignore) {
        }
    }

    public void setBankCardNo(String cardNo) {
        put("bankCardNo", cardNo);
    }

    /** The first six and last four digits. */
    public void setCardNoPrefixSuffix(String cardNo) {
        // Null is treated as empty. All whitespace is stripped, so "4111 1111 1111 1111" gives
        // prefix "411111" and suffix "1111".
        String number = cardNo == null ? "" : cardNo.replaceAll("\\s", "");
        // With fewer than 10 digits nothing is written, and values from an earlier call stay in
        // place.
        if (number.length() >= 10) {
            put("cardNoPrefix", number.substring(0, 6));
            put("cardNoSuffix", number.substring(number.length() - 4));
        }
    }

    public void setBankAccountName(String name) {
        put("bankAccountName", name);
    }

    public void setValidDate(String validDate) {
        put("validDate", validDate);
    }

    public void setCvv2(String cvv) {
        put("cvv2", cvv);
    }

    public void setStayTime(String stayTime) {
        put("stayTime", stayTime);
    }

    /**
     * The context must be non-null, because its package name is read directly.
     */
    public void setBaseRiskParam(Context context) {
        put("packageName", context.getPackageName());
        put("model", Build.MODEL);
        put("osVersion", Build.VERSION.RELEASE);
    }

    public void setBankCardType(String cardType) {
        put("bankCardType", cardType);
    }

    public void setIsOcr(boolean isOcr) {
        put("isOcr", isOcr);
    }

    public void setOcrContent(String ocrContent) {
        put("ocrContent", ocrContent);
    }

    public void setBindType(String bindType) {
        put("bindType", bindType);
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public void setProductLine(String productLine) {
        put("productLine", productLine);
    }

    public void setSignAfterOrder(boolean signAfterOrder) {
        put("signAfterOrder", signAfterOrder);
    }

    /**
     * Serializes the JSON at call time, so later setter calls do not change text that was already
     * encrypted.
     */
    public String encryptWithAES(String key) {
        return LianLianEncryptUtils.encryptWithAES(json.toString(), key);
    }
}
