package com.didichuxing.foundation.net.http;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
    GET, POST, PUT, PATCH, DELETE, HEAD
}
