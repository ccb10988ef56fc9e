package com.didi.webx;

import java.io.IOException;

import localserver.LinkService;

/**
 * The one link service of the tests: the webx SDK reads its base URL (setting webx.api.baseUrl)
 * once and keeps its client for the run, so every test that converts links uses this service.
 */
public final class SharedLinkService {
    private static LinkService service;

    private SharedLinkService() {
    }

    public static synchronized LinkService get() throws IOException {
        if (service == null) {
            service = new LinkService();
            System.setProperty("webx.api.baseUrl", service.baseUrl());
        }
        return service;
    }
}
