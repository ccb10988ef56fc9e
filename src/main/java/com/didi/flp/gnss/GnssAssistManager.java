/*
 * Detects whether satellite signals are weaker on one side of the current map-matched link's plan
 * direction, by comparing the mean SNR of satellites clockwise and anticlockwise of that
 * direction. A link arrives through updateMM and a time stamp through updateShadeTime. While that
 * stamp is fresh, each status snapshot passed to updateGpsStatus or updateGnssStatus gets the link
 * direction and per-side averages, and is appended to the shared GnssStore. identifyShade then
 * reads the stored history: it first checks for an absolute gap in the newest averages, and
 * otherwise looks for a steady drop on each side. Nothing runs unless the remote config enables
 * it, and clear resets the history and the shared state.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.os.SystemClock;

import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GNSS数据辅助类
 */
public class GnssAssistManager {
    /**
     * Set only in the constructor, from config[0] == 1. While false, the update methods store
     * nothing and identifyShade returns null.
     */
    private boolean shadeIdentifyEnabled = false;
    /**
     * 遮挡识别数据缓存时间
     */
    private long shadeIdentifyTime = 30 * 1000;
    /**
     * 遮挡识别数据有效时间
     */
    private long gnssInfoValidTime = 2 * 1000;
    /**
     * 遮挡识别绝对门限值
     */
    private int absoluteThreshold = 5;
    /**
     * 遮挡识别相对门限值
     */
    private int relativeThreshold = 4;
    /**
     * 遮挡识别相对计算有效间隔
     */
    private int relativeChangeIntervalValid = 10;
    /**
     * 遮挡识别数据线性判断参考值
     */
    private int relativeLineAngle = 1;

    /**
     * The elapsedRealtime of the last stored snapshot. An update carrying the same value is
     * dropped, so one status event is not stored twice. clear resets it to 0.
     */
    private long lastGnssTime = 0;
    /**
     * 最近的遮挡识别更新时间
     */
    private long lastShadeUpdateTime = 0;
    /**
     * 遮挡检测Link
     */
    private VDRLinkInfo linkInfo = null;

    private GnssAssistManager() {
        // The array is read by fixed position: 0 is the enable flag, 1 the cache seconds, 2 the
        // valid seconds, 3 and 4 the absolute and relative thresholds, 5 the direction change
        // limit and 6 the rise tolerance. A null array keeps every default. Seconds become
        // milliseconds through a long multiply, so 30 becomes 30000.
        int[] config = ApolloProxy.getInstance().getGnssShadeIdentifyConfig();
        if (config != null) {
            shadeIdentifyEnabled = config[0] == 1;
            shadeIdentifyTime = config[1] * 1000L;
            gnssInfoValidTime = config[2] * 1000L;
            absoluteThreshold = config[3];
            relativeThreshold = config[4];
            relativeChangeIntervalValid = config[5];
            relativeLineAngle = config[6];
            // The cache seconds value is also used as the store's entry count, so a config of 30
            // keeps at most 30 snapshots. Zero or a negative value leaves the store at its default
            // size of one.
            int size = config[1];
            if (size > 0) {
                GnssStore.getInstance().setMaxSize(size);
            }
        }

        StringUtils.writeLog("gnss shade identify config: enable = " + shadeIdentifyEnabled
                + ";" + "mShadeIdentifyTime = " + shadeIdentifyTime
                + ";" + "mGnssInfoValidTime = " + gnssInfoValidTime
                + ";" + "mGnssAbsoluteThresholdValue = " + absoluteThreshold
                + ";" + "mGnssRelativeThresholdValue = " + relativeThreshold
                + ";" + "mGnssRelativeLineAngle = " + relativeLineAngle
                + ";" + "mGnssRelativeChangeIntervalValid = " + relativeChangeIntervalValid + ";");
    }

    /**
     * this is a instance holder
     */
    private static class InstanceHolder {
        private static final GnssAssistManager INSTANCE
                = new GnssAssistManager();
    }

    /**
     * Returns the one shared instance. The holder class delays building it, and so the config
     * read, until the first call.
     */
    public static GnssAssistManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 遮挡识别
     */
    public GnssShadeIdentifyResult identifyShade() {
        // Returns null when the feature is disabled, when updateShadeTime was not called within
        // shadeIdentifyTime, when the link is missing or invalid, or when the newest snapshot is
        // too old or lacks a direction or averages. Otherwise the result carries the newest
        // averages and a tag for each side.
        if (!shadeIdentifyEnabled) {
            return null;
        }

        long currentTime = SystemClock.elapsedRealtime();
        //遮挡的更新数据超过ShadeIdentifyTime 没有更新，则为无效数据
        if (currentTime - lastShadeUpdateTime > shadeIdentifyTime) {
            return null;
        }

        // A link id of 0 or less, or a direction outside 0 to 360, counts as no usable match.
        if (linkInfo == null || linkInfo.mPlanLinkID <= 0
                || linkInfo.mPlanDirection < 0 || linkInfo.mPlanDirection > 360) {
            StringUtils.writeLog("GNSS:" + ((linkInfo == null) ? "MM is null" : "MM is unvalid"));
            return null;
        }

        List<GnssStatusInfo> statusInfoList = GnssStore.getInstance().getStatusList();
        if (statusInfoList == null || statusInfoList.isEmpty()) {
            StringUtils.writeLog("GNSS Status is null");
            return null;
        }

        //最新的数据信息  最新数据的判断标准是上次收到GnssStatus时间与当前时间差在GnssInfoValidTime之内。
        GnssStatusInfo statusInfo = statusInfoList.get(statusInfoList.size() - 1);
        // With the default 2000 ms, a newest snapshot whose elapsedRealtime is 2500 ms behind now
        // fails this check, and no older snapshot is tried instead.
        if ((currentTime - statusInfo.getElapsedRealtime()) > gnssInfoValidTime) {
            StringUtils.writeLog("GNSS last data is unvalid");
            return null;
        }
        // Negative values here are the -1 defaults of a snapshot that was stored without a
        // direction or without averages.
        if (statusInfo.getShadeIdentifyBaseDirection() < 0
                || statusInfo.getAnticlockwiseSnrAvg() < 0
                || statusInfo.getClockwiseSnrAvg() < 0) {
            StringUtils.writeLog("GNSS identify data is unvalid");
            return null;
        }

        GnssShadeIdentifyResult result = new GnssShadeIdentifyResult();
        result.setAnticlockwiseSnrAvg(statusInfo.getAnticlockwiseSnrAvg());
        result.setClockwiseSnrAvg(statusInfo.getClockwiseSnrAvg());
        result.setBaseDirection(statusInfo.getShadeIdentifyBaseDirection());

        //遮挡识别绝对门限
        if (Math.abs(result.getAnticlockwiseSnrAvg() - result.getClockwiseSnrAvg()) >= absoluteThreshold) {
            // Absolute case: a gap of at least absoluteThreshold tags only the weaker side as
            // shaded and leaves the other side UNKNOWN. For example, anticlockwise 40 and
            // clockwise 33 give a gap of 7, which meets the default 5, so clockwise is shaded. The
            // history is not examined in this case.
            if (result.getAnticlockwiseSnrAvg() > result.getClockwiseSnrAvg()) {
                result.setClockwiseShadeTag(GnssShadeIdentifyResult.SHADE_DETECTED);
            } else {
                result.setAnticlockwiseShadeTag(GnssShadeIdentifyResult.SHADE_DETECTED);
            }
            return result;
        }

        //遮挡识别计算所需数据 门限差值
        List<Float> directionList = new ArrayList<>();
        // The three lists are filled together, so index i in each refers to the same snapshot.
        List<Float> clockwiseList = new ArrayList<>();
        List<Float> anticlockwiseList = new ArrayList<>();

        //最新数据开始 下一秒不存在或承续不上则停止
        GnssStatusInfo info;
        // Walks from newest to oldest and inserts at the front, so the lists end up oldest first.
        // The walk stops at the first snapshot that lacks a direction or averages. It also stops
        // at one whose direction differs by more than relativeChangeIntervalValid from the next
        // newer kept snapshot, as measured by angleDifference, so only an unbroken run of similar
        // directions is used.
        for (int i = statusInfoList.size() - 1; i >= 0; i--) {
            info = statusInfoList.get(i);
            float baseDirection = info.getShadeIdentifyBaseDirection();
            float clockwiseAvg = info.getClockwiseSnrAvg();
            float anticlockwiseAvg = info.getAnticlockwiseSnrAvg();
            if (baseDirection < 0 || clockwiseAvg < 0 || anticlockwiseAvg < 0) {
                break;
            }
            if (!directionList.isEmpty()) {
                if (CoordinateUtils.angleDifference(baseDirection, directionList.get(0)) > relativeChangeIntervalValid) {
                    break;
                }
            }
            if (baseDirection >= 0) {
                directionList.add(0, baseDirection);
                clockwiseList.add(0, clockwiseAvg);
                anticlockwiseList.add(0, anticlockwiseAvg);
            }
        }
        if (directionList.isEmpty()) {
            return result;
        }

        //通过前后信号质量值判断是否遮挡
        //计算逆时针方向遮挡情况
        result.setAnticlockwiseShadeTag(computeShadeTag(anticlockwiseList));

        //计算顺时针方向遮挡情况
        result.setClockwiseShadeTag(computeShadeTag(clockwiseList));

        return result;
    }

    /**
     * 计算遮挡情况
     */
    private int computeShadeTag(List<Float> valuelist) {
        //参数有效性检测
        if (valuelist == null || valuelist.isEmpty()) {
            // Null or empty input gives UNKNOWN. identifyShade reaches this method only with at
            // least the newest snapshot in the list.
            return GnssShadeIdentifyResult.UNKNOWN;
        }

        // Relative case for one side, with its averages ordered oldest first. The side is shaded
        // when the values fall from their peak by more than relativeThreshold without rising by
        // more than relativeLineAngle along the way.
        float maxvalue = valuelist.get(0);
        int subIndex = 0;

        //找到最大值，并进行分离
        for (int i = 1; i < valuelist.size() - 1; i++) {
            // The peak search covers indices 0 to size-2 only, so the newest value is never the
            // peak, and a tie keeps the earliest index.
            if (valuelist.get(i) > maxvalue) {
                maxvalue = valuelist.get(i);
                subIndex = i;
            }
        }
        // This is a view running from the peak to the newest value. For example, [30, 36, 34, 33,
        // 31] peaks at index 1 and gives [36, 34, 33, 31].
        List<Float> subList = valuelist.subList(subIndex, valuelist.size());
        if (subList.size() < 2) {
            // Only a one-value input gets here, because the peak index is at most size-2.
            return GnssShadeIdentifyResult.NO_SHADE;
        }

        //满足相对门限
        if (subList.get(0) - subList.get(subList.size() - 1) > relativeThreshold) {
            // In the example, 36 - 31 = 5 exceeds the default 4. The loop then checks the steps 36
            // to 34 and 34 to 33, which runs through the second-to-last value. Neither step rises
            // by more than 1, so SHADE_DETECTED is returned.
            for (int i = 1; i < subList.size() - 1; i++) {
                if (subList.get(i) - subList.get(i - 1) > relativeLineAngle) {
                    return GnssShadeIdentifyResult.NO_SHADE;
                }
            }
            return GnssShadeIdentifyResult.SHADE_DETECTED;
        }

        return GnssShadeIdentifyResult.NO_SHADE;
    }


    /**
     * 更新GnssStatus
     */
    public void updateGpsStatus(GpsStatus gpsStatus, long elapsedRealtime) {
        // Stores one GpsStatus snapshot taken at elapsedRealtime. The snapshot is kept even when
        // it gets no direction or averages, and such a snapshot ends the history walk in
        // identifyShade.
        if (!shadeIdentifyEnabled) {
            return;
        }

        if (lastGnssTime == elapsedRealtime) {
            return;
        }

        GnssStatusInfo info = new GnssStatusInfo(gpsStatus, elapsedRealtime);

        long timestamp = SystemClock.elapsedRealtime();
        // Direction and averages are added only while updateShadeTime was called within
        // shadeIdentifyTime and the link id is positive.
        if (shadeIdentifyEnabled && ((timestamp - lastShadeUpdateTime) <= shadeIdentifyTime)) {
            if (linkInfo != null && linkInfo.mPlanLinkID > 0) {
                // A direction of exactly 0 is not copied here, which leaves -1. The averages are
                // still computed, but identifyShade rejects the snapshot on its direction.
                if (linkInfo.mPlanDirection > 0 && linkInfo.mPlanDirection <= 360) {
                    info.setShadeIdentifyBaseDirection(linkInfo.mPlanDirection);
                }
                computeSnrAverages(info);
            }
        }

        // addStatus evicts the oldest entry once the store already holds maxSize snapshots.
        GnssStore.getInstance().addStatus(info);
        lastGnssTime = elapsedRealtime;
    }

    /**
     * 更新GnssStatus
     */
    public void updateGnssStatus(GnssStatus gnssStatus, long elapsedRealtime) {
        // Same steps as updateGpsStatus, for the GnssStatus type, with logging on the two early
        // returns.
        if (!shadeIdentifyEnabled) {
            StringUtils.writeLog("mIsShadeIdentify is false:");
            return;
        }

        if (lastGnssTime == elapsedRealtime) {
            StringUtils.writeLog("updateGnssStatus time is same" + elapsedRealtime);
            return;
        }

        GnssStatusInfo info = new GnssStatusInfo(gnssStatus, elapsedRealtime);

        long timestamp = SystemClock.elapsedRealtime();
        if (shadeIdentifyEnabled && ((timestamp - lastShadeUpdateTime) <= shadeIdentifyTime)) {
            if (linkInfo != null && linkInfo.mPlanLinkID > 0) {
                if (linkInfo.mPlanDirection > 0 && linkInfo.mPlanDirection <= 360) {
                    info.setShadeIdentifyBaseDirection(linkInfo.mPlanDirection);
                }
                computeSnrAverages(info);
            }
        }

        GnssStore.getInstance().addStatus(info);
        lastGnssTime = elapsedRealtime;
    }

    /**
     * 逆时针方向和顺时针方向各卫星信噪比平均值
     */
    private void computeSnrAverages(GnssStatusInfo info) {
        // Splits the used-in-fix satellites into two halves around the snapshot's base direction
        // and stores each half's mean SNR. rightCor comes from CoordinateUtils.offsetAngle(base,
        // 180). A half with no used satellites gets 0, not -1, so the snapshot still passes
        // identifyShade's negative checks.
        float baseDirection = info.getShadeIdentifyBaseDirection();

        //方向基准值
        double leftDegree = 180;
        double rightDegree = baseDirection;
        double rightCor = CoordinateUtils.offsetAngle(rightDegree, leftDegree);

        float anticlockwiseAvg = 0, clockwiseAvg = 0;
        int anticlockwiseCount = 0, clockwiseCount = 0;
        List<GnssStatusInfo.GnssSatelliteInfo> list = info.getSatellites();
        //计算方向+-各180d区域各卫星信噪比平均值
        for (int i = 0; i < list.size(); i++) {
            //某一卫星kind
            GnssStatusInfo.GnssSatelliteInfo satelliteInfo = list.get(i);
            //获取卫星方位角
            float azimuth = satelliteInfo.getAzimuth();
            boolean usedInFix = satelliteInfo.getUsedInFix();
            float snr = satelliteInfo.getSnr();
            // When rightCor is below the base, azimuths in (rightCor, base] count as anticlockwise
            // and all others as clockwise. Otherwise azimuths in [base, rightCor] count as
            // clockwise and all others as anticlockwise.
            if (rightCor < rightDegree) {
                if (azimuth <= rightDegree && azimuth > rightCor) {
                    //逆时针方向
                    if (usedInFix) {
                        if (anticlockwiseCount != 0) {
                            // Running mean: with SNRs 30, 40 and 35 the average goes to 30, then
                            // (30*1+40)/2 = 35, then (35*2+35)/3 = 35.
                            snr = (anticlockwiseAvg * anticlockwiseCount + snr) / (anticlockwiseCount + 1);
                        }
                        anticlockwiseCount++;
                        anticlockwiseAvg = snr;
                    }
                } else {
                    //顺时针方向
                    if (usedInFix) {
                        if (clockwiseCount != 0) {
                            snr = (clockwiseAvg * clockwiseCount + snr) / (clockwiseCount + 1);
                        }
                        clockwiseCount++;
                        clockwiseAvg = snr;
                    }
                }
                continue;
            }

            if (azimuth >= rightDegree && azimuth <= rightCor) {
                //顺时针方向
                if (usedInFix) {
                    if (clockwiseCount != 0) {
                        snr = (clockwiseAvg * clockwiseCount + snr) / (clockwiseCount + 1);
                    }
                    clockwiseCount++;
                    clockwiseAvg = snr;
                }
            } else {
                //逆时针方向
                if (usedInFix) {
                    if (anticlockwiseCount != 0) {
                        snr = (anticlockwiseAvg * anticlockwiseCount + snr) / (anticlockwiseCount + 1);
                    }
                    anticlockwiseCount++;
                    anticlockwiseAvg = snr;
                }
            }
        }

        info.setAnticlockwiseSnrAvg(anticlockwiseAvg);
        info.setClockwiseSnrAvg(clockwiseAvg);
    }

    /**
     * 更新遮挡识别时间
     */
    public void updateShadeTime(int ts) {
        // Stamps the current time. For shadeIdentifyTime after this call, updates compute averages
        // and identifyShade can return a result.
        lastShadeUpdateTime = SystemClock.elapsedRealtime();
    }

    /**
     * 更新MapMatch结果
     */
    public void updateMM(VDRLinkInfo linkInfo) {
        // Keeps the reference. The update methods and identifyShade read its link id and direction
        // at the moment they are called.
        this.linkInfo = linkInfo;
    }

    /**
     * Empties the shared store and resets the timing and the link, so identifyShade returns null
     * until updateShadeTime and updateMM are called again. Config values are kept.
     */
    public void clear() {
        GnssStore.getInstance().clear();
        lastGnssTime = 0;
        lastShadeUpdateTime = 0;
        linkInfo = null;
    }
}
