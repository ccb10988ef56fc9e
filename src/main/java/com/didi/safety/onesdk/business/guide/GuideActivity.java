/*
 * Hosts the guide page. launch picks a portrait or landscape activity from the card. createView
 * and createPresenter take the business strategy's guide view and presenter, or fall back to the
 * built-in ones, and setupWindow wires them together and logs a page-show event. The activity also
 * switches its context to the SDK locale, adapts the layout when a foldable screen folds or
 * unfolds, and hands album picker results with request code 4 to the view.
 */
package com.didi.safety.onesdk.business.guide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.base.IPresenter;
import com.didi.safety.onesdk.business.base.IView;
import com.didi.safety.onesdk.business.base.OneSdkBaseActivity;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.manager.LocaleUtils;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 引导页
 */
public class GuideActivity extends OneSdkBaseActivity {


    /**
     * 根据横竖屏样式跳转引导页，竖屏true 横屏false
     */
    public static void launch(Context context, PageParams params) {
        // A card whose isVertical() is true opens this class; any other card opens the landscape
        // subclass, which runs the same code.
        Class<? extends OneSdkBaseActivity> clazz;
        if (params.card.isVertical()) {
            clazz = GuideActivity.class;
        } else {
            clazz = HorizontalGuideActivity.class;
        }
        startPage(context, params, clazz);
    }

    /**
     * 横屏引导页
     */
    public static class HorizontalGuideActivity extends GuideActivity {

    }

    /**
     * Set by createView and createPresenter; setupWindow connects them only when both are
     * non-null.
     */
    public BaseGuideView view3;
    public BaseGuidePresenter presenter3;

    @Override
    public void setupWindow() {
        super.setupWindow();
        if (view3 != null && presenter3 != null) {
            // Attach comes before bind because bindView immediately calls the view's setters, and
            // the view's activity and listener are only set by attachTo.
            view3.attachTo(GuideActivity.this, presenter3);
            presenter3.bindView(view3);
        }
        Map<String, Object> params = new HashMap<>();
        // Only OCR pages add the card name as ocr_type to the show event; other business types
        // pass an empty map to buildTrackParams.
        if (pageParams != null && pageParams.bizType == BIZ_TYPE.TYPE_OCR) {
            params.put("ocr_type", pageParams.card.cardName);
        }
        Omega.trackEvent("pub_sstg_onesdk_guide_sw", OneSdkManager.buildTrackParams(params));
    }

    @Override
    public IPresenter createPresenter(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy) {
        BaseGuidePresenter presenter = businessStrategy.createGuidePresenter(this, pageParams);
        if (presenter != null) {
            presenter3 = presenter;
        } else {
            // Fallback when the strategy returns no presenter.
            presenter3 = new GuidePresenterImpl(this, pageParams);
        }
        return presenter3;
    }

    @Override
    public IView createView(@NonNull BusinessStrategy businessStrategy, @NonNull DetectStrategy detectStrategy) {
        BaseGuideView view = businessStrategy.createGuideView(pageParams.detectType);
        if (view != null) {
            view3 = view;
        } else {
            // Without a custom view, the default view follows the same orientation rule as launch.
            if (pageParams.card.isVertical()) {
                view3 = new VerticalGuideViewImpl();
            } else {
                view3 = new HorizontalGuideViewImpl();
            }
        }
        return view3;
    }

    @Override
    public void applyFoldLayout(IView view, boolean isFolding) {
        //OCR双屏展开折叠屏幕自适应
        if (BIZ_TYPE.TYPE_OCR == pageParams.bizType && view instanceof HorizontalGuideViewImpl) {

            // Fraction of the constraint parent's height given to the outline frame: 0.4 when
            // folded, 0.7 when unfolded. The percent mode set below makes ConstraintLayout honor
            // this fraction.
            float height;
            if (isFolding) {
                height = 0.4f;
            } else {
                height = 0.7f;
            }
            //设置图片高度与屏幕比例
            RelativeLayout outLineView = findViewById(R.id.iv_outline_rect);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) outLineView.getLayoutParams();
            layoutParams.matchConstraintPercentHeight = height;
            layoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            outLineView.setLayoutParams(layoutParams);
        }else if(BIZ_TYPE.TYPE_CAR_FACE == pageParams.bizType){
            //自拍识车折叠时窗口宽度减半并水平居中
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                // Window metrics need API 30 (R); on older releases the window is left untouched.
                // Example: a bounds width of 1800 gives a window 1800 wide when unfolded, and 900
                // wide centred horizontally when folded.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                attributes.width = bounds.width();
                if(isFolding){
                    attributes.width = attributes.width / 2;
                    attributes.gravity  = Gravity.CENTER_HORIZONTAL;
                }
                getWindow().setAttributes(attributes);
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            // An empty SDK locale keeps the system configuration. Otherwise a copy of that
            // configuration, set to the SDK locale, backs this activity's resources.
            if (!TextUtils.isEmpty(OneSdkManager.getParam().locale)) {
                Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
                Locale newLocale = LocaleUtils.toLocale(OneSdkManager.getParam().locale);
                configuration.setLocale(newLocale);
                Context configurationContext = newBase.createConfigurationContext(configuration);
                super.attachBaseContext(configurationContext);
            } else {
                super.attachBaseContext(newBase);

            }
        } catch (Throwable e) {
            // Any failure while building the localized context falls back to the unmodified base
            // context.
            e.printStackTrace();
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code that openAlbum in GuidePresenterImpl uses. A null Intent is
        // ignored, and resultCode is passed on to the view as the album token.
        if (requestCode == 4) {
            if (null != data) {
                Uri selectedImage = data.getData();
                view3.onPhotoResult(selectedImage, resultCode);
            }
        }
    }
}
