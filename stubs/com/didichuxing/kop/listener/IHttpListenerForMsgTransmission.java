// Stand-in for the KOP gateway client SDK (not available): the answer to one request, success
// carrying the whole response envelope. a = failure, b = success (default to onFailure/onSuccess).
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;

public interface IHttpListenerForMsgTransmission<T> {

    default void a(ErrorBean<?> errorBean) {
        onFailure(errorBean);
    }

    default void b(ResponseBean<T> response) {
        onSuccess(response);
    }

    default void onSuccess(ResponseBean<T> response) {
    }

    default void onFailure(ErrorBean<?> errorBean) {
    }
}
