/*
 * Stats callback that holds a stats ID and public rtt, audio bandwidth and lost-packet counters,
 * and packs such values into an RTCMetrics entry. onStatsDelivered ignores the report, so the
 * counters change only when callers write them.
 */
package com.didichuxing.mlcp.drtc.sdk;

import com.didichuxing.mlcp.drtc.models.RTCMetrics;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class DRtcStatsCallBack implements RTCStatsCollectorCallback{
    public final String logTag = "AyraRtcStatsCallBack";

    public int statsId = 0;
    public double rtt = 0;
    public int audioBw = 0;
    public int lostPackets= 0;

    public DRtcStatsCallBack(int statsId){
        this.statsId = statsId;
    }

    @Override
    public void onStatsDelivered(RTCStatsReport report) {
    }

    /**
     * Each value is turned into a string under a fixed key. For example, id 7, bw 32, rtt 0.12 and
     * pkts 3 give RTCMetrics "7" with aduioBw "32", rtt "0.12" and lostpkt "3".
     */
    public final RTCMetrics buildMetrics(int id, int bw, double rtt, int pkts){
        RTCMetrics metrics = new RTCMetrics(String.valueOf(id));
        List<RTCMetrics.MetricData> datalist = new ArrayList<RTCMetrics.MetricData>();
        RTCMetrics.MetricData item = metrics.new MetricData("aduioBw", String.valueOf(bw));
        datalist.add(item);
        item = metrics.new MetricData("rtt", String.valueOf(rtt));
        datalist.add(item);
        item = metrics.new MetricData("lostpkt", String.valueOf(pkts));
        datalist.add(item);
        metrics.AddMetricDatas(datalist);
        return metrics;
    }
}
