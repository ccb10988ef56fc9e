package com.didi.safety.onesdk.business.callback;

import com.didi.safety.onesdk.callback.RecordCallback;

/** Events of recording a clip on a detect page. */
public interface IVideoCallback {

    void onStartRecord();

    void onRecordResult(RecordCallback.RecordResult result);
}
