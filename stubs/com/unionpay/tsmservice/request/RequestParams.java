// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the base of the service's request parameters.
package com.unionpay.tsmservice.request;

public class RequestParams {
}
