package com.didichuxing.dfbasesdk.touch;

import java.util.List;

/**
 * Receives a batch of collected touches (O0).
 */
public interface OnTouchDataListener {
    void O0(List<TouchData> datas);
}
