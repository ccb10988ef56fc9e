/*
 * Detection page. startDetectPage picks one of three activity classes from the card: transparent,
 * vertical or horizontal. createView and createPresenter take the business strategy's objects
 * first and fall back to built-in defaults. The results are kept as typed fields next to the base
 * class's view and presenter. setupWindow links view and presenter in both directions and sends an
 * exposure event. Touches and back presses are dropped while the presenter reports interaction
 * disabled. attachBaseContext applies the SDK's locale.
 */
package com.didi.safety.onesdk.business.detect;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.base.IPresenter;
import com.didi.safety.onesdk.business.base.IView;
import com.didi.safety.onesdk.business.base.OneSdkBaseActivity;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.manager.LocaleUtils;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.HollowEffectView;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测页面
 **/
public class DetectActivity extends OneSdkBaseActivity {

    /**
     * Same object as the base class's presenter, kept with its concrete type for the
     * detect-specific calls.
     */
    public BaseDetectPresenter presenter2;

    public BaseDetectView view2;

    public static void startDetectPage(Context context, PageParams pageParams) {
        // The transparent flag is checked first, so a transparent vertical card still opens
        // TransparentDetectActivity; pageParams.card must not be null.
        if (pageParams.card.transparentDetectPage) {
            OneSdkBaseActivity.startPage(context, pageParams, TransparentDetectActivity.class);
        } else if (pageParams.card.isVertical()) {
            OneSdkBaseActivity.startPage(context, pageParams, DetectActivity.class);
        } else {
            OneSdkBaseActivity.startPage(context, pageParams, HorizontalDetectActivity.class);
        }
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        // The view gets the presenter as its listener and the presenter gets the view; this is
        // skipped when initData did not build them.
        if (view2 != null && presenter2 != null) {
            view2.attach(this, presenter2);
            presenter2.attachView(view2);
        }
        Map<String, Object> param = new HashMap<>();
        // ocr_type is added only for OCR pages; other pages send the event with an empty extra
        // map.
        if (pageParams != null && pageParams.bizType == BIZ_TYPE.TYPE_OCR) {
            param.put("ocr_type", pageParams.card.cardName);
        }
        Omega.trackEvent("pub_sstg_onesdk_detect_sw", OneSdkManager.buildTrackParams(param));
    }

    @Override
    public IPresenter createPresenter(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy) {
        // A strategy-supplied presenter is used if there is one; otherwise DetectPresenterImpl is
        // built with the same params and strategies.
        BaseDetectPresenter detectPresenter = businessStrategy.createDetectPresenter(this, pageParams, detectStrategy);
        if (detectPresenter != null) {
            presenter2 = detectPresenter;
        } else {
            presenter2 = new DetectPresenterImpl(this, pageParams, detectStrategy, businessStrategy);
        }
        return presenter2;
    }

    @Override
    public IView createView(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy) {
        // The strategy chooses by viewType first; otherwise the card's orientation selects the
        // vertical or horizontal default view.
        BaseDetectView detectView = businessStrategy.createDetectView(pageParams.viewType);
        if (detectView != null) {
            view2 = detectView;
        } else if (pageParams.card.isVertical()) {
            view2 = new VerticalDetectViewImpl();
        } else {
            view2 = new HorizontalDetectViewImpl();
        }
        return view2;
    }

    @Override
    public boolean isStatusBarLightMode() {
        // All three face types use dark status bar icons (false); other types keep the base value
        // true, and with no SDK param the result is false.
        if (OneSdkManager.getParam() != null) {
            BIZ_TYPE type = OneSdkManager.getParam().bizType;
            if (type == BIZ_TYPE.TYPE_FACE || type == BIZ_TYPE.TYPE_GLOBAL_FACE) {
                return false;
            } else if (type == BIZ_TYPE.TYPE_CAR_FACE) {
                return false;
            }
            return super.isStatusBarLightMode();
        }
        return false;
    }

    @Override
    public void applyFoldLayout(IView view, boolean isFolded) {
        // Folded OCR pages in landscape shrink the frames. For example, the detect rect goes from
        // 0.77 to 0.376 of its parent's height and the outlines from 0.7 to 0.35.
        if (BIZ_TYPE.TYPE_OCR == pageParams.bizType && view instanceof HorizontalDetectViewImpl) {
            float detectRectHeightRatio = isFolded ? 0.376F : 0.77F;
            float outLineRectHeightRatio = isFolded ? 0.35F : 0.7F;

            setMatchConstraintHeight(R.id.hktaxi_detect_rect, detectRectHeightRatio);

            setMatchConstraintHeight(R.id.outline, outLineRectHeightRatio);

            setMatchConstraintHeight(R.id.iv_outline_rect, outLineRectHeightRatio);

            HollowEffectView hollowEffectView = findViewById(R.id.detection_hollow_effect_view);
            // The hollow overlay is pointed at the detect rect again so its highlight matches the
            // new size.
            hollowEffectView.highlightView(findViewById(R.id.hktaxi_detect_rect), true);
        } else if (BIZ_TYPE.TYPE_CAR_FACE == pageParams.bizType && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            int width = metrics.getBounds().width();
            params.width = width;

            if (isFolded) {
                params.width = width / 2;
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            getWindow().setAttributes(params);
        }
    }

    /**
     * Switches the view to a percent height of its ConstraintLayout parent; the view's layout
     * params must be ConstraintLayout.LayoutParams, or the cast throws.
     */
    public final void setMatchConstraintHeight(@IdRes int resId, float ratio) {
        View outLineView = findViewById(resId);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) outLineView.getLayoutParams();
        layoutParams.matchConstraintPercentHeight = ratio;
        layoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
        outLineView.setLayoutParams(layoutParams);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Any failure, including a null OneSdkManager.getParam(), falls back to the unmodified
        // context so the activity still starts.
        try {
            String lang = OneSdkManager.getParam().locale;
            if (!TextUtils.isEmpty(lang)) {
                Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.toLocale(lang));
                super.attachBaseContext(newBase.createConfigurationContext(configuration));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here keeps the event from reaching any view while interaction is
        // disabled.
        if (presenter2 != null && !presenter2.isInteractionEnabled()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the page by itself; the presenter decides,
        // and only while interaction is enabled.
        if (presenter2 != null && presenter2.isInteractionEnabled()) {
            presenter2.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same behavior as DetectActivity, as its own class so startDetectPage can start it
     * separately.
     */
    public static class TransparentDetectActivity extends DetectActivity {
    }

    /**
     * 水平引导页面,横屏
     */
    public static class HorizontalDetectActivity extends DetectActivity {
    }
}
