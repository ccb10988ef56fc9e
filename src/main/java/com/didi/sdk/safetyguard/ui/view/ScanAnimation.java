/*
 * Adds a scan effect to the shield icon: a rotating bar and four dots that light up in turn. The
 * constructor inflates a ViewStub holding these views and looks them up from the root view.
 * startScanAnimator and stopScanAnimator run or cancel one looping AnimatorSet, and the
 * mIsScanning flag makes repeated calls to either method no-ops.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.didi.sdk.safetyguard.R;

public class ScanAnimation extends BaseShieldViewIcon {

    private ImageView mDotImageView1;
    private ImageView mDotImageView2;
    private ImageView mDotImageView3;
    private ImageView mDotImageView4;
    private ImageView mScanImageView;
    private View mScanContainer;

    /**
     * One set is created per instance and reused by every start and stop.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    private boolean mIsScanning;

    public ScanAnimation(View view) {
        super(view);
        // 放在layout中，不会随root view inflate
        ViewStub scanViewStub = (ViewStub) view.findViewById(R.id.sg_base_scan_view_stub);
        // ViewStub.inflate removes the stub from its parent, so a second ScanAnimation on the same
        // view finds no stub and fails here.
        scanViewStub.inflate();

        // These ids are searched from the root view because the inflated views now sit in its
        // hierarchy in place of the stub.
        mDotImageView1 = (ImageView) view.findViewById(R.id.sg_oc_safety_guard_dot_1);
        mDotImageView2 = (ImageView) view.findViewById(R.id.sg_oc_safety_guard_dot_2);
        mDotImageView3 = (ImageView) view.findViewById(R.id.sg_oc_safety_guard_dot_3);
        mDotImageView4 = (ImageView) view.findViewById(R.id.sg_oc_safety_guard_dot_4);
        mScanImageView = (ImageView) view.findViewById(R.id.sg_oc_safety_guard_scan);
        mScanContainer = view.findViewById(R.id.sg_oc_safety_guard_scan_container);

        // A zero MeasureSpec is UNSPECIFIED, so the bar gets its natural size before layout. This
        // gives startScanAnimator a real measured height for the pivot.
        mScanImageView.measure(0, 0);
    }

    public void startScanAnimator() {
        if (mIsScanning) return;
        mScanContainer.setVisibility(View.VISIBLE);

        // The pivot goes at the bottom-left corner, so the bar sweeps around that corner instead
        // of its centre.
        mScanImageView.setPivotX(0);
        mScanImageView.setPivotY(mScanImageView.getMeasuredHeight());

        // 初始化动画
        // 扫描条旋转动画
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(mScanImageView, "rotation", 0F, 360F);
        // One full turn takes 4 s, so the bar turns twice per 8 s dot cycle.
        rotateAnimator.setDuration(4000); // 单环用时
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // 圆点闪烁动画
        ObjectAnimator flashAnimator1 = ObjectAnimator.ofFloat(mDotImageView1, "alpha"
                , 1F, 0F, 0F, 0F, 1F);
        // Five alpha values give four 2 s steps per 8 s cycle. Dot 1 is lit at 0 s and 8 s, dot 2
        // peaks at 2 s, dot 3 at 4 s and dot 4 at 6 s, so the light walks around the dots once per
        // cycle.
        flashAnimator1.setDuration(8000);
        flashAnimator1.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator flashAnimator2 = ObjectAnimator.ofFloat(mDotImageView2, "alpha"
                , 0F, 1F, 0F, 0F, 0F);
        flashAnimator2.setDuration(8000);
        flashAnimator2.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator flashAnimator3 = ObjectAnimator.ofFloat(mDotImageView3, "alpha"
                , 0F, 0F, 1F, 0F, 0F);
        flashAnimator3.setDuration(8000);
        flashAnimator3.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator flashAnimator4 = ObjectAnimator.ofFloat(mDotImageView4, "alpha"
                , 0F, 0F, 0F, 1F, 0F);
        flashAnimator4.setDuration(8000);
        flashAnimator4.setRepeatCount(ObjectAnimator.INFINITE);

        mAnimatorSet.playTogether(rotateAnimator, flashAnimator1, flashAnimator2, flashAnimator3, flashAnimator4);
        // An interpolator set on the AnimatorSet applies to every child, giving constant rotation
        // speed and even fades.
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.start();
        mIsScanning = true;
    }

    public void stopScanAnimator() {
        if (!mIsScanning) return;
        // Cancelling the set stops all five animators. INVISIBLE, unlike GONE, keeps the
        // container's space in the layout.
        mAnimatorSet.cancel();
        mScanContainer.setVisibility(View.INVISIBLE);
        mIsScanning = false;
    }
}
