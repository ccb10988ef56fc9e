/*
 * Binds the detection screen's widgets from its layout and connects them to the base detect flow.
 * attach looks up the camera preview surface, the captured-image view, the sample image, the
 * title, the tips text and the capture button, and sends capture and close taps to the listener.
 * The other methods are setters and getters that the caller drives: they report where the preview
 * surface sits in the window and its measured size, show the captured bitmap, load a sample image
 * by URL and recolor controls. attach must run before any method that touches a widget, because
 * those methods use the looked-up fields without null checks.
 */
package com.didichuxing.security.dimask.view;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.saimageloader.DiSafetyImageLoader;
import com.didichuxing.security.dimask.R;

/**
 * des: DiMask检测View
 */
public class DiMaskDetectView extends BaseDetectView implements View.OnClickListener {

    public View container;
    public ImageView uploadImageView, sampleImageView;
    public TextView titleView, tipsView;
    public Button takePictureButton;

    /**
     * Holds the colors last passed to applyViewColor and stays null until that method runs.
     */
    public GuideResponseResult.ViewColor viewColor;
    public GLSurfaceView cameraView;

    public String sessionId;

    @Override
    public int getLayout() {
        return R.layout.dimask_detect_layout;
    }

    @Override
    public void attach(FragmentActivity activity, final IDetectViewListener iDetectViewListener) {
        super.attach(activity, iDetectViewListener);

        cameraView = findView(R.id.liveness_layout_cameraView);
        uploadImageView = findView(R.id.upload_img);
        sampleImageView = findView(R.id.iv_sample_img);
        takePictureButton = findView(R.id.btn_take_picture);
        takePictureButton.setOnClickListener(this);
        titleView = findView(R.id.tv_title);
        findView(R.id.iv_close).setOnClickListener(this);
        tipsView = findView(R.id.tv_tips);
        findView(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.detect_layout_container;
    }

    /**
     * True only while the shared detect process is neither finished nor paused. Both flags are
     * read fresh on each call, so the result can change between calls.
     */
    public boolean canDetect() {
        return !OneSdkManager.getDetectProcess().isDetectFinished() && !OneSdkManager.getDetectProcess().paused;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Taps on any view other than these two are ignored.
        if(id == R.id.btn_take_picture){
            listener.onPhotoTap();
        } else if(id == R.id.iv_close){
            listener.onExitRequested();
        }
    }

    @Override
    public void applyViewColor(GuideResponseResult.ViewColor vc) {
        this.viewColor = vc;

        takePictureButton.setBackground(ViewColorUtils.createGradientDrawableFromHex(vc.gradientStartColor, vc.gradientEndColor));
        // The second argument is the fallback color, fully opaque (alpha FF), used when themeColor
        // cannot be parsed.
        tipsView.setTextColor(ViewColorUtils.parseColor(vc.themeColor, 0xFFFF7E33));
    }

    @Override
    public void onDetectStop() {

    }

    @Override
    public void setHintText(String s) {

    }

    public void onDetectStart() {

    }

    @Override
    public void setResultBitmap(Bitmap bitmap) {
        uploadImageView.setImageBitmap(bitmap);
    }

    @Override
    public void getPreviewLocation(int[] ints) {
        // Writes the surface's x and y in window coordinates into the caller's array, which must
        // hold at least two elements.
        cameraView.getLocationInWindow(ints);
    }

    @Override
    public int getPreviewWidth() {
        // The measured size stays 0 until the view has been measured, so read it only after
        // layout.
        return cameraView.getMeasuredWidth();
    }

    @Override
    public int getPreviewHeight() {
        return cameraView.getMeasuredHeight();
    }

    @Override
    public void setCaptureButtonVisible(boolean visible) {
        // GONE removes the button from layout so that the views next to it can shift.
        // setPreviewVisible instead uses INVISIBLE, which keeps the space.
        takePictureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return cameraView;
    }

    @Override
    public void setPreviewUrl(String s) {
        // A null or empty URL is skipped, and the sample image already shown stays in place.
        if (!TextUtils.isEmpty(s)) {
            DiSafetyImageLoader.with(activity).load(s).into(sampleImageView);
        }
    }

    @Override
    public void setTitleText(String s) {
        titleView.setText(s);
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if(visible){
            uploadImageView.setVisibility(View.VISIBLE);
        } else {
            uploadImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateProgress(int progress) {

    }

    public void setTipsText(String tips) {
        tipsView.setText(tips);
    }
}
