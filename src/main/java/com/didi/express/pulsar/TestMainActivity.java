/*
 * Shows one screen built from the activity_test_main layout and adds no behavior of its own.
 */
package com.didi.express.pulsar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TestMainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calling super first lets AppCompatActivity set up its window before the layout is
        // inflated into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
    }
}
