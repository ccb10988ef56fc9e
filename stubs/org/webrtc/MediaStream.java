// Stand-in for the WebRTC library's MediaStream (native media engine, not in this build).
package org.webrtc;

public class MediaStream {
}
