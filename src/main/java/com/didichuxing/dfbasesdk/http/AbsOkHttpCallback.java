package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Answer of a JSON post made through DFApi: the parsed result or the failure. */
public abstract class AbsOkHttpCallback<T extends BaseInnerResult> {

    public abstract void onSuccess(T result);

    public abstract void onFailed(int code, String message);

    /** The result type named by the subclass. */
    public Type getResultType() {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return BaseInnerResult.class;
    }
}
