/*
 * Defines the cross-platform engine tracking indicators; each constant carries the snake-case
 * string that getValue returns as the indicator's reported name, such as engine_init.
 */
package com.didi.crossplatform.track.model;

/**
 * 跨端引擎埋点指标
 */
public class EngineItem {

    public enum CommonIndicator {
        ENGINE_INIT("engine_init"),
        UPDATE_CONFIG("update_config"),
        DOWNLOAD_BUNDLE("download_bundle"),
        UNZIP_BUNDLE("unzip_bundle"),
        BUNDLE_HIT("bundle_hit"),
        DELETE_BUNDLE("delete_bundle"),
        DELETE_ALL_BUNDLE("delete_all_bundle");

        private final String value;

        CommonIndicator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
