/*
 * A progress dialog fragment that sets the module's own loading drawable when constructed.
 */
package com.didi.safety.god.ui;

import com.didi.safety.R;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

/**
 * Customizes the progress dialog
 */
public class SafetyGodProgressFragment extends ProgressDialogFragment {

    public SafetyGodProgressFragment() {
        setIndeterminateDrawable(R.drawable.safety_god_loading_progress_bar);
    }
}
