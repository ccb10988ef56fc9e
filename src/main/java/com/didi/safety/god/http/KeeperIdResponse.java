package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Answer of the keeper-id requests (gson model): the id of a capture session.
 */
public class KeeperIdResponse implements Serializable {
    public int code;
    public String message;
    public String keeperId;
}
