package com.didichuxing.dfbasesdk.touch;

import java.util.List;

/**
 * Receives a batch of collected touches.
 */
public interface OnTouchDataListener {
    void onTouchData(List<TouchData> datas);
}
