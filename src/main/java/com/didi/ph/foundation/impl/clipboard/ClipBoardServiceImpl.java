/*
 * Wraps the system clipboard of the application context so callers can write plain text, read the
 * first item or every item of the primary clip as strings, clear the clip, and receive clip-change
 * events. Listeners live in one static list shared by all instances. This object registers itself
 * with ClipboardManager only when the first listener is added, and unregisters once the list is
 * empty. While registered, each system change event reaches every listener in the list along with
 * the current first-item text.
 */
package com.didi.ph.foundation.impl.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.clipboard.ClipboardService;
import com.didi.ph.foundation.service.clipboard.PrimaryChangeListener;

import java.util.ArrayList;

public class ClipBoardServiceImpl implements ClipboardManager.OnPrimaryClipChangedListener, ClipboardService {
    /**
     * Static, so listeners added through any instance are notified by whichever instance is
     * registered; whether it is empty decides whether this object is attached to the system
     * clipboard.
     */
    private static ArrayList<PrimaryChangeListener> sPrimaryChangeListeners = new ArrayList<>();

    /**
     * ClipboardManager calls this after addPrimaryChangeListener registered the instance; the clip
     * is re-read once per listener, so two listeners cause two getPrimaryContent reads.
     */
    @Override
    public void onPrimaryClipChanged() {
        if (sPrimaryChangeListeners != null && !sPrimaryChangeListeners.isEmpty()) {
            for (PrimaryChangeListener listener : sPrimaryChangeListeners) {
                listener.onPrimaryClipChanged(getPrimaryContent());
            }
        }
    }

    @Override
    public void setPrimaryContent(String text) {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label gives a single-item plain-text clip that replaces whatever the primary clip
        // held before.
        ClipData mClipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(mClipData);
    }

    @Override
    public String getPrimaryContent() {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboardManager.getPrimaryClip();
        // Returns "" when there is no clip, no item, or the first item has no text, so callers
        // never receive null.
        if (data != null && data.getItemCount() > 0) {
            CharSequence text = data.getItemAt(0).getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }

    @Override
    public ArrayList<String> getAllContent() {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = clipboardManager.getPrimaryClip();
        ArrayList<String> list = new ArrayList<>();
        // Each item becomes one entry in clip order, and items without text become ""; a
        // three-item clip whose middle item has no text yields [a, "", c], and an empty clipboard
        // yields an empty list.
        if (data != null && data.getItemCount() > 0) {
            for (int i = 0; i < data.getItemCount(); i++) {
                CharSequence text = data.getItemAt(i).getText();
                list.add(text != null ? text.toString() : "");
            }
        }
        return list;
    }

    @Override
    public void clearAllContent() {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // clearPrimaryClip exists from API 28; older versions overwrite the clip with an empty
        // plain-text clip, so afterwards getPrimaryContent returns "" on both paths.
        if (Build.VERSION.SDK_INT >= 28) {
            clipboardManager.clearPrimaryClip();
        } else {
            ClipData mClipData = ClipData.newPlainText(null, "");
            clipboardManager.setPrimaryClip(mClipData);
        }
    }

    @Override
    public void addPrimaryChangeListener(PrimaryChangeListener listener) {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (sPrimaryChangeListeners == null) {
            sPrimaryChangeListeners = new ArrayList<>();
        }
        // Registers only on the empty-to-non-empty transition, so the instance is attached once;
        // this check must run before the add below.
        if (sPrimaryChangeListeners.isEmpty()) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
        // Duplicates are not filtered: adding the same listener twice notifies it twice per change
        // and takes two removals.
        sPrimaryChangeListeners.add(listener);
    }

    @Override
    public void removePrimaryChangeListener(PrimaryChangeListener listener) {
        Context context = FoundationSDK.getApp();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        sPrimaryChangeListeners.remove(listener);
        // Detaches once the last listener is gone, pairing with the single registration in
        // addPrimaryChangeListener.
        if (sPrimaryChangeListeners.isEmpty()) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
    }
}
