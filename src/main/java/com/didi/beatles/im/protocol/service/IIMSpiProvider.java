package com.didi.beatles.im.protocol.service;

/**
 * Declares no methods, so any class can implement it as a marker.
 */
public interface IIMSpiProvider {
    // im 内部的 spi 获取接口
}
