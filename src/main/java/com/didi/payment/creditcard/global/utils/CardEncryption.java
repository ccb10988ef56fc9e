/*
 * Builds the encrypted payloads sent when a card is added. A single shared instance reads one AES
 * key and one RSA public key from GlobalEncryptKeyInfo when it is created. encryptCardInfo and
 * encryptRiskInfo put the card number, expiry and security code into model objects and encrypt
 * them with that AES key. encryptAesKeyWithRsa wraps the same AES key with the RSA key.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.creditcard.global.model.GlobalBankCardInfo;
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;
import com.didi.payment.creditcard.global.model.GlobalRiskInfo;
import com.didi.payment.creditcard.global.model.SignCardParam;

public class CardEncryption {
    /**
     * Created lazily by getInstance; after that, every caller shares the same pair of keys.
     */
    private static CardEncryption instance = null;
    private GlobalEncryptKeyInfo encryptKeyInfo = new GlobalEncryptKeyInfo();

    private String mLocalAesKey;
    private String mLocalRsAKey;

    private CardEncryption() {
        mLocalAesKey = encryptKeyInfo.getAESKey();
        mLocalRsAKey = encryptKeyInfo.getRSAPublicKey();
    }

    public static CardEncryption getInstance() {
        if (null == instance) {
            instance = new CardEncryption();
        }
        return instance;
    }

    /**
     * The result matches only payloads from this same instance, because it wraps the AES key those
     * payloads were encrypted with.
     */
    public String encryptAesKeyWithRsa() {
        return encryptKeyInfo.encryptWithRSA(mLocalAesKey, mLocalRsAKey);
    }

    public String encryptCardInfo(String cardNo, String expDate, String safeCode) {
        String validYear = getValidYear(expDate);
        String validMonth = getValidMonth(expDate);
        GlobalBankCardInfo encryptBankInfo = new GlobalBankCardInfo();
        encryptBankInfo.setCvc(safeCode);
        encryptBankInfo.setExpirationMonth(validMonth);
        encryptBankInfo.setExpirationYear(validYear);
        encryptBankInfo.setNumber(cardNo);
        return encryptBankInfo.encryptWithAES(mLocalAesKey);
    }

    public String encryptRiskInfo(Context context, String cardNo, String expDate, String safeCode, int cardType,
                                  boolean isOcr, String ocrContent, long stayTime, SignCardParam param) {
        GlobalRiskInfo riskInfo = new GlobalRiskInfo();
        riskInfo.setBankCardNo(cardNo);
        riskInfo.setCardNoPrefixSuffix(cardNo);
        riskInfo.setBankAccountName("didi");
        // Year comes before month, so "05/26" becomes "202605".
        String validDate = getValidYear(expDate) + getValidMonth(expDate);
        riskInfo.setValidDate(validDate);
        riskInfo.setCvv2(safeCode);
        riskInfo.setStayTime(stayTime + "");

        riskInfo.setBaseRiskParam(context);
        riskInfo.setBankCardType(cardType + "");
        riskInfo.setIsOcr(isOcr);
        riskInfo.setOcrContent(ocrContent);

        // When param is null, the bind type, order id, product line and sign-after-order flag all
        // stay unset.
        if (null != param) {
            if (param.bindType > 0) {
                riskInfo.setBindType(param.bindType + "");
            }else {
                // A bind type of zero or below is replaced by "5".
                riskInfo.setBindType("5");
            }

            if (!TextUtils.isEmpty(param.orderId)) {
                riskInfo.setOrderId(param.orderId);
            }

            if (!TextUtils.isEmpty(param.productLine)) {
                riskInfo.setProductLine(param.productLine);
            }

            if (param.isSignAfterOrder) {
                riskInfo.setSignAfterOrder(param.isSignAfterOrder);
            }
        }

        return riskInfo.encryptWithAES(mLocalAesKey);
    }

    /**
     * Reads a four-character expiry as MMYY and puts "20" before the year, so "05/26" gives
     * "2026". Any other length, including empty or null input, returns "".
     */
    private String getValidYear(String expDate) {
        expDate = stripSeparators(expDate);
        if (expDate.length() == 4) {
            String year = expDate.substring(2, 4);
            return "20" + year;
        }
        return "";
    }

    private String getValidMonth(String expDate) {
        expDate = stripSeparators(expDate);
        if (expDate.length() == 4) {
            return expDate.substring(0, 2);
        }
        return "";
    }

    /**
     * Null or empty input becomes "", so the length checks never see null. Whitespace survives the
     * strip, so "05 26" stays five characters long and gives no date.
     */
    private String stripSeparators(String inputString) {
        if (TextUtils.isEmpty(inputString)) return "";
        return GlobalCreditCardFormatter.stripNonWordChars(inputString);
    }
}
