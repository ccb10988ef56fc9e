package com.valrelin.adapter.psnger.bridge.hummer;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.valrelin.service.IMFETrackService;

/**
 * The passenger app's tracking for Hummer pages.
 */
@ServiceProvider(IMFETrackService.class)
public class MFETrackService implements IMFETrackService {
}
