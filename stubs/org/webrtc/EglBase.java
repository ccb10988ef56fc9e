// Stand-in for the WebRTC library's EglBase (native rendering, not in this build): only the nested Context type callers name.
package org.webrtc;

public interface EglBase {
    interface Context {
    }
}
