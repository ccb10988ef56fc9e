/*
 * Shows a bottom-anchored dialog with one share item per platform entry. The factories copy the
 * entries into a new fragment, first splitting a single ShareInfo by platform, and onCreateView
 * hands them to a ShareFragmentView, which reports taps and cancel back through IShareListener. A
 * tap notifies the click listener and the platform callback, closes the dialog and then starts the
 * share with the share callback, while cancel reports onCancel and closes. Entries and callbacks
 * live only in fields set by fill and the setters.
 */
package com.didi.onekeyshare.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.ShareInstrInfo;
import com.didi.onekeyshare.util.ShareConvertCompat;
import com.didi.onekeyshare.wrapper.ShareWrapper;
import java.util.ArrayList;
import java.util.List;

/** The share panel: one item per platform; tapping one shares to it and closes the panel. */
public class ShareFragment extends DialogFragment implements ShareFragmentView.IShareListener {
    protected static final String KEY_LIST = "share_info_list";
    protected static final String KEY_INSTR = "share_instr_info";

    /**
     * Starts empty and is filled only by fill, so a fragment the system recreates has an empty
     * list again.
     */
    protected ArrayList<OneKeyShareInfo> shareInfoList = new ArrayList<>();
    protected ShareInstrInfo instrInfo;
    protected ShareFragmentView shareView;
    protected ICallback.IPlatformShareCallback shareCallback;
    protected ICallback.IPlatformCallback platformCallback;
    protected PlatformClickListener platformClickListener;

    public static ShareFragment newInstance(ShareInfo info) {
        return newInstrInstance(info, null);
    }

    public static ShareFragment newInstrInstance(ShareInfo info, ShareInstrInfo instrInfo) {
        return newInstrListInstance(new ArrayList<>(ShareConvertCompat.splitByPlatform(info)), instrInfo);
    }

    public static ShareFragment newListInstance(ArrayList<OneKeyShareInfo> infoList) {
        return newInstrListInstance(infoList, null);
    }

    public static ShareFragment newInstrListInstance(ArrayList<OneKeyShareInfo> infoList, ShareInstrInfo instrInfo) {
        return fill(new ShareFragment(), infoList, instrInfo);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the panel; a null list
     * keeps the empty default. The type parameter lets subclasses reuse this for their own
     * instances.
     */
    protected static <T extends ShareFragment> T fill(T fragment, List<OneKeyShareInfo> infoList, ShareInstrInfo instrInfo) {
        if (infoList != null) {
            fragment.shareInfoList = new ArrayList<>(infoList);
        }
        fragment.instrInfo = instrInfo;
        return fragment;
    }

    public void setShareCallback(ICallback.IPlatformShareCallback callback) {
        this.shareCallback = callback;
    }

    public void setPlatformCallback(ICallback.IPlatformCallback platformCallback) {
        this.platformCallback = platformCallback;
    }

    public void setPlatformClickListener(PlatformClickListener clickListener) {
        this.platformClickListener = clickListener;
    }

    public List<OneKeyShareInfo> getShareInfoList() {
        return shareInfoList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change or process death the fragment is rebuilt without going
        // through fill, so its entries and callbacks are gone; with saved state and nothing to
        // show, it closes itself.
        if (savedInstanceState != null && shareInfoList.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Bottom gravity pins the window to the screen's lower edge.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createShareView is the hook a subclass overrides to supply its own panel view; the
        // listener and entries are attached here whichever view is returned.
        shareView = createShareView();
        shareView.setShareListener(this);
        shareView.setShareInfo(shareInfoList);
        return shareView;
    }

    protected ShareFragmentView createShareView() {
        return new ShareFragmentView(getContext(), false, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onDismiss in onDestroyView; both are skipped when no listener is configured
        // or the fragment has no activity.
        if (ShareConfig.getInstance().getFragmentListener() != null && getActivity() != null) {
            ShareConfig.getInstance().getFragmentListener().onShow(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ShareConfig.getInstance().getFragmentListener() != null && getActivity() != null) {
            ShareConfig.getInstance().getFragmentListener().onDismiss(getActivity());
        }
    }

    @Override
    public void onCancel() {
        if (shareCallback != null) {
            // The cancel is reported with a null argument.
            shareCallback.onCancel(null);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onShare(OneKeyShareInfo info) {
        // An entry without a platform is ignored and the panel stays open.
        if (info == null || info.platform == null) {
            return;
        }
        if (platformClickListener != null) {
            platformClickListener.onPlatformClick(info);
        }
        if (platformCallback != null) {
            platformCallback.onPlatformResult(info.platform);
        }
        // The activity is read before dismissing because a dismissed fragment may detach, after
        // which getActivity can return null and the share could not start.
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity != null) {
            ShareWrapper.share(activity, info, shareCallback);
        }
    }
}
