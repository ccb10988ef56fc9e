package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.os.Bundle;

/**
 * Offers extra data (alias "scheme_launch") to put into every routed launch request.
 */
public interface ISchemeLaunchDataProvider {
    Bundle offerSchemeLaunchExtraData(Activity activity);
}
