package com.didi.beatles.im.protocol.db;

/**
 * The chat database's cipher service, as the app registers it in the service registry.
 */
public interface IIMDbCipherService {
}
