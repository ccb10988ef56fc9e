package com.didi.dimina.container.messager.jsmodule;

import com.didi.dimina.container.DMMina;

/**
 * Base of a mini program's bridge modules: one instance per mini program, made on first call
 * (or at launch when its annotation asks for it) and destroyed with the mini program.
 */
public class BaseServiceModule {

    protected final DMMina mDimina;

    public BaseServiceModule(DMMina dimina) {
        mDimina = dimina;
    }

    public DMMina getDMMina() {
        return mDimina;
    }

    public void onDestroy() {
    }
}
