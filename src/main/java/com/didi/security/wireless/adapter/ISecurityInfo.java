package com.didi.security.wireless.adapter;

/**
 * What the host app tells the security SDK about the signed-in user, and where the SDK reports
 * the result of its start.
 */
public interface ISecurityInfo {
    void onInit(int code);

    String getUid();

    String getTicket();

    String getPhone();
}
