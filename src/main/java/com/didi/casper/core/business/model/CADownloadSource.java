/*
 * Marks whether a download serves rendering or preloading, each with an integer code: RenderLoad
 * is 0 and PreLoad is 1.
 */
package com.didi.casper.core.business.model;

public enum CADownloadSource {
    RenderLoad(0),
    PreLoad(1);

    private final int loadValue;
    CADownloadSource(int loadValue) {
        this.loadValue = loadValue;
    }

    public final int getLoadValue() {
        return loadValue;
    }
}
