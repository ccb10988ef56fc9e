/*
 * Checks that a recognition start without the record permission returns START_WORK_RESULT_WORKING
 * from the singleton client. Once the main looper is idled, it reports exactly one error to the
 * listener, of record type with the permission code. The static workStatus is left at 0.
 */
package com.didi.speech.asr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionClientTest {

    @Test
    public void startWithoutRecordPermissionReportsRecordError() {
        // Each reported error becomes a pair of type and code, so both the count and the values
        // can be checked.
        final List<int[]> errors = new ArrayList<>();
        VoiceRecognitionClient client = VoiceRecognitionClient.getInstance(RuntimeEnvironment.getApplication());

        int result = client.startRecognition(new Intent(), new VoiceClientStatusChangeListener() {
            @Override
            public void onClientStatusChange(int status, Object obj) {
            }

            @Override
            public void onError(int errorType, int errorCode, Object excData) {
                errors.add(new int[]{errorType, errorCode});
            }
        });
        // Idling lets an error the client posts to the main looper reach the listener before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VoiceRecognitionClient.START_WORK_RESULT_WORKING, result);
        assertEquals(1, errors.size());
        assertEquals(VoiceRecognitionClient.ERROR_TYPE_RECORD, errors.get(0)[0]);
        assertEquals(VoiceRecognitionClient.ERROR_RECORD_PERMISSION, errors.get(0)[1]);
        assertEquals(0, VoiceRecognitionClient.workStatus);
    }
}
