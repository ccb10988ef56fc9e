/*
 * Shows the outcome of a payment in a page driven by a view model. initContentView reads the pay
 * params, an optional title and a callback key from the intent, then builds the views. onCreate
 * attaches observers and asks the view model to fetch data with those params. The view model's
 * loading and status live data switch the page between a loading panel, an error panel with retry,
 * and a result view with a countdown. Finishing reports the latest status code to the registered
 * callback, and a static weak reference lets other code close the current instance.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.didi.didipay.R;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayResultInfo;
import com.didi.didipay.pay.model.DidipayStatusModel;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.presenter.impl.DidipayShowResultViewModel;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.valrelin.ui.loadingstate.DidipayLoadingStateView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * didipay show result
 *
 */
@Router(path = "/activity/didipay/result")
@Service(alias = "ALIAS_DIDI_PAY_RESULT",function = IDidiPayTargetActivity.class)
public class DidipayShowResultActivity extends DidipayBaseActivity implements IDidiPayTargetActivity {

    /**
     * showLoading and showError each set the loading, error and result panels so that only their
     * own panel is visible.
     */
    private DidipayLoadingStateView loadingView;
    private DidipayErrorStateView errorView;
    private DidipayShowResultViewModel viewModel;
    private ConstraintLayout container;
    private DidipayShowResultView resultView;
    private DidipayTitleView titleView ;
    private DDPSDKPayParams params;
    private String title ;
    /**
     * Key into DidipayCallbackManger read from the intent; 0 means no callback was supplied, so
     * callBack stays null.
     */
    private int callbackCode;
    private DiDiPayCompleteCallBack callBack;
    /**
     * A weak reference, so this static field does not keep a finished activity alive. It is set in
     * onCreate and cleared in onDestroy only while it still points at that instance.
     */
    private static WeakReference<Activity> sInstance;

    /**
     * Finishes the live instance, if any.
     */
    @Keep
    public static void closeActivity() {
        // Checks both the reference and its referent, since the activity may already be gone or
        // the reference cleared.
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    private void dismissLoading() {
        // container is assigned in initView; while it is null the panel views were never looked
        // up, so the method does nothing.
        if (container == null) {
            return;
        }
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        // The spinner state is reset even if the view was already gone, so a hidden loader never
        // stays in its loading state.
        loadingView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
    }

    private void handleLoading(DidipayLoadingStateView.State state) {
        // Any state other than these two is ignored.
        if (DidipayLoadingStateView.State.LOADING_STATE == state) {
            showLoading();
        }if (DidipayLoadingStateView.State.HIDE_LOADING == state) {
            dismissLoading();
        }
    }

    private void handleState(DidipayStatusModel statusModel) {
        if (statusModel == null) {
            return;
        }
        // Only the fail and success codes change the page; other codes leave it as it is.
        switch (statusModel.getCode()) {
            case DDPSDKCodeFail:
                showError(statusModel.getMessage());
                break;
            case DDPSDKCodeSuccess:
                errorView.setVisibility(View.GONE);
                HashMap<String,Object> info = statusModel.getInfo();
                // The result object is read from the "data" key of the info map. A missing map or
                // key leaves the result view untouched, while the error panel is already hidden.
                if (info != null && info.containsKey("data")) {
                    showResult((DidipayResultInfo) info.get("data"));
                }
                break;
            default:
                break;
        }

    }

    private void initView() {
        setContentView(R.layout.didipay_activity_show_result);
        container = findViewById(R.id.didipay_main_content_container);
        titleView = findViewById(R.id.didipay_main_title);

        // An empty or missing title extra falls back to a fixed default title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        } else {
            titleView.setTitle("滴滴支付");
        }
        titleView.setRightIcon(R.drawable.didipay_title_close);
        // Closing through the title icon goes through the overridden finish(), so the callback is
        // still reported.
        titleView.setRightIconClickListener(v -> finish());
        resultView = findViewById(R.id.didipay_main_show_result);
        loadingView = findViewById(R.id.didipay_main_loadinglayout_view);
        // The loading and error panels start hidden; the result view keeps its layout visibility
        // until a state arrives.
        loadingView.setVisibility(View.GONE);
        errorView = findViewById(R.id.didipay_main_errlayout_view);
        errorView.setVisibility(View.GONE);
    }

    private void initViewModel() {
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        // The view model is scoped to this activity and also added as an observer of its
        // lifecycle.
        viewModel = new ViewModelProvider(DidipayShowResultActivity.this, factory).get(DidipayShowResultViewModel.class);
        getLifecycle().addObserver(viewModel);
        // Both observers are tied to this activity's lifecycle, so updates reach handleLoading and
        // handleState only while it is active.
        viewModel.getLoadingLiveData().observe(DidipayShowResultActivity.this,
                (Observer<DidipayLoadingStateView.State>)
                        state -> handleLoading(state));
        viewModel.getStateLiveData().observe(DidipayShowResultActivity.this,
                (Observer<DidipayStatusModel>)
                        stateModel -> handleState(stateModel));

        // Starts the fetch with the params read in initContentView. The same call is reused by
        // both error buttons as the retry.
        viewModel.getData(params);
    }

    private void showError(String errText) {
        if (container == null) {
            return;
        }
        // Shows only the error panel and stops the spinner before the message is configured.
        errorView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
        // error state view config
        DidipayErrorStateView.Config errorStateConfig = new DidipayErrorStateView.Config();
        errorStateConfig.message = errText;
        // Single-button layout. Both listener methods repeat the same getData request, so
        // whichever button is shown triggers a retry.
        errorStateConfig.singleButton = true;
        errorStateConfig.cancelText = getString(R.string.didipay_error_cancel);
        errorStateConfig.confirmText = getString(R.string.didipay_error_retry);
        errorStateConfig.listener = new DidipayErrorStateView.ClickListener() {
            @Override
            public void onCancel() {
                viewModel.getData(params);
            }

            @Override
            public void onConfirm() {
                viewModel.getData(params);
            }
        };
        errorView.setupView(errorStateConfig);
    }

    private void showLoading() {
        if (container == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(DidipayLoadingStateView.State.LOADING_STATE);
    }

    private void showResult(DidipayResultInfo data) {
        if (resultView == null || data == null) {
            return;
        }
        // The result view is made visible here, but the loading panel is hidden only through the
        // loading live data.
        resultView.setVisibility(View.VISIBLE);
        resultView.showData(data);
        // The result view's callback closes the page through finish(), which reports the status
        // code.
        resultView.setIResult(() -> finish());
        resultView.startCountDown();
    }

    @Override
    public void finish() {
        // The callback gets the code of the last status model, with an empty message and a null
        // map. If no status has arrived yet, nothing is reported.
        if (callBack != null) {
            if (viewModel != null && viewModel.getStateLiveData() != null
                    && viewModel.getStateLiveData().getValue() != null) {
                callBack.onComplete(viewModel.getStateLiveData().getValue().getCode(), "", null);
            }
        }
        super.finish();
    }

    @Override
    public void initContentView() {
        // All three extras are read before initView, so the title is already set when the header
        // text is chosen.
        params = (DDPSDKPayParams) getIntent().getSerializableExtra("extraPageParams");
        title = getIntent().getStringExtra("ddp_result_page_title");
        callbackCode = getIntent().getIntExtra("extra_callback_code", 0);
        // 0 is the default for a missing extra and is treated as no callback.
        if (callbackCode != 0){
            callBack = DidipayCallbackManger.getCallBack(callbackCode);
        }

        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        sInstance = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {

        // Removes the registry entry for this page's callback code before the base teardown.
        DidipayCallbackManger.removeCallBack(callbackCode);
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance that
        // replaced it stays reachable.
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }
}
