// Stand-in for the vendor push SDK notification message (not served).
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String skipContent;

    public String getSkipContent() { return skipContent; }

    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }
}
