/*
 * Wraps a chain's result, which may be null; for a result of true, toString gives Response(true).
 */
package com.didi.drn.util.interceptor;

/**
 * What an interceptor chain answers.
 */
public final class Response<T> {
    public final T result;

    public Response(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "Response(" + result + ")";
    }
}
