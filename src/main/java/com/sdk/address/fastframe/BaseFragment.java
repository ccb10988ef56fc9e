/*
 * Serves as a base fragment that wraps a subclass layout in a shared frame. onCreateView inflates
 * the base layout and inflates getContentLayoutId into its content container. It then adds a
 * soft-keyboard header view whose feedback calls onKeyboardFeedback. It also shows one progress
 * dialog fragment on the host activity's fragment manager, guarded by the isProgressShowing flag.
 * Its toast and empty-view methods do nothing.
 */
package com.sdk.address.fastframe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.address.R;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.widget.SoftkeyboardHeadView;

import java.lang.reflect.Field;

/**
 * 快速框架： MVP轻量版 View层 Fragment
 */
public abstract class BaseFragment extends Fragment implements IAddressView {

    public ProgressDialogFragmentV2 progressDialog = null;
    public boolean isProgressShowing = false;
    public View rootView;
    public FrameLayout contentContainer;
    public SoftkeyboardHeadView softkeyboardHeadView;
    public FrameLayout keyboardHeadContainer;

    /**
     * Attaches directly to contentContainer, so it must run after onCreateView has found that
     * container.
     */
    private void inflateContentLayout() {
        LayoutInflater.from(getContext()).inflate(getContentLayoutId(), contentContainer, true);
    }

    private void addKeyboardHeadView() {
        softkeyboardHeadView = new SoftkeyboardHeadView(getContext());
        softkeyboardHeadView.setOnFeedbackCallback(new SoftkeyboardHeadView.OnFeedbackCallback() {
            @Override
            public void onFeedback() {
                onKeyboardFeedback();
            }
        });
        keyboardHeadContainer.addView(softkeyboardHeadView);
    }


    public abstract int getContentLayoutId();

    @Override
    public void dismissProgressDialog() {
        // The flag is cleared before dismissing so a later showProgressDialog is not blocked; any
        // exception from dismiss is swallowed.
        try {
            isProgressShowing = false;
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void showEmptyView() {

    }

    public void setProgressCancelable(boolean isCancelable, boolean cancelTouchOutside) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here, so the progress dialog methods rely on onCreate having run.
        if (null == progressDialog) {
            progressDialog = new ProgressDialogFragmentV2();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with no parent and returned for the framework to attach; the containers must be
        // found before content and header are added to them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_st_base_layout, null, false);
        contentContainer = rootView.findViewById(R.id.base_content);
        keyboardHeadContainer = rootView.findViewById(R.id.keyboard_head_view);

        inflateContentLayout();
        addKeyboardHeadView();

        return rootView;
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        try {
            // Text and cancelability are updated even if already showing; the dialog is shown only
            // when not added and the fragment has an activity.
            progressDialog.setContent(message, isCancelable);
            if (isProgressShowing) {
                return;
            }
            if (!progressDialog.isAdded() && getActivity() != null) {
                isProgressShowing = true;
                progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragmentV2.class.getSimpleName());
                // Cancelling goes through dismissProgressDialog, which clears isProgressShowing.
                progressDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            // Runs when show throws after the activity's fragment manager has saved state:
            // mStateSaved is cleared by reflection and show is retried, and a second failure is
            // ignored.
            try {
                Class<?> fragmentState = Class.forName("androidx.fragment.app.FragmentManagerImpl");
                Field stateSavedField = fragmentState.getDeclaredField("mStateSaved");
                stateSavedField.setAccessible(true);
                stateSavedField.set(getActivity().getSupportFragmentManager(), false);
                progressDialog.setContent(message, isCancelable);
                progressDialog.show(getActivity().getSupportFragmentManager(), progressDialog.getClass().getSimpleName());
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showToast(String message, boolean longTime) {

    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        // Uses the shared waiting string as the message.
        this.showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), isCancelable);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {

    }
}
