/*
 * Reply with only the errno, error and requestid fields of BaseResponse.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class ActiveBizAccountResponse extends BaseResponse {
}
