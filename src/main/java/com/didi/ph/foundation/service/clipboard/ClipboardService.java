/*
 * Reads, writes and clears the system clipboard's text, and adds or removes listeners for changes
 * to its primary clip.
 */
package com.didi.ph.foundation.service.clipboard;

import java.util.ArrayList;

/**
 * The system clipboard.
 */
public interface ClipboardService {
    void setPrimaryContent(String text);

    String getPrimaryContent();

    ArrayList<String> getAllContent();

    void clearAllContent();

    void addPrimaryChangeListener(PrimaryChangeListener listener);

    void removePrimaryChangeListener(PrimaryChangeListener listener);
}
