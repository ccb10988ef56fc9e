package com.didi.didipay.pay.model;

import java.util.List;

/**
 * The clients a remote switch enables, as the switch lists them.
 */
public class DidipaySMApolloModel {

    public List<String> enabled_client;

    public List<String> enabledClient() {
        return enabled_client;
    }
}
