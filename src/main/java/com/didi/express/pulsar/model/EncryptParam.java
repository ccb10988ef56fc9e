/*
 * Serializable key and value pair; both public fields start null.
 */
package com.didi.express.pulsar.model;

import java.io.Serializable;

public class EncryptParam implements Serializable{
    public String key;
    public String value;
}
