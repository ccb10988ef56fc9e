package com.didi.safety.onesdk.business.detect;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.R;

/**
 * The detect page of a card held vertically (when the business brings no view of its own): the
 * camera preview, the card's frame and the tip under it, and the exit button.
 */
public class VerticalDetectViewImpl extends BaseDetectView implements View.OnClickListener {
    public GLSurfaceView glSurfaceView;
    public TextView tipText;
    public View exitButton;

    @Override
    public int getLayout() {
        return R.layout.safety_onesdk_vertical_detect_layout;
    }

    @Override
    public void attach(FragmentActivity activity, IDetectViewListener listener) {
        super.attach(activity, listener);
        glSurfaceView = findView(R.id.safety_onesdk_detect_preview);
        tipText = findView(R.id.safety_onesdk_detect_tip);
        exitButton = findView(R.id.safety_onesdk_detect_exit);
        exitButton.setOnClickListener(this);
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public boolean isPreviewing() {
        return glSurfaceView != null;
    }

    @Override
    public void applyViewColor(com.didi.safety.onesdk.business.model.GuideResponseResult.ViewColor color) {
    }

    @Override
    public void setTipText(String text) {
        tipText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.safety_onesdk_detect_exit) {
            listener.onExitRequested();
        }
    }
}
