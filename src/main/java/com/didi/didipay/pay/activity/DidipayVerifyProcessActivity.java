/*
 * Runs a full-screen loading page that decides how the user will verify a payment, then hands off
 * to that verification. onCreate reads the callback key and verify params from the intent and
 * caches the params. It then attaches a view model whose loading and process live data drive a
 * spinner and the choice between password and biometric verification, and asks the view model for
 * the process. Each verification path reports its result through the registered completion
 * callback and then closes this page. A static weak reference lets other code close the current
 * instance.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.didi.didipay.R;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.presenter.impl.DidipayVerifyProcessViewModel;
import com.didi.didipay.pay.presenter.vm.DidipayVerifyProcess;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.valrelin.function.container.MFEBaseActivity;
import com.valrelin.ui.loadingstate.DidipayLoadingStateView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * didipay auth select
 *
 */
@Router(path = "/activity/process")
@Service(alias = "ALIAS_DIDI_PAY_PROCESS",function = IDidiPayTargetActivity.class)
public class DidipayVerifyProcessActivity extends MFEBaseActivity implements IDidiPayTargetActivity {

    /**
     * Looked up in initView; showLoading and hideLoading do nothing while it is null.
     */
    private DidipayLoadingStateView loadingBar;
    private int callbackCode;
    /**
     * Resolved from DidipayCallbackManger only when a non-zero code is passed; both verification
     * paths call it directly with their result.
     */
    private DiDiPayCompleteCallBack callBack;
    private DDPSDKVerifyPwdPageParams params;
    /**
     * view model
     */
    private DidipayVerifyProcessViewModel viewModel;
    /**
     * A weak reference, set at the end of onCreate and cleared in onDestroy only while it still
     * points at that instance.
     */
    private static WeakReference<Activity> sInstance;

    /**
     * Finishes the live instance, if any.
     */
    @Keep
    public static void closeActivity() {
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    private void goToBiometric() {
        // Without cached auth control data the biometric page cannot be given its control model,
        // so the flow falls back to the password page.
        DidipayAuthCtrlModel authCtrlModel = DidipayCache.getInstance().getAuthCtrlModel();
        if (authCtrlModel == null) {
            goToPwd();
        } else {
            // An empty scene or "2" is rewritten to "3", and the params are cached again so
            // readers of the cache see the new scene. For example, bioScene "2" becomes "3", while
            // "1" is kept.
            if (TextUtils.isEmpty(params.bioScene) || "2".equals(params.bioScene)) {
                params.bioScene = "3";
                DidipayCache.getInstance().setPageParams(params);
            }

            DidipayPageSDK.verifyBiometricNativeWithParams(this, params,
                    authCtrlModel, (firstCode, firstMsg, firstMap) -> {
                        // A null result map is replaced by a new one so that the auth type can
                        // always be added.
                        Map<String, Object> map;
                        if (firstMap != null) {
                            map = firstMap;
                        } else {
                            map = new HashMap<>();
                        }
                        // Tags the result as coming from the biometric path before it is
                        // forwarded.
                        map.put("auth_type", "2");
                        callBack.onComplete(firstCode, firstMsg, map);
                        finish();
                    });
        }

    }

    private void goToPwd() {
        // The password result is forwarded unchanged, then this page closes.
        DidipayPageSDK.verifyPwdNativeWithParams(this, params, (firstCode, firstMsg, firstMap) -> {
            callBack.onComplete(firstCode, firstMsg, firstMap);
            finish();
        });
    }

    private void handleLoading(DidipayLoadingStateView.State state) {
        switch (state) {
            case HIDE_LOADING:
                hideLoading();
                break;
            case LOADING_STATE:
                showLoading();
                break;
            default:
                break;
        }
    }

    private void handleVerifyProcess(DidipayVerifyProcess process) {
        // Each handled process value opens exactly one verification page; other values do nothing.
        switch (process) {
            case PWD:
                goToPwd();
                break;
            case BIOMETRIC:
                goToBiometric();
                break;
            default:
                break;
        }
    }

    private void hideLoading() {
        if (loadingBar == null) {
            return;
        }
        loadingBar.setState(DidipayLoadingStateView.State.HIDE_LOADING);
        loadingBar.setVisibility(View.GONE);
    }

    private void initData() {
        // 0 is the default for a missing extra and means no callback is looked up.
        callbackCode = getIntent().getIntExtra("extra_callback_code", 0);
        if (callbackCode != 0){
            callBack = DidipayCallbackManger.getCallBack(callbackCode);
        }
        // params
        params = (DDPSDKVerifyPwdPageParams) getIntent()
                .getSerializableExtra("extraPageParams");
        // Puts the params in the shared cache; goToBiometric may later update and re-store this
        // same object.
        DidipayCache.getInstance().setPageParams(params);


        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        // The view model is scoped to this activity and also observes its lifecycle. Its two live
        // data streams are observed with this activity as the owner.
        viewModel = new ViewModelProvider(DidipayVerifyProcessActivity.this, factory).get(DidipayVerifyProcessViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.getLoadingLiveData().observe(DidipayVerifyProcessActivity.this,
                (Observer<DidipayLoadingStateView.State>)
                        state -> handleLoading(state));
        viewModel.getStateLiveData().observe(DidipayVerifyProcessActivity.this,
                (Observer<DidipayVerifyProcess>)
                        process -> handleVerifyProcess(process));

    }

    private void initView() {
        loadingBar = findViewById(R.id.didipay_main_loadinglayout_view);
    }

    private void loadData() {
        // Runs after initData has attached the observers, so the resulting process reaches
        // handleVerifyProcess.
        viewModel.getProcess();
    }

    private void showLoading() {
        if (loadingBar == null) {
            return;
        }
        loadingBar.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingBar.setText(getResources().getString(R.string.didipay_loding_main_text));
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public String getRavenId() {
        return "1193";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the loading layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.didipay_activity_loading);
        /**
         * init view
         */
        initView();
        /**
         * init data view model
         */
        initData();
        /**
         * load verify process
         */
        loadData();

        // Stored only after the data request has started, so a closeActivity call made during
        // onCreate does not reach this instance.
        sInstance = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        // Removes the registry entry for this page's callback code before the base teardown.
        DidipayCallbackManger.removeCallBack(callbackCode);
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance stays
        // reachable.
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }
}
