package com.garmetro.finance.dcep.net;

import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

/**
 * Answer of one gateway request, on the main thread: success (errorCode 0), failure (another code)
 * or error (no answer).
 */
public interface IDcepResponseListener<T> {

    void onSuccess(DcepUnifyResponse<T> result);

    void onFailure(DcepUnifyResponse<T> result);

    void onError(String msg);
}
