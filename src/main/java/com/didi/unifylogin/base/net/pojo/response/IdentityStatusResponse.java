/*
 * Response with an identity status field, checked against STATUS_OK (0).
 */
package com.didi.unifylogin.base.net.pojo.response;

public class IdentityStatusResponse extends BaseResponse {
    public static final int STATUS_OK = 0;
    public int status;
}
