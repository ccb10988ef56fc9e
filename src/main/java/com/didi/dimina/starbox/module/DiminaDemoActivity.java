/*
 * Shows a screen with one line of text naming the app and the Dimina SDK version. start() launches
 * it from any activity, and onCreate builds the text view in code instead of inflating a layout.
 */
package com.didi.dimina.starbox.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.starbox.R;

/**
 * The toolbox's demo screen: which container the app runs.
 */
public class DiminaDemoActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DiminaDemoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The text reads app name, a middle-dot separator, then the SDK version the container
        // reports.
        text.setText(getString(R.string.dm_kit_app_name) + " · Dimina " + Dimina.getSdkVersion());
        setContentView(text);
    }
}
