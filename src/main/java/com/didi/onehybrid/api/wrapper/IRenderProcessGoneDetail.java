package com.didi.onehybrid.api.wrapper;

public interface IRenderProcessGoneDetail extends IOrigin {
    /**
     * Both getters return primitives, so neither can yield null.
     */
    public boolean didCrash();

    /**
     *  Returns renderer priority tied to the terminated renderer's bindings.
     */
    public int getRendererPriority();

}
