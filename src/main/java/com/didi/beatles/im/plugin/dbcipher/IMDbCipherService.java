package com.didi.beatles.im.plugin.dbcipher;

import com.didi.beatles.im.protocol.db.IIMDbCipherService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The app's chat database cipher service.
 */
@ServiceProvider(IIMDbCipherService.class)
public class IMDbCipherService implements IIMDbCipherService {
}
