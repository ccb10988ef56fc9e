/*
 * Package-private hook reporting total expected bytes and bytes read so far.
 */
package com.didi.mait.sdk.http;

interface ProgressCallback {
    void onProgress(long totalLength, long allBytesRead);
}
