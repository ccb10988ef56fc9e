package com.didichuxing.diface.biz.bioassay;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

/** The round face mask of the liveness pages, with hints given as string resources. */
public class RoundMask extends com.didi.security.diface.RoundMask {

    public RoundMask(Context context) {
        super(context);
    }

    public RoundMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintMessage(@StringRes int hintRes) {
        setHintMessage(getContext().getString(hintRes));
    }
}
