package com.didi.sdk.view;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialog fragments; subclasses build their own content in onCreateView.
 */
public class BaseDialogFragment extends DialogFragment {
}
