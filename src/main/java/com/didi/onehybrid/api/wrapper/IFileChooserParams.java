/*
 * Describes a file-chooser request: accepted types, capture flag, title, filename hint and mode,
 * plus createIntent to build the picker Intent and parseResult to turn its result code and Intent
 * into Uris.
 */
package com.didi.onehybrid.api.wrapper;

import android.content.Intent;
import android.net.Uri;

import org.jetbrains.annotations.Nullable;

public interface IFileChooserParams extends IOrigin {
    @Nullable
    public String[] getAcceptTypes();

    /** Whether the <input> has the "capture" attribute set.*/
    public boolean isCaptureEnabled();

    @Nullable
    public CharSequence getTitle();

    @Nullable
    public String getFilenameHint();

    public int getMode();

    @Nullable
    public Intent createIntent();
    @Nullable
    public Uri[] parseResult(int resultCode, @Nullable Intent intent);
}
