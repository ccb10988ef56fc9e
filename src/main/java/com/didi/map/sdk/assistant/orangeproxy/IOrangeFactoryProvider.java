/*
 * Service-provider interface, found through the annotated SPI loader, that creates a presenter for
 * a given context, trip id and bundle.
 */
package com.didi.map.sdk.assistant.orangeproxy;

import android.content.Context;
import android.os.Bundle;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface IOrangeFactoryProvider {
    IOrangeAssistantPresenterProxy createPresenter(Context context, String tripId, Bundle bundle);
}
