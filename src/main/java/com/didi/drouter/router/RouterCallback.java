package com.didi.drouter.router;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told the outcome of a route once its target was started or handled.
 */
public interface RouterCallback {

    void onResult(@NonNull Result result);

    /**
     * For Activity targets started for a result: gets the result the Activity sets when it
     * finishes instead of the route outcome.
     */
    abstract class ActivityCallback implements RouterCallback {

        @Override
        public void onResult(@NonNull Result result) {
        }

        public abstract void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
