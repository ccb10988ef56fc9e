package com.didi.sdk.fastframe.presenter;

import android.content.Context;

import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.view.IView;

import java.lang.reflect.InvocationTargetException;

/**
 * A presenter bound to its view; it makes its models through {@link #getModel}.
 */
public class BasePresenter implements IPresenter {

    protected Context mContext;
    protected IView mBaseView;

    public BasePresenter(Context context, IView view) {
        mContext = context;
        mBaseView = view;
    }

    /**
     * A new model of the given class, made with its (Context) constructor.
     */
    protected <T extends IModel> T getModel(Context context, Class<T> modelClass) {
        try {
            return modelClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(modelClass + " needs a public (Context) constructor", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
