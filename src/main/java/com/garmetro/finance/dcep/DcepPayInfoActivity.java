/*
 * Hosts the payment sheet, a window pinned to the bottom of the screen whose pages are fragments
 * managed by FragmentManager. onCreate reads DcepPayParams from the intent extra, sets up
 * DcepHttpManager with them and adds DcepPayInfoFragment as the base page. Fragments and the
 * verify-code dialog call back through the INavigationListener methods here. These either push
 * DcepPayDiscountFragment onto the back stack, show the verify-code dialog, or forward events to
 * the base page's presenter, which is found by TAG_PAY_INFO. The back key unwinds pushed pages
 * before it closes the activity.
 */
package com.garmetro.finance.dcep;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.garmetro.finance.dcep.fragment.DcepBaseFragment;
import com.garmetro.finance.dcep.fragment.DcepPayDiscountFragment;
import com.garmetro.finance.dcep.fragment.DcepPayInfoFragment;
import com.garmetro.finance.dcep.fragment.INavigationListener;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPrepayResponse;
import com.garmetro.finance.dcep.net.response.DiscountInfo;
import com.garmetro.finance.dcep.util.DidipayRiskUtil;
import com.garmetro.finance.dcep.view.dialog.DcepVerifyCodeDialog;

import java.util.List;

public class DcepPayInfoActivity extends AppCompatActivity implements INavigationListener {
    /**
     * TAG_PAY_INFO names the base fragment that the forwarding methods look up; TAG_DISCOUNT names
     * the pushed discount page.
     */
    public static final String TAG_PAY_INFO = "pay_info";
    public static final String TAG_PAY_METHOD = "pay_method";
    public static final String TAG_DISCOUNT = "discount";
    public static final String TAG_VERIFY_CODE = "verify_code";

    public String orderNo;
    /**
     * Copied from DcepPayParams in onCreate and returned by getChannelId; it stays null if
     * onCreate finished early on missing params.
     */
    public String channelId;
    public FragmentManager fragmentManager;

    public DcepOrderInfo.PayMethodInfoBean payMethodInfo;
    public List<DcepOrderInfo.PayWalletInfoInfoBean> walletInfoList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the sheet up from the bottom; the matching slide-down exit is applied when the
        // back key closes the page.
        overridePendingTransition(R.anim.dcep_anim_bottom_in, 0);
        StatusBarLightingCompat.setStatusBarLightning(this, true);

        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dcep_activity_pay_info);

        DidipayRiskUtil.init(getApplicationContext());
        DcepPayParams payParams = (DcepPayParams) getIntent().getSerializableExtra("dcep_pay_params");
        // Without params the activity closes before any window, network or fragment setup.
        if (isParamsNull(payParams)) {
            finish();
            return;
        }
        this.channelId = payParams.getChannelId();
        // Full width, content height and bottom gravity make the window sit as a sheet at the foot
        // of the screen, and touches outside it do not close it.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
        // DcepHttpManager is set up with this activity and the params before the first fragment is
        // added.
        DcepHttpManager.getInstance().init(this, payParams);
        fragmentManager = getSupportFragmentManager();
        DcepBaseFragment fragment = DcepPayInfoFragment.newInstance();
        fragment.setListener(this);
        // The base page is added without addToBackStack, so it never counts toward
        // getBackStackEntryCount and the back key only pops pages pushed above it.
        fragmentManager.beginTransaction()
                .add(R.id.container, fragment, TAG_PAY_INFO)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A pushed page such as the discount fragment is popped first; only when none is left
            // does the back key close the sheet with the slide-down exit animation.
            if (fragmentManager.getBackStackEntryCount() >= 1) {
                fragmentManager.popBackStack();
                return true;
            }
            finish();
            overridePendingTransition(0, R.anim.dcep_anim_bottom_out);
            return true;
        }
        // Only the back key is consumed; every other key goes to super.onKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    public final boolean isParamsNull(DcepPayParams payParams) {
        return payParams == null;
    }

    @Override
    public void onClose() {
        // Pops the topmost pushed page; with an empty back stack there is nothing to pop and the
        // base page stays.
        fragmentManager.popBackStack();
    }

    @Override
    public void onWalletInfoLoaded(DcepOrderInfo.PayWalletInfoInfoBean methodInfo) {
        // The event reaches the base page's presenter only when that fragment is found, attached
        // and has a presenter; otherwise it is dropped.
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(TAG_PAY_INFO);
        if (payInfoFragment == null || !payInfoFragment.isAdded() || payInfoFragment.isDetached() || payInfoFragment.getPresenter() == null) {
            return;
        }
        payInfoFragment.getPresenter().onWalletInfoLoaded(methodInfo);
    }

    @Override
    public void onWalletSelected(DcepOrderInfo.PayWalletInfoInfoBean methodInfo) {
        // The discount page is added over the base page instead of replacing it, so the base page
        // keeps its state. The four animations slide forward from the right and reverse on pop,
        // and commitAllowingStateLoss lets the transaction run even after state has been saved.
        DcepBaseFragment discountFragment = DcepPayDiscountFragment.newInstance(methodInfo);
        discountFragment.setListener(this);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.dcep_slide_right_in, R.anim.dcep_slide_left_out, R.anim.dcep_slide_left_in, R.anim.dcep_slide_right_out)
                .add(R.id.container, discountFragment, TAG_DISCOUNT)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPaySuccess() {
        // Forwards the success to the base page's presenter once the base page is found and
        // attached.
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(TAG_PAY_INFO);
        if (payInfoFragment == null || !payInfoFragment.isAdded() || payInfoFragment.isDetached()) {
            return;
        }
        payInfoFragment.getPresenter().onPaySuccess();
    }

    @Override
    public void onDiscountSelected(String discountId, DiscountInfo discount) {
        // A discount chosen on the pushed page reaches the base page's presenter through this
        // method.
        DcepPayInfoFragment payInfoFragment = (DcepPayInfoFragment) fragmentManager.findFragmentByTag(TAG_PAY_INFO);

        if (payInfoFragment == null || !payInfoFragment.isAdded() || payInfoFragment.isDetached() || payInfoFragment.getPresenter() == null) {
            return;
        }
        payInfoFragment.getPresenter().onDiscountSelected(discountId, discount);
    }

    @Override
    public void onSecurityVerify(DcepPrepayResponse.SecurityInfo securityInfo, String bizSessionId, String bizToken) {
        // The dialog reports back through this activity's listener methods and is given the
        // session id, token, security info and orderNo.
        DcepVerifyCodeDialog dialog = new DcepVerifyCodeDialog(DcepPayInfoActivity.this);
        dialog.setListener(this);
        dialog.setData(bizSessionId, bizToken, securityInfo, orderNo);
        dialog.show();
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

}
