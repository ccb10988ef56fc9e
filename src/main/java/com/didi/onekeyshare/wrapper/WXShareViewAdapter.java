/*
 * Provides the share-panel entry for WeChat friends and is registered as an `IShareViewAdapter`
 * service provider. `init` builds the item through the `ShareView` from a remote icon URL, the
 * value 2 and a localized label, and routes its clicks to the `ShareView`. `getPlatformView`
 * returns that item, which is null before `init`.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.view.View;

import com.didi.sdk.component.share.IShareViewAdapter;
import com.didi.sdk.component.share.ShareItemView;
import com.didi.sdk.component.share.ShareView;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import sdk.didi.com.sharewx.R;

@ServiceProvider(IShareViewAdapter.class)
public class WXShareViewAdapter implements IShareViewAdapter {


    public ShareItemView shareItemView;

    @Override
    public int getPlatform() {
        return 1;
    }

    @Override
    public View getPlatformView() {
        return shareItemView;
    }

    @Override
    public void onClick(int id, Context context, ShareView.ShareModel model) {

    }

    @Override
    public void setShareListener(ShareView.ShareListener listener) {

    }

    @Override
    public void init(ShareView shareView) {
        String mUrl = "https://static.example/img/share_btn_weixin_normal.png";
        shareItemView = shareView.createShareItemView(mUrl, 2,
                        shareView.getContext().getString(R.string.share_weixin_firends_txt));
        // Click handling is delegated to the `ShareView` rather than to this adapter's `onClick`.
        shareItemView.setOnClickListener(shareView);
    }
}
