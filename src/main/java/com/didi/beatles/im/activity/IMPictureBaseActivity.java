package com.didi.beatles.im.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.didi.beatles.im.common.IMBaseActivity;
import com.didi.beatles.im.picture.IMPictureSelector;
import com.didi.beatles.im.picture.config.IMPictureSelectionConfig;
import com.didi.beatles.im.picture.entity.IMLocalMedia;

import java.util.List;

/**
 * Base of the picture screens: holds the options of the current pick and hands the picked
 * pictures back to the screen that asked for them.
 */
public class IMPictureBaseActivity extends IMBaseActivity {
    protected Context mContext;
    protected IMPictureSelectionConfig config;

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        config = IMPictureSelectionConfig.getInstance();
    }

    public void onResult(List<IMLocalMedia> images) {
        setResult(Activity.RESULT_OK, IMPictureSelector.putIntentResult(images));
        finish();
    }
}
