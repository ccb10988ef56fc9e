/*
 * Passes one fixed router URL, whose url parameter is percent-encoded, to
 * DebugUtils2.logUrlParams; main only calls it.
 */
package com.didi.webx.util;

public final class TEKt {

    public static final void openWebPageLink() {

        String url = "onetravel://router/page/web?url=http%3A%2F%2Fwww.baidu.com%3Fage%3D12%26name%3Dtom";
        new DebugUtils2().logUrlParams(url);

    }

    public static void main(String[] args) {
        openWebPageLink();
    }


}
