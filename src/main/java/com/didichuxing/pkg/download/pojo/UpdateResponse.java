/*
 * Reply envelope: errno and errmsg alongside the UpdateBean payload.
 */
package com.didichuxing.pkg.download.pojo;

/**
 * getUpdates 接口返回
 */
public class UpdateResponse {

    public int errno;

    public String errmsg;

    public UpdateBean data;
}
