package com.didi.webx;

import com.didi.webx.net.ApiRepository;

import java.io.IOException;

import localserver.LinkService;

/**
 * The one link service of the tests: the webx SDK binds its client to BASE_URL on its first
 * request and keeps it for the run, so every test that converts links uses this service.
 */
public final class SharedLinkService {
    private static LinkService service;

    private SharedLinkService() {
    }

    public static synchronized LinkService get() throws IOException {
        if (service == null) {
            service = new LinkService();
            ApiRepository.setBASE_URL(service.baseUrl());
        }
        return service;
    }
}
