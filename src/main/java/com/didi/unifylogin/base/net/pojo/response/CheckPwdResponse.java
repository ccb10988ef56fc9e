/*
 * Response carrying a status field, compared with HAVE_PWD or NO_PWD.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class CheckPwdResponse extends BaseResponse {
    public static final int HAVE_PWD = 1;
    public static final int NO_PWD = 0;

    /**
     * 是否有密码
     */

    public int status;
}
