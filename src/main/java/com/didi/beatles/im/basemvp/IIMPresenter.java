/*
 * Presenter base that keeps the attached view twice, as a strong field and as a weak reference;
 * getView reads the weak reference while isViewAttached and getMView read the strong field.
 */
package com.didi.beatles.im.basemvp;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public class IIMPresenter<V extends IIMView> implements LifecycleObserver {

    @Nullable
    private V mView;

    private WeakReference<V> mWeakReference;

    @Nullable
    public final V getView(){
        return mWeakReference != null ? mWeakReference.get() : null;
    }

    @Nullable
    public final V getMView(){
        return mView;
    }

    /**
     * Changes only the strong field, so getView keeps returning whatever attachView last stored.
     */
    public final void setMView(@Nullable V v){
        mView = v;
    }

    public final void attachView(V iimView) {
        mView = iimView;
        mWeakReference = new WeakReference<>(iimView);
    }

    public final void detachView() {
        mView = null;
        if (mWeakReference != null) {
            if (mWeakReference != null) {
                mWeakReference.clear();
            }
            mWeakReference = null;
        }
    }

    public final boolean isViewAttached() {
        return mView != null;
    }

}
