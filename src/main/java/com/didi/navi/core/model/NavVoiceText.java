/*
 * Plain public-field record for one voice message: text, timing, priority, type codes and optional
 * audio bytes with an offset and length. Nothing is validated, and fields hold Java defaults until
 * assigned.
 */
package com.didi.navi.core.model;

public class NavVoiceText {

    public long timestamp;

    public String eventId;

    public String text;

    public int priority;

    public int messageBeep;

    public int voiceType; // 0：文本，1：小段语音

    public int type; //0: 正常导航语音 1:播放提示音

    public boolean isFromMapEngine; //是否来源于地图引擎 若不是 则需要通过导航库播出，若是则不需要自己播出 由地图接管所有权，直接返回给上层

    public int subType; // 1：红绿灯，99：其他语音

    public int distanceKind; // 1：一级，2：二级，3：三级，99：无分级

    /**
     * An int kept apart from the String eventId; no code here converts between the two.
     */
    public int eventIdRaw;

    public int modifyMode;

    public int destNo;

    public byte[] mp3Data;

    public long voiceDataLen;

    public long voiceDataOff;


    /**
     * Leaves out timestamp, isFromMapEngine, destNo and mp3Data, so logs show the codes and the
     * audio range but never the raw bytes.
     */
    @Override
    public String toString() {
        return "NavVoiceText{" +
                "eventId='" + eventId + '\'' +
                ", text='" + text + '\'' +
                ", priority=" + priority +
                ", messageBeep=" + messageBeep +
                ", type=" + type +
                ", voiceType=" + voiceType +
                ", subType=" + subType +
                ", distanceKind=" + distanceKind +
                ", eventIdRaw=" + eventIdRaw +
                ", modifyMode=" + modifyMode +
                ", voiceDataOff=" + voiceDataOff +
                ", voiceDataLen=" + voiceDataLen +
                '}';
    }
}
