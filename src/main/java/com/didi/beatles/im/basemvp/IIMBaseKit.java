/*
 * Pairs a view with a presenter: either may be supplied through the setters beforehand, and init
 * fills any still-null one from the subclass factory hooks before handing both to bind. destroy
 * only forwards to unBind and leaves both references in place.
 */
package com.didi.beatles.im.basemvp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class IIMBaseKit<V extends IIMView, P extends IIMPresenter<?>> {

    @Nullable
    private V view;
    @Nullable
    private P presenter;

    @Nullable
    public final P getPresenter() {
        return presenter;
    }

    @Nullable
    public final V getView() {
        return view;
    }

    public final void setPresenter(@Nullable P p) {
        presenter = p;
    }

    public final void setView(@Nullable V v) {
        view = v;
    }

    /**
     * Calling init again reuses the existing pair and simply calls bind once more.
     */
    public final void init() {
        if (view == null) {
            view = onCreateView();
        }
        if (presenter == null) {
            presenter = onCreatePresenter();
        }
        bind(view, presenter);
    }

    public final void destroy() {
        unBind();
    }

    public abstract void bind(@Nullable V view, @Nullable P presenter);

    public abstract void unBind();

    @NotNull
    public abstract V onCreateView();

    @NotNull
    public abstract P onCreatePresenter();
}
