package com.didi.express.ps_foundation.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
