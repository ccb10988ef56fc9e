package com.didichuxing.diface.core.MVP;

/** Presenter side of the MVP pairing: holds the view it drives. */
public class BasePresenter<V extends IView> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
