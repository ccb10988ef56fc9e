package com.didi.map.certificateencryption;

/**
 * Names, in an rpc service's @Transportation, the transport that checks the server against the
 * app's pinned root certificates. The rpc factory picks the transport by this class.
 */
public class RootCATransporter {
}
