// Stand-in for the http-dns SDK's answer (not served): records of host -> ips.
package didihttpdns.model;

import java.util.List;

/**
 * Holds an errno and records, each pairing a host with its list of ips.
 */
public class DnsResponse {
    private final int errno;
    private final List<DnsRecord> records;

    public DnsResponse(int errno, List<DnsRecord> records) {
        this.errno = errno;
        this.records = records;
    }

    /** error number, 0 = ok */
    public int getErrno() { return errno; }

    public List<DnsRecord> getRecords() { return records; }

    public static class DnsRecord {
        private final String host;
        private final List<DnsIp> ips;

        public DnsRecord(String host, List<DnsIp> ips) {
            this.host = host;
            this.ips = ips;
        }

        public String getHost() { return host; }

        public List<DnsIp> getIps() { return ips; }
    }

    public static class DnsIp {
        private final String ip;

        public DnsIp(String ip) { this.ip = ip; }

        public String getIp() { return ip; }
    }
}
