package com.didi.commoninterfacelib.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Common base of the app's screens.
 */
public class TheOneBaseActivity extends FragmentActivity {
}
