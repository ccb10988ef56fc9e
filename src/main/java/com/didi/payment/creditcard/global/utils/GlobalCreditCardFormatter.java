/*
 * Static helpers that reshape card numbers and expiry dates as plain strings; they share no state
 * and can be called in any order.
 */
package com.didi.payment.creditcard.global.utils;

public class GlobalCreditCardFormatter {

    public static String formatWithSpaces(String cardNumber) {
        // Puts a space after each four digits that another digit follows, so "1234567890123456"
        // becomes "1234 5678 9012 3456".
        return cardNumber.replaceAll("\\d{4}(?=\\d)", "$0 ")
                .replaceFirst("\\d{4}(?=\\d)", "$0 ")
                .replaceFirst("\\d{6}", "$0 ");
    }

    public static String maskCardNumber(String cardNumber) {
        // Keeps the first six and last four characters with nothing between them, so
        // "1234567890123456" gives "1234563456"; null or shorter input gives "".
        if (cardNumber == null || cardNumber.length() < 10) {
            return "";
        } else {
            int length = cardNumber.length();
            return cardNumber.substring(0, 6).concat(cardNumber.substring(length - 4));
        }
    }

    public static String formatWithSlashes(String expDate) {
        // "1225" becomes "12/25".
        return expDate.replaceAll("\\d{2}(?=\\d)", "$0/");
    }

    public static String stripNonWordChars(String input) {
        return input.replaceAll("[^\\w\\s]", "");
    }

}
