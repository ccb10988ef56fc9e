/*
 * Checks four device services (clipboard, contact picking, keyboard, photo viewer) under
 * Robolectric, where system services, started activities and window views are shadows the tests
 * can read back. Service answers go into Result, a callback that appends successes and failures to
 * one list, so a test checks their order and count in one place. The contact tests follow two
 * hops: pickContact starts TranslucentActivity, that activity starts the pick intent for a result,
 * and the picked URI is answered by the Contacts provider registered under the contacts authority.
 * The photo viewer tests count the views held by the activity's window manager before and after.
 */
package com.didi.ph.foundation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.didi.ph.foundation.impl.contact.TranslucentActivity;
import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.clipboard.ClipboardService;
import com.didi.ph.foundation.service.contact.ContactData;
import com.didi.ph.foundation.service.contact.ContactsService;
import com.didi.ph.foundation.service.keyboard.KeyboardService;
import com.didi.ph.foundation.service.media.PhotoViewerService;
import com.didi.ph.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The device helpers, reached through the service loader as their callers reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /** Records a service callback. */
    static class Result<T> implements Callback<T> {
        /**
         * Successes and failures share this list in arrival order. A Void success is stored as
         * null, and a failure as one string: onFail(1001, "x") adds "1001 x", so a test compares a
         * failure with a single string.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void onSuccess(T t) {
            values.add(t);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            values.add(errCode + " " + errMsg);
        }
    }

    /** The contacts provider's answers for one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, and MatrixCursor.addRow throws unless the
            // row has exactly one value per column. So a contact query must ask for two columns
            // (id, then name) and a phone query for one.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The picked URI, CONTENT_URI with "7" appended, has the path /contacts/7 and answers
            // contact 7. Any other query answers the number only when its first selection argument
            // is "7", and otherwise gets an empty cursor; a null argument array takes the empty
            // branch.
            if (uri.getPath().startsWith("/contacts/")) {
                cursor.addRow(new Object[]{"7", "Li Lei"});
            } else if (args != null && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"13800000000"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test its own application, so grants, registered intents and the
        // started-activity queue from one test are gone in the next; the SDK is initialised with
        // it each time.
        app = RuntimeEnvironment.getApplication();
        FoundationSDK.init(app, null);
    }

    @Test
    public void clipboardKeepsTextAndTellsListeners() {
        ClipboardService clipboard = ServiceLoader.load(ClipboardService.class);
        List<String> changes = new ArrayList<>();
        // Every change is collected, but only the last is checked, so extra notifications before
        // it would not fail the test.
        clipboard.addPrimaryChangeListener(changes::add);

        clipboard.setPrimaryContent("order O-1");

        assertEquals("order O-1", clipboard.getPrimaryContent());
        assertEquals("order O-1", changes.get(changes.size() - 1));
        clipboard.clearAllContent();
        // A cleared clipboard reads as the empty string, not null.
        assertEquals("", clipboard.getPrimaryContent());
    }

    @Test
    public void clipboardHoldingALinkReadsAsEmptyText() {
        ClipboardManager manager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set through the system ClipboardManager, not the service, and holds a URI
        // rather than text; the service must still answer "" for it.
        manager.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/1")));

        assertEquals("", ServiceLoader.load(ClipboardService.class).getPrimaryContent());
    }

    @Test
    public void contactPickerAnswersThePickedContact() {
        // Grants the read-contacts permission to the application so reading the picked contact is
        // not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers Contacts under the contacts authority, so resolver queries on contact URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A resolvable activity for the pick intent (action PICK, contacts type) makes the package
        // manager report a contacts app; the next test registers none and gets the failure path.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.contacts";
        picker.activityInfo.name = "Picker";
        Intent pick = new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, picker);
        Result<ContactData> result = new Result<>();

        ServiceLoader.load(ContactsService.class).pickContact(result);
        // pickContact answers through the callback. What it does here is start
        // TranslucentActivity, whose intent is taken from the application's queue and used to
        // build and set up that activity.
        Intent host = shadowOf(app).getNextStartedActivity();
        TranslucentActivity activity = Robolectric.buildActivity(TranslucentActivity.class, host).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The translucent activity starts the pick intent for a result, which its shadow records.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Delivers the contacts URI ending in 7 as an OK result. The provider answers that URI
        // with id "7" and the name, and answers the number only to a query whose first argument is
        // "7".
        shadow.receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // The first recorded value must be the ContactData; a failure string there would make this
        // cast throw.
        ContactData contact = (ContactData) result.values.get(0);
        assertEquals("Li Lei", contact.name);
        assertEquals("13800000000", contact.phone);
        // The helper activity finishes itself once it has answered.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactPickWithoutAContactsAppFailsAndTheNextPickStillRuns() {
        // No resolve info is registered here, so the pick intent has no handler and each pick
        // fails with code 0 and the text compared below.
        ContactsService contacts = ServiceLoader.load(ContactsService.class);
        Result<ContactData> first = new Result<>();
        Result<ContactData> second = new Result<>();

        contacts.pickContact(first);
        // Each pick starts its own TranslucentActivity, built here from the intent the application
        // queued.
        TranslucentActivity activity = Robolectric.buildActivity(TranslucentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The second pick comes after the first has failed and its activity is finishing. It must
        // still start a new activity and answer its own callback.
        contacts.pickContact(second);
        Robolectric.buildActivity(TranslucentActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        assertTrue(activity.isFinishing());
        // A one-element list prints as "[code text]", so these check that each callback got
        // exactly one failure and nothing else.
        assertEquals("[0 用户取消]", first.values.toString());
        assertEquals("[0 用户取消]", second.values.toString());
    }

    @Test
    public void keyboardShowsForAViewAndRefusesToHideWhenNoneIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The EditText is made the content view so it is attached to the activity's window before
        // the keyboard is asked to show for it.
        EditText input = new EditText(activity);
        activity.setContentView(input);
        KeyboardService keyboard = ServiceLoader.load(KeyboardService.class);
        Result<Void> shown = new Result<>();
        Result<Void> hidden = new Result<>();

        keyboard.showKeyboard(input, shown);
        keyboard.hideKeyboard(hidden);

        assertEquals(1, shown.values.size());
        // showKeyboard reports success once, with null as the Void value.
        assertEquals(null, shown.values.get(0));
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The shadow input method manager has the soft input as visible, yet the service's
        // isKeyboardShow answers false. hideKeyboard follows that answer and fails with code 1001.
        assertFalse(keyboard.isKeyboardShow());
        assertEquals("1001 无键盘显示", hidden.values.get(0));
    }

    @Test
    public void photoViewerCoversTheWindowUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager windowManager = activity.getWindowManager();
        // Counts the views the shadow window manager holds before the viewer is shown. The checks
        // are relative to this count, so views the activity already added do not matter.
        int before = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
        PhotoViewerService viewer = ServiceLoader.load(PhotoViewerService.class);

        // show adds exactly one view to the activity's window; the file at this path does not have
        // to exist for that.
        viewer.show(activity, "/sdcard/receipt.png");
        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        viewer.close();
        assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
    }

    @Test
    public void photoViewerShownTwiceIsGoneAfterOneClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager windowManager = activity.getWindowManager();
        int before = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
        PhotoViewerService viewer = ServiceLoader.load(PhotoViewerService.class);

        viewer.show(activity, "/sdcard/receipt.png");
        // A second show while the first is open must not leave a second view behind: one close
        // brings the count back to where it started.
        viewer.show(activity, "/sdcard/invoice.png");
        viewer.close();
        assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
    }
}
