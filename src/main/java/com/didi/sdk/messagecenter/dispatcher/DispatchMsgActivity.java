package com.didi.sdk.messagecenter.dispatcher;

import android.app.Activity;
import android.os.Bundle;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.ExternalMessage;

/**
 * Opened by a clicked message-centre notification: hands the message to the subscribers as a
 * click and closes.
 */
public class DispatchMsgActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("message") != null) {
            MessageCenter.dispatchExternal(extras.getString("message"), extras.getString("push_type"), ExternalMessage.Action.CLICK);
        }
        finish();
    }
}
