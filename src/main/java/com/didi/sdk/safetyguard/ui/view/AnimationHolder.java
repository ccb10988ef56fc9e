/*
 * Drives the animated states of a safety-guard view from a single int. Bit flags select the
 * looping scan, ripple and audio animations and a one-shot video-recording animation, while two
 * exact values show an audio or video alert instead. updateAnimation is the entry point: it stores
 * the type in mCurAnimation and restarts the looping set. That restart stops every looping
 * animation before starting the ones the flags select. The scan, audio and video helpers are
 * created lazily from the root view on first use, the ripple view is looked up in the constructor,
 * and the proxy supplies the shield icon and the ripple padding.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.view.View;
import android.view.ViewStub;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.business.SafetyGuardViewProxy;
import com.didi.sdk.safetyguard.util.SgConstants;

/**
 * 圆形扩散动效， 多种状态布局显示 从中且达到统一
 *
 */
public class AnimationHolder {

    /**
     * Bit mask of the current animations, where 0 means none. includeAcyclicAnimator compares the
     * new value against the mask stored before the update.
     */
    private int mCurAnimation = 0;

    private View mRoot;

    private SafetyGuardViewProxy mViewProxy;

    /**
     * Found under the root in the constructor, so the root layout must contain that id.
     */
    private RippleBackground mRippleAnimation;

    public AnimationHolder(View root, SafetyGuardViewProxy proxy) {
        mRoot = root;
        mViewProxy = proxy;
        mRippleAnimation = root.findViewById(R.id.sg_oc_safety_guard_view_anim);
    }

    /**
     * 记录动画类型
     * @param type
     */
    public void setAnimationType(int type) {
        mCurAnimation = type;
    }

    /**
     * 开始循环动画
     */
    public void startCyclicAnimators() {
        // Stopping everything first makes a restart safe when a flag is already running, and turns
        // off any flag that was cleared. For example, going from SCAN|RIPPLE to RIPPLE stops the
        // scan and restarts the ripple.
        stopCyclicAnimators();

        // 1: 扫描动画, 2: 水波纹动画, 4: 音频动画
        if ((mCurAnimation & SgConstants.ANIMATION_SCAN) == SgConstants.ANIMATION_SCAN) {
            startScanAnimator();
        }
        if ((mCurAnimation & SgConstants.ANIMATION_RIPPLE) == SgConstants.ANIMATION_RIPPLE) {
            startRippleAnimator();
        }
        if ((mCurAnimation & SgConstants.ANIMATION_AUDIO_RECORD) == SgConstants.ANIMATION_AUDIO_RECORD) {
            startAudioRecordAnimator();
        }
    }

    /**
     * 停止循环动画
     */
    public void stopCyclicAnimators() {
        stopScanAnimator();
        stopRippleAnimator();
        stopAudioRecordAnimator();
    }

    /**
     * Alerts are matched exactly, and a negative value is ignored without changing any state. For
     * other values, alerts are cleared and includeAcyclicAnimator is evaluated before the type is
     * stored, so it sees the previous mask. From RIPPLE|VIDEO_RECORD to VIDEO_RECORD, the
     * three-way AND equals VIDEO_RECORD, so only the looping set restarts and recording keeps
     * running. From RIPPLE to VIDEO_RECORD, the AND is 0, so recording starts fresh.
     */
    public void updateAnimation(int animation) {
        if (isAlert(animation)) {
            stopCyclicAnimators();
            stopAcyclicAnimators();
            setAnimationType(animation);
            displayAlert(animation);
            return;
        }

        if (animation < 0) {
            return;
        }

        resetAlert();
        if (includeAcyclicAnimator(animation)) {
            setAnimationType(animation);
            startCyclicAnimators();
        } else {
            setAnimationType(animation);
            startCyclicAnimators();
            startAcyclicAnimators();
        }
    }

    /**
     * faceBg is passed unchanged to both the shield icon and the ripple color.
     */
    public void updateBg(String faceBg) {
        mViewProxy.getShieldIcon().updateShieldIcon(mRoot, faceBg);
        mRippleAnimation.setRippleColor(faceBg);
    }

    //================= 水波纹 =================
    private void startRippleAnimator() {
        // The proxy's padding is switched on before the ripple starts and off when it stops, so
        // the two stay paired.
        mViewProxy.setRippleAnimationPadding(true);
        mRippleAnimation.startRippleAnimation();
    }

    private void stopRippleAnimator() {
        mViewProxy.setRippleAnimationPadding(false);
        mRippleAnimation.stopRippleAnimation();
    }

    //==================  二次摄像扫脸 动画 ==========================

    private ScanAnimation mScanAnimation;

    /**
     * 开启动画
     */
    private void startScanAnimator() {
        // Created on the first start and reused afterwards. Stopping does nothing before that.
        if (mScanAnimation == null) {
            mScanAnimation = new ScanAnimation(mRoot);
        }
        mScanAnimation.startScanAnimator();
    }

    /**
     * 停止动画
     */
    private void stopScanAnimator() {
        if (mScanAnimation != null) {
            mScanAnimation.stopScanAnimator();
        }
    }


    //==================  人脸音频 动画 ==========================
    private SoundWaveView mAudioRecordAnimation;

    private void startAudioRecordAnimator() {
        if (mAudioRecordAnimation == null) {
            // A ViewStub can be inflated only once, so the null check on the found view guards the
            // inflate, and later starts just show the view again.
            ViewStub viewStub = mRoot.findViewById(R.id.sg_base_sound_view_stub);
            viewStub.inflate();
            mAudioRecordAnimation = mRoot.findViewById(R.id.sg_oc_safety_guard_sound);
            // 初始化音频动画
        }
        mAudioRecordAnimation.setVisibility(View.VISIBLE);
    }

    private void stopAudioRecordAnimator() {
        if (mAudioRecordAnimation != null) {
            // Stopping hides the inflated view but keeps it for the next start.
            mAudioRecordAnimation.setVisibility(View.GONE);
        }
    }


    /**
     * Shared by the recording animation and the alerts. Whichever needs it first creates it.
     */
    private VideoCameraAnimation mVideoCameraAnimation;


    /**
     * 摄像录制动画
     */
    private void startVideoRecordAnimator() {
        if (mVideoCameraAnimation == null) {
            mVideoCameraAnimation = new VideoCameraAnimation(mRoot);
        }
        mVideoCameraAnimation.startAnimator();
    }

    private void stopVideoRecordAnimator() {
        if (mVideoCameraAnimation != null) {
            mVideoCameraAnimation.stopAnimator();
        }
    }


    // 16: 音频告警, 32: 视频告警
    private boolean isAlert(int animation) {
        // Exact comparison, so only these two single values count as alerts. A mask that combines
        // one of them with other bits takes the normal path.
        return animation == SgConstants.ANIMATION_AUDIO_EXCEPTION
                || animation == SgConstants.ANIMATION_VIDEO_EXCEPTION;
    }

    private void displayAlert(int animation) {
        if (mVideoCameraAnimation == null) {
            mVideoCameraAnimation = new VideoCameraAnimation(mRoot);
        }
        if (SgConstants.ANIMATION_VIDEO_EXCEPTION == animation) {
            mVideoCameraAnimation.displayVideoAlert();
        } else if (SgConstants.ANIMATION_AUDIO_EXCEPTION == animation) {
            mVideoCameraAnimation.displayAudioAlert();
        }
    }

    /**
     * 取消视频、音频告警动画
     */
    private void resetAlert() {
        // Both alerts are removed, whichever one was shown. Before the helper exists there is
        // nothing to remove.
        if (mVideoCameraAnimation != null) {
            mVideoCameraAnimation.removeVideoAlert();
            mVideoCameraAnimation.removeAudioAlert();
        }
    }

    /**
     * @param animation
     * @return 判断是否为一次性动画的逻辑，判断的内容包括摄像录制动画（8）
     */
    private boolean includeAcyclicAnimator(int animation) {
        // True only when VIDEO_RECORD is set both in the new value and in the stored mask, that
        // is, when the previous state already asked for recording.
        return (SgConstants.ANIMATION_VIDEO_RECORD & animation & mCurAnimation) == SgConstants.ANIMATION_VIDEO_RECORD;
    }

    private void startAcyclicAnimators() {
        // Stopping first restarts the recording animation from the beginning when its bit is set,
        // and leaves it stopped otherwise.
        stopVideoRecordAnimator();
        if ((mCurAnimation & SgConstants.ANIMATION_VIDEO_RECORD) == SgConstants.ANIMATION_VIDEO_RECORD) {
            startVideoRecordAnimator();
        }
    }

    private void stopAcyclicAnimators() {
        stopVideoRecordAnimator();
    }
}
