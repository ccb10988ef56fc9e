package com.didi.beatles.im.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat's activities: they build themselves in onActivityCreate and clean up in
 * onActivityDestroy.
 */
public abstract class IMBaseActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    @Override
    protected final void onDestroy() {
        onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onActivityBackPressed();
    }

    public abstract void onActivityCreate(@Nullable Bundle savedInstanceState);

    public void onActivityDestroy() {
    }

    /** Back closes the page unless a subclass decides otherwise. */
    public void onActivityBackPressed() {
        finish();
    }
}
