// Stand-in for the KOP gateway client SDK (not available): the answer to one request, success
// carrying the whole response envelope.
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;

public interface IHttpListenerForMsgTransmission<T> {

    default void onSuccess(ResponseBean<T> response) {
    }

    default void onFailure(ErrorBean<?> errorBean) {
    }
}
