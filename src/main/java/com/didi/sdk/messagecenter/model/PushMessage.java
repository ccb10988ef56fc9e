package com.didi.sdk.messagecenter.model;

import java.io.Serializable;

/**
 * A message that came through a push channel.
 */
public class PushMessage implements Serializable {
}
