// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the parameters of setting a card's default business token.
package com.unionpay.tsmservice.request;

public class SetDefaultBusinessTokenRequestParams extends RequestParams {
    private String cardAID;
    private String businessToken;
    private String cardSN;

    public String getCardAID() {
        return cardAID;
    }

    public void setCardAID(String cardAID) {
        this.cardAID = cardAID;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public String getCardSN() {
        return cardSN;
    }

    public void setCardSN(String cardSN) {
        this.cardSN = cardSN;
    }
}
