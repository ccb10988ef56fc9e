// Stand-in for the KOP gateway client SDK (not available): the answer to one request.
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;

public interface IHttpListener<T> {

    default void onSuccess(T data) {
    }

    default void onFailure(ErrorBean<?> errorBean) {
    }
}
