package com.sdk.poibase;

import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * OCR识别入口, 由上层实现
 */
public interface IOCREntrance extends Serializable {

    /**
     * 启动OCR识别
     */
    void startOcr();

    /**
     * 创建ocr入口View
     */
    View createOcrView(List<WayPointDataPair> wpl, final String channelId);
}
