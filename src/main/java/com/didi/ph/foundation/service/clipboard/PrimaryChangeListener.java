package com.didi.ph.foundation.service.clipboard;

public interface PrimaryChangeListener {
    /** Called with the clipboard's new primary text. */
    void onPrimaryClipChanged(String content);
}
