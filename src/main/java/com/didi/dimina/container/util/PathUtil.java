package com.didi.dimina.container.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Paths inside a mini program's package.
 */
public class PathUtil {

    /**
     * Resolves a path relative to a page ("./a.png", "../img/a.png") against the page's own path,
     * e.g. "/pages/index/index.html" and "../img/a.png" give "/pages/img/a.png".
     */
    public static String resolveRelativePath(String pagePath, String relativePath) throws URISyntaxException {
        URI page = new URI(null, null, pagePath, null);
        return page.resolve(new URI(null, null, relativePath, null)).getPath();
    }
}
