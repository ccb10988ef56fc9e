/*
 * Serves as the base activity for address screens: onCreate installs a shared frame with a title
 * bar, back button, right-hand text menu and content area, and setContentView inflates subclass
 * layouts into that content area. It switches between the content and a lazily inflated empty
 * prompt whose tap calls the abstract loadContentView. It also shows a fragment-based progress
 * dialog and length-sized toasts, and forces the saved app font scale onto its resources. An
 * optional location helper follows the resume, pause and destroy callbacks, and on Android 8.0
 * translucent or floating activities have their requested orientation cleared.
 */
package com.sdk.address.fastframe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.util.DpUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.R;
import com.sdk.address.address.confirm.search.util.SearchCommonUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiBaseLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 快速框架： MVP 轻量版
 */
@Keep
public abstract class BaseActivity extends FragmentActivity implements IView {

    /**
     * Intent extra read in onCreate; when absent it defaults to true, so the global status-bar
     * listener runs unless a caller passes false.
     */
    public static final String EXTRA_KEY_STATUSBAR_TRANSPARENT_LISTENER = "status_bar_transparent_listener";
    public static final String EXTRA_KEY_REQUEST_CODE = "request_code";

    /**
     * Toast messages longer than this many characters get the long duration.
     */
    static final int MESSAGE_LENGTH_LIMIT = 20;
    /** 通用请求码 */
    protected static final int COMMON_REQUEST_CODE = 1;
    /**
     * Key and preference file from which getFontSizeScale reads the user's font scale; the three
     * scale constants below are the values it recognises.
     */
    private static final String FONT_SIZE_SCALE = "font_size_scale";
    private static final float OVERSIZED_SCALE = 1.3f;
    private static final float MIDDLE_SCALE = 1.15f;
    private static final float STANDARD_SCALE = 1.0f;
    private static final String PREFERENCE_NAME = "didi_setting";

    private boolean mIsProgressShow = false;

    private DialogInterface.OnCancelListener mCancelListener;

    private Toast mToast = null;
    private View mTitleBar = null;
    private View mBackView = null;
    private TextView mTitleView = null;
    private TextView mRightTextView = null;
    private ViewGroup mContentLayout = null;
    private View mScenePromptView = null;
    private boolean isEmptyView = false;
    protected int logoLeft = 0;
    protected boolean isDisplayMapLogo = false;

    private ProgressDialogFragmentV2 mProgressDialogV2 = null;
    private boolean mIsProgressShowV2 = false;
    private SharedPreferences sPrefs;
    private float currentFontSizeScale = 0;
    /**
     * Font level derived along with the scale: 0 for standard or any unrecognised value, 1 for
     * 1.15, 2 for 1.3; it stays 0 until getFontSizeScale has run.
     */
    int elderFontSize = 0;

    /**
     * Forwards every location callback to the overridable handle* methods, so subclasses react by
     * overriding those rather than replacing this listener.
     */
    protected DIDILocationListener mLocationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            handleLocationChanged(location);
        }

        @Override
        public void onLocationError(int error, ErrInfo info) {
            handleLocationError(error, info);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            handleStatusUpdate(name, status, desc);
        }
    };

    /**
     * Optional location helper a subclass may assign; when non-null it is started in onResume,
     * stopped in onPause and destroyed in onDestroy.
     */
    protected MyLocation myLocation;

    /**
     * 修复android 8.0透明Activity指定屏幕方向报错:Only fullscreen opaque activities can request orientation
     */
    private boolean fixOrientation() {
        try {
            // Reaches the platform's private mActivityInfo field and sets its orientation to
            // unspecified, so the activity no longer requests a fixed orientation; any reflection
            // failure is printed and returns false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private float getFontSizeScale() {
        // The scale is read once and cached, with zero meaning not yet loaded; exact float
        // comparison works because stored and constant values are both floats, e.g. a stored 1.15f
        // yields elderFontSize 1.
        if (currentFontSizeScale == 0) {
            if (null == sPrefs) {
                sPrefs = getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            }
            currentFontSizeScale = sPrefs.getFloat(FONT_SIZE_SCALE, STANDARD_SCALE);
            if (currentFontSizeScale == MIDDLE_SCALE) {
                elderFontSize = 1;
            } else if (currentFontSizeScale == OVERSIZED_SCALE) {
                elderFontSize = 2;
            } else {
                elderFontSize = 0;
            }
        }

        return currentFontSizeScale;
    }

    /**
     * Null counts as destroyed, so callers need no separate null check.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断Activity是否是透明或者浮动的
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window attribute set by reflection and asks ActivityInfo's hidden
            // isTranslucentOrFloating about this theme; on any exception the result stays false
            // and the orientation handling is skipped.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void dismissProgressDialog() {
        // The stored cancel listener is cleared so it does not carry over past this dialog.
        mCancelListener = null;
        if (mProgressDialogV2 != null) {
            mProgressDialogV2.dismiss();
        }
    }

    /**
     * 关闭所有城际sug页面
     */
    public void finishAllSugActivity() {
        // Calls the superclass finish directly, replaces the default transition with the address
        // fade-out animation, then sends the finish-sug broadcast through SearchCommonUtil.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
        SearchCommonUtil.sendFinishSugBroadcast(this);
    }

    public ViewGroup getContentLayout() {
        return mContentLayout;
    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through here, so the cached scale keeps the configuration's
        // fontScale equal to the saved setting; updateConfiguration runs only when the two differ.
        Resources res = super.getResources();
        float fontSizeScale = getFontSizeScale();
        Configuration config = res.getConfiguration();
        if (config.fontScale != fontSizeScale) {
            config.fontScale = fontSizeScale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    public boolean inContentView() {
        return mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the cleared orientation is already in place when the base
        // Activity is created; only API 26 with a translucent or floating theme is affected.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        Intent intent = getIntent();
        // Stays true when there is no intent; a missing extra also yields true.
        boolean needTransparent = true;
        if (intent != null) {
            needTransparent = intent.getBooleanExtra(EXTRA_KEY_STATUSBAR_TRANSPARENT_LISTENER, true);
        }
        TransparentStatusBarManager.OnStatusBarTransparentListener globalListener = TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        if (null != globalListener && needTransparent) {
            globalListener.OnStartusBarTransparent(this);
        }

        super.onCreate(savedInstanceState);
        // setContentView实际上内容放置于mContentLayout中
        super.setContentView(R.layout.poi_one_address_fastframe_activity_base);
        mTitleBar = findViewById(R.id.base_activity_title_bar);

        // 清空系统默认标题
        super.setTitle("");
        // After recreation the framework restores any old progress dialog fragment while
        // mProgressDialogV2 starts null, so the restored one would be unreachable; it is looked up
        // by tag and dismissed.
        if (null != savedInstanceState && getSupportFragmentManager() != null) {
            Fragment progressDialogFragmentV2 = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragmentV2.class.getSimpleName());
            if (progressDialogFragmentV2 != null && progressDialogFragmentV2 instanceof ProgressDialogFragmentV2) {
                ((ProgressDialogFragmentV2) progressDialogFragmentV2).dismiss();
            }
        }

        mBackView = findViewById(R.id.base_activity_back_view);
        mTitleView = findViewById(R.id.base_activity_title_view);
        mRightTextView = findViewById(R.id.base_activity_right_text_view);
        mContentLayout = findViewById(R.id.base_activity_content_view);
        // Map logo display comes from PoiSelectApollo; logoLeft is a 10dp offset converted to
        // pixels for subclasses.
        isDisplayMapLogo = PoiSelectApollo.isMapLogoEnabled();
        logoLeft = PoiSelectUtils.dpToPx(this, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mToast = null;
        if (null != myLocation)
            myLocation.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != myLocation)
            myLocation.stop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            // Re-applies the last content or empty choice held in isEmptyView after the framework
            // restores view state.
            if (isEmptyView) {
                showEmptyView();
            } else {
                showContentView();
            }
        } catch (NullPointerException e) {
            // 状态恢复失败时记录日志并关闭页面
            PoiBaseLog.log(BaseActivity.class.getSimpleName(), "onRestoreInstanceState--exception" + this.getClass().getSimpleName());
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != myLocation)
            myLocation.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 实际上是将此处的view添加到了mContentLayout中
     */
    @Override
    public void setContentView(int resId) {
        // Before onCreate sets mContentLayout the call is ignored; afterwards the layout is
        // appended inside the content area rather than becoming the window content.
        if (mContentLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(resId, mContentLayout);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 for a translucent or floating activity the request is dropped without calling
        // super, consistent with the orientation cleared in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public View setRootViewFitsSystemWindows(boolean fitSystemWindows) {
        // Returns the root view, or null when the layout lacks it; padding clipping follows the
        // same flag as fitsSystemWindows.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.base_activity_root_view);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
            rootView.setClipToPadding(fitSystemWindows);
        }
        return rootView;
    }

    /**
     * 设置右侧单个菜单，文本为空或监听为空时隐藏
     */
    public void setSingleMenu(String text, View.OnClickListener listener) {
        if (mRightTextView != null) {
            if (TextUtils.isEmpty(text) || listener == null) {
                mRightTextView.setVisibility(View.GONE);
                mRightTextView.setText(null);
                mRightTextView.setOnClickListener(null);
            } else {
                mRightTextView.setVisibility(View.VISIBLE);
                mRightTextView.setText(text);
                mRightTextView.setOnClickListener(listener);
            }
        }
    }

    public void setTitle(String title) {
        super.setTitle("");
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        setTitleTextVisible(!TextUtils.isEmpty(title));
    }

    public void setTitleLayoutGravity(int gravity) {
        // Both views must exist; otherwise nothing changes.
        if (mTitleView == null || mBackView == null) {
            return;
        }
        int titleGravity = Gravity.CENTER;
        int startMargin = 0;
        // LEFT or START gives a vertically centred title indented 47dp from the start edge; any
        // other value centres it with no margin. The title's layout params must be
        // MarginLayoutParams for the cast below.
        if (gravity == Gravity.LEFT || gravity == Gravity.START) {
            titleGravity = Gravity.CENTER_VERTICAL;
            startMargin = DpUtil.dp2px(this, 47);
        }
        mTitleView.setGravity(titleGravity);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
        layoutParams.setMarginStart(startMargin);
        mTitleView.setLayoutParams(layoutParams);
    }

    /**
     * 设置标题部分是否可视
     *
     * @param isVisible 是否可视
     */
    public void setTitleTextVisible(boolean isVisible) {
        if (mTitleView != null) {
            mTitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 顶部栏
     *
     * @param visibility Visibility
     */
    public void setToolbarVisibility(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
        // The back button gets a listener only while the bar is visible; a tap runs onBackClick
        // before finish, so subclasses can act before the activity closes.
        if (visibility == View.VISIBLE) {
            mBackView.setOnClickListener(view -> {
                onBackClick();
                finish();
            });
        } else {
            mBackView.setOnClickListener(null);
        }
    }

    @Override
    public void showContentView() {
        isEmptyView = false;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        if (mScenePromptView != null) {
            mScenePromptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        isEmptyView = true;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.GONE);
        }
        // The ViewStub is inflated at most once; later calls reuse the same prompt view.
        if (mScenePromptView == null) {
            mScenePromptView = ((ViewStub) findViewById(R.id.base_activity_scene_prompt_view)).inflate();
        }
        if (mScenePromptView != null) {
            mScenePromptView.setVisibility(View.VISIBLE);
            // Tapping the prompt retries by calling loadContentView with a null bundle.
            mScenePromptView.setOnClickListener(view -> loadContentView(null));
        }
    }

    public void showDialog(String title, String message, String btnOkText, String btnCancelUrl) {

    }

    /**
     * 显示等待提示框
     *
     * @param message        提示消息
     * @param cancelable     能否取消
     * @param cancelListener 取消回调
     */
    public void showProgressDialog(String message, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // The dialog fragment is created lazily and reused across calls.
        if (null == mProgressDialogV2)
            mProgressDialogV2 = new ProgressDialogFragmentV2();
        try {
            // Content is updated even when the dialog is already up, so a second call changes its
            // text and cancelability without showing it twice.
            mProgressDialogV2.setContent(message, cancelable);
            if (mIsProgressShowV2) {
                return;
            }

            // Flag and listener are set only when the fragment is not yet added; the cancel hook
            // clears the flag and forwards to whichever listener is stored when the cancel
            // happens.
            if (!mProgressDialogV2.isAdded()) {
                mIsProgressShowV2 = true;
                mCancelListener = cancelListener;
                mProgressDialogV2.show(getSupportFragmentManager(), ProgressDialogFragmentV2.class.getSimpleName());
                mProgressDialogV2.setCancelListener(dialog -> {
                    mIsProgressShowV2 = false;
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(dialog);
                    }
                });
            }
        } catch (Exception e) {
            // DialogFragment.show throws once the fragment manager has saved its state; this path
            // forces that state flag off and retries, giving up silently if the retry also fails.
            try {
                // 重置 FragmentManager 的 mStateSaved 后重试显示
                Class<?> fragmentState = Class.forName("androidx.fragment.app.FragmentManagerImpl");
                Field stateSavedField = fragmentState.getDeclaredField("mStateSaved");
                stateSavedField.setAccessible(true);
                stateSavedField.set(getSupportFragmentManager(), false);
                mProgressDialogV2.setContent(message, cancelable);
                mProgressDialogV2.show(getSupportFragmentManager(), mProgressDialogV2.getClass().getSimpleName());
            } catch (Exception exception) {
            }
        }
    }

    /**
     * 按消息长度选择显示时长
     *
     * @param message message
     */
    @Override
    public void showToast(String message) {
        // Null is ignored; a message over MESSAGE_LENGTH_LIMIT chars is shown long, e.g. 30
        // characters long, 12 short, and exactly 20 short.
        if (message != null) {
            showToast(message, message.length() > MESSAGE_LENGTH_LIMIT);
        }
    }

    public void showToastComplete(String messageRes, boolean longTime) {

    }

    public void showToastInfo(String messageRes, boolean longTime) {

    }

    /**
     * 显示Toast，longTime 为 true 时长时间显示
     *
     * @param message message
     */
    @Override
    public void showToast(String message, boolean longTime) {
        if (message != null) {
            if (longTime) {
                ToastHelper.showLongInfo(this, message);
            } else {
                ToastHelper.showShortInfo(this, message);
            }
        }
    }

    /**
     * Same length rule as showToast, forwarded to the two-argument showToastComplete; null is
     * ignored.
     */
    public void showToastComplete(String messageRes) {
        if (messageRes != null) {
            showToastComplete(messageRes, messageRes.length() > BaseActivity.MESSAGE_LENGTH_LIMIT);
        }
    }

    public void showToastInfo(String messageRes) {
        if (messageRes != null) {
            showToastInfo(messageRes, messageRes.length() > BaseActivity.MESSAGE_LENGTH_LIMIT);
        }
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        this.showProgressDialog(message, isCancelable, null);
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        // Uses the shared waiting string as the message and passes no cancel listener.
        this.showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), isCancelable);
    }

    /**
     * 定位更新回调，子类重写处理
     *
     * @param didiLocation 位置
     */
    public void handleLocationChanged(DIDILocation didiLocation) {

    }

    /**
     * 定位错误回调，子类重写处理
     *
     * @param error   错误码
     * @param errInfo 错误对象
     */
    public void handleLocationError(int error, ErrInfo errInfo) {

    }

    /**
     * 定位状态更新
     *
     * @param state    状态
     * @param error    状态码
     * @param errorMsg 描述信息
     */
    public void handleStatusUpdate(String state, int error, String errorMsg) {

    }

    /**
     * 子类将可变部分加载进来
     *
     * @param savedInstanceState savedInstanceState
     */
    public abstract void loadContentView(Bundle savedInstanceState);

    /**
     * Called from the title bar back button just before finish; empty by default.
     */
    public void onBackClick() {
    }

}
