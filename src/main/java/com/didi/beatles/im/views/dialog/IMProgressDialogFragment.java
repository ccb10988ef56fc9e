/*
 * Shows a spinner with the text last given to setContent.
 */
package com.didi.beatles.im.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.beatles.im.R;

/**
 * Loading dialog: a spinner and a text.
 */
public class IMProgressDialogFragment extends IMBaseDialogFragment {
    private String content;

    /**
     * The text is read only when the view is built, so it must be set before the dialog shows;
     * cancelable goes straight to setCancelable.
     */
    public void setContent(String content, boolean cancelable) {
        this.content = content;
        setCancelable(cancelable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_progress_dialog, container, false);
        ((TextView) root.findViewById(R.id.im_progress_text)).setText(content);
        return root;
    }
}
