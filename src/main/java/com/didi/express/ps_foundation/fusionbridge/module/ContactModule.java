/*
 * Lets the web page pick a phone contact and get back its name and phone number. init captures the
 * hosting activity. openAddressBook stores the page's callback and launches the contact picker
 * through InlineActivityResult, whose result lambda calls handleContactResult. That method reads
 * the first contact from the returned URI and answers through onSuccess or onFail. Both of those
 * answer the stored callback at most once and then clear it, and every onFail also shows a toast.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.other.inlineactivityresult.InlineActivityResult;
import com.didi.express.ps_foundation.webview.util.ContactUtils;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactModule extends BaseHybridModule {
    /**
     * Request code for the picker launch; the result is routed by the inline lambda rather than by
     * this code.
     */
    public static final int REQUEST_CONTACT = 1020;
    /**
     * Set in init from the web view. While it is null or not a FragmentActivity, openAddressBook
     * returns without launching the picker.
     */
    private Activity mContext;
    /**
     * Replaced by each openAddressBook call and cleared after it is answered.
     */
    private CallbackFunction mOpenAddressBookCallback;

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        if (iWebView != null) {
            mContext = iWebView.getActivity();
        }
    }

    @JsInterface({"openAddressBook"})
    @RequiresApi(
            api = 23
    )
    public void openAddressBook(JSONObject jsonObject, CallbackFunction callBack) {
        // Stored before the activity check, so the later answer can find it.
        mOpenAddressBookCallback = callBack;
        if (mContext != null && mContext instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) mContext;
            Intent intent = ContactUtils.createPickContactIntent();
            try {
                // The lambda ignores the request code and passes only the result code and intent
                // on.
                InlineActivityResult.fromActivity(activity).startActivityForResult(intent, REQUEST_CONTACT,
                        (requestCode, resultCode, data) -> handleContactResult(resultCode, data));
            } catch (Exception e) {
                // A launch failure is answered as a failure, which also shows a toast.
                trackContactFail();
                onFail("open contacts failed");
            }
        }
    }

    public void handleContactResult(int resCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is answered as a failure.
        if (resCode == Activity.RESULT_OK) {
            // A RESULT_OK with no intent, or with no captured activity, is answered as "get data
            // is empty".
            if (data != null && mContext != null) {
                try {
                    Uri uri = data.getData();
                    ArrayList<String> phoneList = new ArrayList<>();

                    List<ContactUtils.ContactData> contactsFromUri = null;

                    if (uri != null) {
                        contactsFromUri = ContactUtils.getContactsFromUri(uri, mContext);
                    }

                    // A null URI, an empty contact list or any read exception is answered as
                    // "fetch contacts refused".
                    if (contactsFromUri == null || contactsFromUri.isEmpty()) {
                        onFail("fetch contacts refused");
                    } else {
                        // Only the first contact's name and phone are sent back, so the phone
                        // array holds exactly one entry.
                        ContactUtils.ContactData contactData = contactsFromUri.get(0);
                        phoneList.add(contactData.getPhone());
                        onSuccess(contactData.getName(), phoneList);
                    }
                } catch (Exception e) {
                    onFail("fetch contacts refused");
                }
            } else {
                onFail("get data is empty");
            }
        } else {
            onFail("user canceled");
        }
    }

    /**
     * Any error from showing the toast is swallowed, so onFail finishes normally.
     */
    private void showContactToast() {
        try {
            ToastHelper.showShortError(mContext, R.string.contact_phone_tip);
        } catch (Throwable e) {
        }
    }

    private void trackContactFail() {
        HashMap<String, Object> params = new HashMap();
        params.put("display", Build.DISPLAY);
    }

    /**
     * Answers with {"name": name, "phone": [phones]} and no err_code key.
     */
    private void onSuccess(String name, List<String> phoneList) {
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            JSONArray phoneArray = new JSONArray();
            for (String phone : phoneList) {
                phoneArray.put(phone);
            }
            result.put("phone", phoneArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is read into a local, answered, then cleared, so a later duplicate result
        // finds nothing to answer.
        CallbackFunction callback = mOpenAddressBookCallback;
        if (callback != null) {
            callback.onCallBack(result);
            mOpenAddressBookCallback = null;
        }
    }

    /**
     * Keeps the success keys, with an empty name and phone array, and adds err_code -1 and
     * err_msg, so the page can read both outcomes the same way. The toast is shown even when no
     * callback is pending.
     */
    private void onFail(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("err_code", -1);
            result.put("err_msg", message);
            result.put("name", "");
            result.put("phone", new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallbackFunction callback = mOpenAddressBookCallback;
        if (callback != null) {
            callback.onCallBack(result);
            mOpenAddressBookCallback = null;
        }
        showContactToast();
    }

    public ContactModule(IWebView iWebView) {
        super(iWebView);
    }

    public ContactModule(HybridableContainer container) {
        super(container);
    }
}
