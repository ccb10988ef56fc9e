// Stand-in for the script engine's (Hummer) invoker base class: creates, keeps and calls one
// component's native instances for a context (see HummerContext).
package com.didi.hummer.render.component.view;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.pool.ObjectPool;

public abstract class BaseInvoker<T> {

    protected HummerContext mHummerContext;
    protected ObjectPool mInstanceManager;

    public abstract String getName();

    protected abstract T createInstance(JSValue jsValue, Object[] params);

    protected abstract Object invoke(T instance, String methodName, Object[] params);

    public void attach(HummerContext context, ObjectPool instanceManager) {
        mHummerContext = context;
        mInstanceManager = instanceManager;
    }

    public Object onInvoke(long objID, String methodName, Object[] params) {
        if ("constructor".equals(methodName)) {
            T instance = createInstance(new JSValue(objID), params);
            mInstanceManager.put(objID, instance);
            return null;
        }
        if ("destructor".equals(methodName)) {
            Object instance = mInstanceManager.remove(objID);
            if (instance instanceof HMBase) {
                ((HMBase) instance).onDestroy();
            }
            return null;
        }
        T instance = objID == 0 ? null : mInstanceManager.<T>get(objID);
        return invoke(instance, methodName, params);
    }
}
