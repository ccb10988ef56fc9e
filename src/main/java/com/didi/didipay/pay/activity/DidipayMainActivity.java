/*
 * Hosts a payment checkout flow as pages of a ViewPager inside one Android activity, with each
 * page being the view of a presenter kept in a PresenterGroup. The main presenter's view is page
 * 0, onNewPresenter appends a page and scrolls to it, and onMainBack scrolls back to page 0 before
 * removing the page and its presenter. Event-bus listeners pass pay info, completion and coupon
 * data to the main presenter and switch FLAG_SECURE on or off. A static weak reference lets
 * closeActivity finish the running instance from outside.
 */
package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.didipay.R;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.net.DidipayHttpManager;
import com.didi.didipay.pay.net.response.DidipayCouponInfoResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.presenter.IPresenterGroup;
import com.didi.didipay.pay.presenter.IRouteCallBack;
import com.didi.didipay.pay.presenter.impl.MainPresenter;
import com.didi.didipay.pay.presenter.impl.PayPwdPresenter;
import com.didi.didipay.pay.presenter.impl.PresenterGroup;
import com.didi.didipay.pay.service.IDidiPayTargetActivity;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayFaceUtil;
import com.didi.didipay.pay.util.DidipayThreadUtil;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.pay.util.SmoothScroller;
import com.didi.didipay.pay.util.ToastUtil;
import com.didi.didipay.pay.view.DidipayCardListView;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reachable through the router path and also exposed as the IDidiPayTargetActivity service under
 * the given alias.
 */
@Router(path = "/activity/didipay/main")
@Service(function = IDidiPayTargetActivity.class, alias = "ALIAS_DIDI_PAY_MAIN")
public class DidipayMainActivity extends DidipayBaseActivity implements IRouteCallBack, IDidiPayTargetActivity {

    //当前容器实例
    private static WeakReference<Activity> sInstance;

    // ---------------- 组件 --------------
    /** UI管理器 */
    private IPresenterGroup presenterGroup;
    /** 根主页 */
    private MainPresenter mainPresenter;
    /** 列表页面集合 */
    private List<View> mViewList;
    /** 页面切换控件 */
    private ViewPager mViewPager;

    /**
     * 监听payinfo消息
     */
    private DidipayEventBus.OnEventListener<DidipayPayInfoResponse> mPayinfoEvent = new DidipayEventBus.OnEventListener<DidipayPayInfoResponse>() {
        @Override
        public void onEvent(String name, DidipayPayInfoResponse event) {

            // Checked because the bus may deliver before initContentView has created the main
            // presenter.
            if (mainPresenter != null) {
                mainPresenter.onPayInfoEvent(event);
            }

        }
    };

    /**
     * 关闭Activity
     */
    @Keep
    public static void closeActivity() {
        // Does nothing when no instance is live or the activity has already been collected.
        if (sInstance != null && sInstance.get() != null) {
            sInstance.get().finish();
        }
    }

    /**
     * 初始化Raven
     */
    private void initRaven() {
        RavenUtils.init(getApplication());
    }

    /**
     * 承载主页面
     */
    private void initMainView() {
        // The main presenter is the first child added, so its view becomes index 0 of mViewList
        // and thus page 0.
        mainPresenter = new MainPresenter();
        presenterGroup.addChild(mainPresenter);

        if (mainPresenter.getView() != null) {
            mViewList.add(mainPresenter.getView().getView());
        }
    }

    /**
     * 监听支付完成消息
     */
    private DidipayEventBus.OnEventListener<Object> mPayCompletion = new DidipayEventBus.OnEventListener<Object>() {
        @Override
        public void onEvent(String name, Object event) {
            if (mainPresenter != null) {
                mainPresenter.onPayComplete();
            }
        }
    };

    /**
     * 更新收银台优惠券信息
     */
    private DidipayEventBus.OnEventListener<DidipayCouponInfoResponse> mGetCouponEvent = new DidipayEventBus.OnEventListener<DidipayCouponInfoResponse>() {
        @Override
        public void onEvent(String name, DidipayCouponInfoResponse response) {
            // The main-view event opens the coupon page; any other name, here the coupon-view
            // event, refreshes the coupon page that is already shown.
            if ("didipay_event_get_coupon_info_main_view".equals(name) && mainPresenter != null) {
                mainPresenter.gotoCouponPage(response.couponInfo);
            } else {
                mainPresenter.updateCouponPage(response.couponInfo);
            }
        }
    };

    /**
     * 禁用/开启截屏权限
     */
    private DidipayEventBus.OnEventListener<Boolean> mScreenShotEvent = new DidipayEventBus.OnEventListener<Boolean>() {
        @Override
        public void onEvent(String key, Boolean disabled) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview while it is set.
            if (disabled) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    };

    @Override
    public void initContentView() {
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.didipay_main_activity);
        // The list must exist before setAdapter, because the adapter's getCount reads it directly.
        mViewList = new ArrayList<View>();
        presenterGroup = new PresenterGroup(this, this);
        initMainView();
        mViewPager = (ViewPager) findViewById(R.id.didipay_view_pager);
        mViewPager.setAdapter(new DidiPayPagerAdapter());
        try {
            Field mScroller;
            // Swaps ViewPager's private scroller field for a SmoothScroller so page changes use
            // it; if the field cannot be found or set, the exception is printed and the default
            // scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SmoothScroller scroller = new SmoothScroller(this);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isRegisterEvent() {
        // Only trusts the current index when list size and adapter count agree; otherwise it falls
        // back to true.
        if (mViewList != null && mViewPager != null && mViewPager.getAdapter() != null
                && mViewList.size() == mViewPager.getAdapter().getCount()) {
            // Returns false while a DidipayCardListView page is showing.
            return !(mViewList.get(mViewPager.getCurrentItem()) instanceof DidipayCardListView);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != presenterGroup) {
            // Lets the group route the result to the presenter it recorded in
            // startActivityForResult.
            presenterGroup.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DDPSDKPayParams params = (DDPSDKPayParams) getIntent().getSerializableExtra("didipay_didipayparams");
        // Without params the screen shows a toast and closes; super.onCreate still runs, as the
        // framework requires, but initContentView builds nothing once the screen is finishing.
        if (params == null) {
            ToastUtil.show(this, "ERROR: DidipayMainActivity params is null !");
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        // These inits run before super.onCreate and are skipped entirely on the null-params path.
        DidipayHttpManager.getInstance().init(this, params);
        DidipayFaceUtil.getAppSourceFromApollo(this);
        initRaven();
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so closeActivity never reaches an instance that
        // bailed out on missing params.
        sInstance = new WeakReference<Activity>(this);
    }

    @Override
    public void onDestroy() {
        DidipayCache.getInstance().resetCache();
        super.onDestroy();

        // The identity check stops an older instance's late onDestroy from clearing the reference
        // to a newer one.
        if (sInstance != null && sInstance.get() == this) {
            sInstance.clear();
            sInstance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on page 0 or 1 reports a cancel to the main presenter; the key still goes to super,
        // so default back handling runs as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1)) {
            // 回调SDK主页取消事件
            mainPresenter.callBackOnCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMainBack(final IPresenter currentPresenter, final int requestCode, final int resultCode, final Intent data, boolean isAnim) {
        // The pager moves first; the page and presenter are removed 500 ms later, so the removed
        // page is no longer the one on screen.
        mViewPager.setCurrentItem(0, isAnim);
        DidipayThreadUtil.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPresenter != null && currentPresenter.getView() != null) {
                    mViewList.remove(currentPresenter.getView().getView());
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
                // The result reaches the main presenter only if the closing presenter was still in
                // the group, so a repeated call does not deliver it twice.
                if (presenterGroup != null && presenterGroup.containsPresenter(currentPresenter)) {
                    presenterGroup.removeChild(currentPresenter);

                    if (null != presenterGroup.getMainPresenter()) {
                        presenterGroup.getMainPresenter().onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onNewPresenter(IPresenter presenter, int type, Object object) {

        // update receives the object only when the presenter is newly added.
        if (presenterGroup != null && !presenterGroup.containsPresenter(presenter)) {
            presenterGroup.addChild(presenter);
            presenter.update(object);
        }

        if (presenter != null && presenter.getView() != null) {
            mViewList.add(presenter.getView().getView());
            mViewPager.getAdapter().notifyDataSetChanged();
            // With just the main page, size becomes 2 after the append, so the pager animates to
            // index 1.
            mViewPager.setCurrentItem(mViewList.size() - 1, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenterGroup == null) {
            return;
        }

        // When the presenter at index 1 is the password page, screenshots are blocked again 100 ms
        // after resuming, through the screen-shot listener.
        if (presenterGroup.getCurPresenter(1) instanceof PayPwdPresenter) {
            DidipayThreadUtil.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Has an effect only while mScreenShotEvent is subscribed.
                    DidipayEventBus.getPublisher().publish("didipay_event_screen_shot", Boolean.TRUE);
                }
            }, 100);
        }

    }

    @Override
    public void registerEvent() {
        super.registerEvent();
        DidipayEventBus.getPublisher().subscribe("didipay_event_tag_getpayinfo", mPayinfoEvent);
        DidipayEventBus.getPublisher().subscribe("didipay_event_screen_shot", mScreenShotEvent);
        DidipayEventBus.getPublisher().subscribe("didipay_event_pay_completion", mPayCompletion);
        DidipayEventBus.getPublisher().subscribe("didipay_event_get_coupon_info_main_view", mGetCouponEvent);
        // One listener serves both coupon events and tells them apart by name.
        DidipayEventBus.getPublisher().subscribe("didipay_event_get_coupon_info_coupon_view", mGetCouponEvent);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        if (presenterGroup == null || mViewPager == null) {
            return;
        }

        // The presenter on the visible page is taken as the one that issued this request code.
        IPresenter curPresenter = presenterGroup.getCurPresenter(mViewPager.getCurrentItem());
        if (curPresenter == null) {
            return;
        }

        presenterGroup.startActivityForResult(curPresenter, requestCode);

    }

    @Override
    public void unRegisterEvent() {
        super.unRegisterEvent();
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_tag_getpayinfo", mPayinfoEvent);
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_screen_shot", mScreenShotEvent);
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_pay_completion", mPayCompletion);
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_get_coupon_info_main_view", mGetCouponEvent);
        // Each subscription is undone with the same listener instance, which is why the listeners
        // are fields and not created per call.
        DidipayEventBus.getPublisher().unsubscribe("didipay_event_get_coupon_info_coupon_view", mGetCouponEvent);
    }

    /**
     * 滑动页面适配器
     */
    public class DidiPayPagerAdapter extends PagerAdapter {

        private DidiPayPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's own view, whatever its index among the container's children.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads the shared page list on every call, so mViewList and the adapter must change
            // together, followed by notifyDataSetChanged.
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // A view can have only one parent, and addView throws if it still has one, so a view
            // reused after a data change is detached first.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so removing a middle page does not leave pages at shifted
            // indexes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }
    }


}
