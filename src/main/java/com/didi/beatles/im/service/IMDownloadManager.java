/*
 * Service manager bound to the shared provider, adding no members.
 */
package com.didi.beatles.im.service;

public class IMDownloadManager extends IMBaseProvider {

    public IMDownloadManager(IMServiceProvider provider) {
        super(provider);
    }
}
