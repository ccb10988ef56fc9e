/*
 * Host-injected factory that builds the presenter from a context, an app id and a bundle;
 * SpiLoader looks it up lazily.
 */
package com.didi.map.sdk.assistant.spi;

import android.content.Context;
import android.os.Bundle;

import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface OrangePresenterProvider {
    IOrangeAssistantPresenter createPresenter(Context context, String appId, Bundle bundle);
}
