/*
 * Opens the share panel through ShareBuilder and checks two entries: copy-link ends in the
 * clipboard and SMS ends in an SMSTO intent, each reported to the callback as complete. It also
 * checks that a panel does not survive activity recreation. info fills one entry with a fixed
 * title, URL, phone and message; tap finds that entry's item by id, clicks it, and idles the main
 * looper so the result is delivered.
 */
package com.didi.onekeyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {
    /**
     * Holds callback outcomes in arrival order; the first tap's result is read at index 0 and the
     * second's at index 1.
     */
    private final List<String> results = new ArrayList<>();

    private final ICallback.IH5ShareCallback callback = new ICallback.IH5ShareCallback() {
        // onRefresh records nothing, so only cancel, complete and error outcomes show in results.
        @Override public void onRefresh() { }
        @Override public void onCancel(SharePlatform platform) { results.add("cancel"); }
        @Override public void onComplete(SharePlatform platform) { results.add("complete:" + platform); }
        @Override public void onError(SharePlatform platform) { results.add("error:" + platform); }
    };

    private static OneKeyShareInfo info(SharePlatform platform) {
        OneKeyShareInfo info = new OneKeyShareInfo();
        info.platform = platform;
        // customName is the platform's own name, and it also feeds the item id that tap looks up.
        info.customName = platform.getPlatformName();
        info.title = "Ride";
        info.content = "Come along";
        info.url = "http://127.0.0.1/share/ride";
        info.phone = "13800138000";
        info.smsMessage = "Join my ride";
        return info;
    }

    private static void tap(ShareFragment fragment, OneKeyShareInfo info) {
        // The id is formed as the platform id plus the hash of customName, the scheme the test
        // expects for each entry in the panel.
        View item = fragment.getView().findViewById(info.platform.getPlatformId() + info.customName.hashCode());
        assertNotNull("panel shows " + info.platform, item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelSharesByClipboardAndSms() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OneKeyShareInfo copy = info(SharePlatform.COPY_LINK);
        OneKeyShareInfo sms = info(SharePlatform.SYSTEM_MESSAGE);
        ArrayList<OneKeyShareInfo> list = new ArrayList<>();
        list.add(copy);
        list.add(sms);

        // Both entries go into one list, so the panel offers copy-link and SMS together.
        ShareFragment fragment = ShareBuilder.showShareList(activity, list, callback);
        shadowOf(Looper.getMainLooper()).idle();
        tap(fragment, copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/share/ride", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("complete:COPY_LINK", results.get(0));

        // A fresh panel is shown for the SMS tap instead of reusing the first fragment.
        fragment = ShareBuilder.showShareList(activity, list, callback);
        shadowOf(Looper.getMainLooper()).idle();
        tap(fragment, sms);
        // getNextStartedActivity consumes the intent. The SMS share is checked as ACTION_SENDTO
        // with an smsto: URI and the body in the sms_body extra, without any app to receive it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:13800138000", intent.getData().toString());
        assertEquals("Join my ride", intent.getStringExtra("sms_body"));
        assertEquals("complete:SYSTEM_MESSAGE", results.get(1));
    }

    @Test
    public void panelRecreatedWithTheActivityCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<OneKeyShareInfo> list = new ArrayList<>();
        list.add(info(SharePlatform.COPY_LINK));
        ShareBuilder.showShareList(controller.get(), list, callback);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity with its saved state, and the loop checks
        // every fragment the rebuilt manager holds.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse("no empty panel after recreation", f instanceof ShareFragment);
        }
    }
}
