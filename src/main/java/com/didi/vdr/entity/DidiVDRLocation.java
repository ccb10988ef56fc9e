/*
 * Carries one VDR output record as public fields. These cover timestamp, position triple, speed
 * and acceleration with confidences, phone attitude, static, slope, restart and fusion states,
 * bearing and angle difference, car and phone state, and an optional nested record of the same
 * type. The record can be flattened two ways: getCSV writes a fixed 24-column line that keeps only
 * the first element of most arrays, while toJson writes every non-static field through one shared
 * Gson instance. isValid, isPosValid and isEffective are read-only checks on ts, the first two pos
 * entries and localTime.
 */
package com.didi.vdr.entity;

import com.google.gson.Gson;

/**
 * @Description VDR算法输出的定位结果数据
 */
public class DidiVDRLocation {
    /**
     * One Gson instance is shared by all records; Gson skips static fields by default, so this
     * instance is not serialized itself.
     */
    private static final Gson GSON = new Gson();
    /**
     * 时间戳
     * */
    public long ts;

    /**
     * 经纬高
     * */
    public double[] pos = new double[3];

    public float[] posa = new float[2];
    public int[] poss = new int[2];

    public int ss;

    /**
     * 速度和置信度
     */
    public float s;
    public float sc;

    public float v;

    /**
     * 加速度和置信度
     */
    public float[] a = new float[3];
    public float[] ac = new float[3];
    public int[] as = new int[3];

    /**
     * 手机姿态角
     */
    public float[] phoa = new float[3];

    /**
     * 手机姿态角置信度
     */
    public float[] phoac = new float[3];

    /**
     * VDR静止检测状态
     */
    public int staticStatus = -1;

    /**
     * VDR重启状态
     */
    public int vdr_recall_state = -1;

    /**
     * 是否处于坡度状态
     */
    public int slopeStatus = -1;
    /**
     * 坡度状态置信度
     */
    public float slopeStatusConfidence = -1;

    /**
     * 相对高度
     */
    public float relativeAltitude = -1;

    /**
     * Nested record of the same type; when it is set, toJson serializes it recursively inside this
     * one.
     */
    public DidiVDRLocation extraVdrPos = null;

    //置信度字段，定位用时对字段lon、lat的置信度
    public int confidence4Use = 1;
    public float ekfGpsAccuracy = -1;

    public int vdrErrorCode = -1;
    public int fusionStatus = -1;
    public long localTime = -1;

    public long ts_elapsed_realtime;

    /**
     * 输出结果类型
     */
    public int eskfSrc = 0;

    /**
     * VDR计算的方位角
     */
    public float vdr_bearing = -1.0f;
    /**
     * VDR计算的方位角置信度
     */
    public float vdr_bearing_confidence = -1.0f;

    /**
     * 时间间隔
     * */
    public long tg;

    /**
     * VDR计算的角度偏差(degree)
     */
    public float vdr_angle_diff = -1.0f;

    /**
     * 数据来源
     */
    public int src;

    /**
     * Writes 24 comma-separated values with no trailing comma: ts, three pos entries, posa[0], s,
     * sc, a[0], as[0], ac[0], phoa[0], phoac[0], cs, csc, ps, psc, v, src, vdr_bearing,
     * staticStatus, vdr_angle_diff, vdr_recall_state, eskfSrc, fusionStatus. cs, csc, ps and psc
     * are declared below this method but are ordinary fields. Any consumer parsing by column
     * position breaks if this order changes.
     */
    public String getCSV()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(ts).append(",")
                .append(pos[0]).append(",")
                .append(pos[1]).append(",")
                .append(pos[2]).append(",")
                .append(posa[0]).append(",")
                .append(s).append(",")
                .append(sc).append(",")
                .append(a[0]).append(",")

                .append(as[0]).append(",")
                .append(ac[0]).append(",")

                .append(phoa[0]).append(",")
                .append(phoac[0]).append(",")

                .append(cs).append(",")
                .append(csc).append(",")
                .append(ps).append(",")
                .append(psc).append(",")
                .append(v).append(",")
                .append(src).append(",")
                .append(vdr_bearing).append(",")
                .append(staticStatus).append(",")
                .append(vdr_angle_diff).append(",")
                .append(vdr_recall_state).append(",")
                .append(eskfSrc).append(",")
                .append(fusionStatus);

        return sb.toString();
    }

    /**
     * 车辆状态
     */
    public int cs;
    public float csc;

    /**
     * 用户手机状态
     */
    public int ps;
    public float psc;
    /**
     * Serializes every public instance field, including the arrays and a non-null extraVdrPos.
     */
    public String toJson() {
        return GSON.toJson(this);
    }

    public boolean isValid() {
        return ts > 0;
    }

    /**
     * Requires both of the first two entries to be strictly positive, so 0 (the array default) or
     * any negative coordinate fails the check.
     */
    public boolean isPosValid() {
        return pos[0] > 0 && pos[1] > 0;
    }

    /**
     * localTime is compared against wall-clock milliseconds: a record stamped 1000 ms ago is
     * effective, one stamped 1005 ms ago is not, and the default -1 always fails.
     */
    public boolean isEffective() {
        return isValid() && System.currentTimeMillis() - localTime < 1005;
    }
}
