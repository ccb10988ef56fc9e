package com.didi.map.sdk.assistant.orange;

import android.content.Context;
import android.os.Bundle;

import com.didi.map.sdk.assistant.orange.haitun.HaitunSugOrangePresenter;
import com.didi.map.sdk.assistant.spi.OrangePresenterProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The presenters of the address pages (the recommendation and search pages, rec_page and
 * direc_page, and the cruise page): their entry sits above the soft keyboard, so they get the
 * keyboard-aware presenter, told who called by the bundle's param_caller.
 */
@ServiceProvider(OrangePresenterProvider.class)
public class SugOrangePresenterProvider implements OrangePresenterProvider {

    @Override
    public IOrangeAssistantPresenter createPresenter(Context context, String appId, Bundle bundle) {
        return new HaitunSugOrangePresenter(context, appId,
                OrangePresenterFactory.getBundleString(bundle, OrangePresenterFactory.PARAM_CALLER), bundle);
    }
}
