package com.didi.greatwall.protocol;

/**
 * Base of the procedures: they override what they use.
 */
public abstract class AbsComponent implements Component {

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
