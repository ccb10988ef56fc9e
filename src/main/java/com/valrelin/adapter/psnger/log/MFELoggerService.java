package com.valrelin.adapter.psnger.log;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.valrelin.service.IMFELoggerService;

/**
 * The passenger app's logging for Hummer pages.
 */
@ServiceProvider(IMFELoggerService.class)
public class MFELoggerService implements IMFELoggerService {
}
