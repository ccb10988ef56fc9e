/*
 * Mutable holder for an interceptor's output: the data payload plus a message and an integer code,
 * which stay null and zero unless set.
 */
package com.didi.dimina.starbox.module.jsbridge.gift;

public class InterceptorResult<T> {

    public InterceptorResult() {
    }

    public InterceptorResult(T data) {
        this.data = data;
    }

    public T data;

    public String message;

    public int dCode;

    @Override
    public String toString() {
        return "InterceptorResult{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", dCode=" + dCode +
                '}';
    }

}
