/*
 * Drives the camera badge shown over a shield icon. The constructor inflates a view stub that
 * holds a circle, a camera image and an alert, and the display and remove methods switch which of
 * these, and the inherited mShieldView, are visible. startAnimator runs one AnimatorSet: it spins
 * and fades the circle, fades the shield out and the camera in, then pulses the camera until
 * stopAnimator cancels it. mIsPlaying stops a start or a stop from running twice. The two alert
 * flags make each remove call a no-op unless its matching display call came first.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.didi.sdk.safetyguard.R;

public class VideoCameraAnimation extends BaseShieldViewIcon {

    /**
     * Reused on every start. Because its pulse repeats without end, stopAnimator's cancel is the
     * only thing that ends it.
     */
    private AnimatorSet mAnimatorSet;
    private ImageView mCircleView;
    private ImageView mCameraView;
    private ImageView mAlert;
    private boolean mIsPlaying;

    private View mVideoContainer;

    private boolean mIsVideoAlert;
    private boolean mIsAudioAlert;

    public VideoCameraAnimation(View view) {
        super(view);
        mAnimatorSet = new AnimatorSet();
        init(view);
    }

    private void init(View view) {
        // The stub must be inflated before the lookups below, because the circle, camera, alert
        // and container views exist only after the stub is replaced by its layout.
        ViewStub viewStub = view.findViewById(R.id.sg_base_video_view_stub);
        viewStub.inflate();
        mCircleView = view.findViewById(R.id.sg_driver_video_circle_view);
        mCameraView = view.findViewById(R.id.sg_driver_video_camera_view);
        mAlert = view.findViewById(R.id.sg_oc_safety_guard_alert);
        mVideoContainer = view.findViewById(R.id.sg_driver_video_container);
    }

    public void displayAudioAlert() {
        mIsAudioAlert = true;
        mVideoContainer.setVisibility(View.GONE);
        mShieldView.setVisibility(View.VISIBLE);
        mAlert.setVisibility(View.VISIBLE);
    }

    public void displayVideoAlert() {
        mIsVideoAlert = true;
        mVideoContainer.setVisibility(View.VISIBLE);
        // Forces the camera fully opaque, because a cancelled fade or pulse can leave its alpha
        // anywhere between 0 and 1.
        mCameraView.setAlpha(1.0f);
        mCircleView.setVisibility(View.GONE);
        mShieldView.setVisibility(View.GONE);
        mAlert.setVisibility(View.VISIBLE);
    }

    public void removeAudioAlert() {
        if (!mIsAudioAlert) {
            return;
        }
        // Hides only the alert; the container and the shield stay as displayAudioAlert left them.
        mAlert.setVisibility(View.GONE);
        mIsAudioAlert = false;
    }

    public void removeVideoAlert() {
        if (!mIsVideoAlert) {
            return;
        }
        mCircleView.setVisibility(View.VISIBLE);
        mVideoContainer.setVisibility(View.GONE);
        mShieldView.setVisibility(View.VISIBLE);
        mAlert.setVisibility(View.GONE);
        mIsVideoAlert = false;
    }

    public void startAnimator() {
        // The lock is the class object, so starts and stops on every instance are serialized
        // against each other, not only calls on this one.
        synchronized (VideoCameraAnimation.class) {
            if (mIsPlaying) {
                return;
            }
            mVideoContainer.setVisibility(View.VISIBLE);
            // Rotates from 180 to -270 degrees, a 450-degree backward spin that slows toward its
            // end over 2.5 s.
            ObjectAnimator circleAr = ObjectAnimator.ofFloat(mCircleView, "rotation",
                    new float[] { 180f, -270f });
            circleAr.setDuration(2500L);
            circleAr.setRepeatCount(0);
            circleAr.setInterpolator(new DecelerateInterpolator(1.5f));

            ObjectAnimator circleFade = ObjectAnimator.ofFloat(mCircleView, "alpha",
                    new float[] { 1.0f, 0.0f });
            circleFade.setDuration(2500L);
            circleFade.setRepeatCount(0);
            circleFade.setInterpolator(new DecelerateInterpolator(0.2f));

            ObjectAnimator shieldAlphaAr = ObjectAnimator.ofFloat(mShieldView, "alpha",
                    new float[] { 1.0f, 0.0f });
            shieldAlphaAr.setDuration(1800L);
            shieldAlphaAr.setInterpolator(new AccelerateInterpolator(2.0f));
            shieldAlphaAr.setRepeatCount(0);

            ObjectAnimator cameraAlphaAr0 = ObjectAnimator.ofFloat(mCameraView, "alpha",
                    new float[] { 0f, 1f });
            cameraAlphaAr0.setDuration(2500L);
            cameraAlphaAr0.setInterpolator(new AccelerateInterpolator(3.0f));
            cameraAlphaAr0.setRepeatCount(0);

            // Pulses 1 → 0.3 → 1 every 2.5 s forever. The 2500 ms start delay equals the fade-in
            // above, so the pulse takes over once the camera is fully shown.
            ObjectAnimator cameraAlphaAr1 = ObjectAnimator.ofFloat(mCameraView, "alpha",
                    new float[] { 1f, 0.3f, 1f });
            cameraAlphaAr1.setDuration(2500L);
            cameraAlphaAr1.setRepeatCount(ObjectAnimator.INFINITE);
            cameraAlphaAr1.setInterpolator(new AccelerateInterpolator(1.0f));
            cameraAlphaAr1.setStartDelay(2500L);

            mAnimatorSet.playTogether(circleAr, circleFade, shieldAlphaAr, cameraAlphaAr0, cameraAlphaAr1);
            mAnimatorSet.start();
            mIsPlaying = true;
        }
    }

    public void stopAnimator() {
        synchronized (VideoCameraAnimation.class) {
            if (!mIsPlaying) {
                return;
            }
            mAnimatorSet.cancel();
            mVideoContainer.setVisibility(View.GONE);
            // Restores the shield, which the fade left at alpha 0. The circle and camera alpha
            // stay wherever the cancel left them.
            mShieldView.setAlpha(1.0f);
            mIsPlaying = false;
        }
    }
}
