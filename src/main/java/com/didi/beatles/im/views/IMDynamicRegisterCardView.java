/*
 * Message card render view that hands its construction arguments to IMBaseRenderView. It overrides
 * each rendering hook with an empty body, and its inflate hook returns null, so it supplies no
 * layout or behaviour of its own.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.views.messageCard.IMBaseRenderView;

public class IMDynamicRegisterCardView extends IMBaseRenderView {

    /**
     * All four arguments are forwarded unchanged. The adapter may be null.
     */
    public IMDynamicRegisterCardView(Context context, int action, @Nullable MessageAdapter adapter, boolean reverse){
        super(context, action, adapter, reverse);
    }



    @Override
    public void onSetUpView(IMMessage message) {

    }

    @Override
    public View onInflatView(ViewGroup container) {
        return null;
    }

    @Override
    public void onViewClick() {

    }

    @Override
    public void onFindViewById() {

    }

    @Override
    public void onUpdateView() {

    }

}
