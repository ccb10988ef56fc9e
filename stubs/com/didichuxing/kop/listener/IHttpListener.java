// Stand-in for the KOP gateway client SDK (not available): the answer to one request.
// a = failure, b = success; they default to onFailure/onSuccess so callers may implement either pair.
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;

public interface IHttpListener<T> {

    default void a(ErrorBean<?> errorBean) {
        onFailure(errorBean);
    }

    default void b(T data) {
        onSuccess(data);
    }

    default void onSuccess(T data) {
    }

    default void onFailure(ErrorBean<?> errorBean) {
    }
}
