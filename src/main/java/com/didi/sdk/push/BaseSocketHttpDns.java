package com.didi.sdk.push;

import java.util.ArrayList;
import java.util.List;

import didihttpdns.HttpDnsManager;
import didihttpdns.model.DnsResponse;

/**
 * Resolves the push host from the http-dns cache first and falls back to the system resolver.
 */
public class BaseSocketHttpDns implements Dns {
    @Override
    public List<String> lookup(String host) {
        List<String> list = new ArrayList<>();
        DnsResponse.DnsRecord record = HttpDnsManager.getInstance().getRecord(host);
        if (record != null && record.getIps() != null) {
            for (DnsResponse.DnsIp ip : record.getIps()) {
                list.add(ip.getIp());
            }
        }
        if (list.isEmpty()) {
            list = SYSTEM.lookup(host);
        }
        return list;
    }
}
