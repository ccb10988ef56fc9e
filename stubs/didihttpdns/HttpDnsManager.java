// Stand-in for the http-dns SDK (not served): answers from host -> ip entries put into it (a local table, no network).
package didihttpdns;

import didihttpdns.model.DnsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers lookups from a host table filled by put, with no network; query calls its listener at
 * once, and calls onFailure for an unknown host.
 */
public class HttpDnsManager {
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();
    private final Map<String, List<String>> table = new ConcurrentHashMap<>();

    public interface HttpDnsResponseListener {
        void onSuccess(DnsResponse response);

        void onFailure(Exception e);
    }

    public static HttpDnsManager getInstance() { return INSTANCE; }

    public void put(String host, List<String> ips) { table.put(host, new ArrayList<>(ips)); }

    /** cached record for a host, or null */
    public DnsResponse.DnsRecord getRecord(String host) {
        List<String> ips = table.get(host);
        if (ips == null) return null;
        List<DnsResponse.DnsIp> list = new ArrayList<>();
        for (String ip : ips) list.add(new DnsResponse.DnsIp(ip));
        return new DnsResponse.DnsRecord(host, list);
    }

    public void query(String host, HttpDnsResponseListener listener) {
        DnsResponse.DnsRecord record = getRecord(host);
        if (record == null) {
            listener.onFailure(new Exception("no record for " + host));
            return;
        }
        List<DnsResponse.DnsRecord> records = new ArrayList<>();
        records.add(record);
        listener.onSuccess(new DnsResponse(0, records));
    }
}
