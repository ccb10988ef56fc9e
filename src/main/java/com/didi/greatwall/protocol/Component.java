package com.didi.greatwall.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * A procedure the host starts by its alias (the service registry binds the implementations):
 * onCreate with the host's arguments and listener, onResume when it is to run, onDestroy at the
 * end.
 */
public interface Component {
    void onCreate(Context context, Bundle args, ComponentListener listener);

    void onResume();

    void onDestroy();
}
