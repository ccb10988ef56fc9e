/*
 * Shows an alert dialog with a title, a message and one confirm button, then logs under a tag
 * built from the caller's prefix. The two entry points turn a Fragment or a FragmentActivity into
 * the Context and FragmentManager that showDialog needs. The confirm button only dismisses the
 * dialog, and the dialog can also be cancelled.
 */
package com.sdk.address.address.transnational;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.sdk.address.R;
import com.sdk.poibase.PoiBaseLog;

public class TransnationalCheckDialog {

    public static final String TAG = "=TransDialog=";

    public static void showDialog(String logTagPrefix, @NonNull Context context,
                                  @NonNull FragmentManager fragmentManager) {

        // The log tag is the prefix, then TAG, then "HC"; for example, prefix "Sug" gives
        // "Sug=TransDialog=HC". A null prefix becomes the text "null" through string
        // concatenation.
        String hcLogTag = logTagPrefix + TAG + "HC";

        new AlertDialogFragment.Builder(context)
                .setTitle(context.getString(R.string.poi_one_address_transnational_block_set_hc_title))
                .setMessage(context.getString(R.string.poi_one_address_transnational_block_set_hc_msg))
                .setPositiveButton(R.string.commute_text_confirm, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View component) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.poi_one_address_transnational_alert_confirm_text)
                .setCancelable(true)
                .create()
                .show(fragmentManager, "transnational_blockSetHomeAndCompany_tag");

        PoiBaseLog.log(hcLogTag, "toast dialog");
    }

    /**
     * 在 fragment 中调用
     */
    public static void showDialogFromFragment(String logTagPrefix, @NonNull Fragment fragment) {
        // A fragment that is not attached has no context or manager, so this returns without
        // showing or logging anything.
        if (fragment.getContext() == null || fragment.getFragmentManager() == null) {
            return;
        }
        showDialog(logTagPrefix, fragment.getContext(), fragment.getFragmentManager());
    }

    /**
     * 在 activity 中调用
     */
    public static void showDialogFromActivity(String logTagPrefix, @NonNull FragmentActivity activity) {
        showDialog(logTagPrefix, activity, activity.getSupportFragmentManager());
    }

}
