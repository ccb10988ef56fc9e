package com.didi.aoe.ocr;

/**
 * 识别策略
 */
public final class ScanPolicy {

    /**
     * A card number counts only when its detected box has a plausible size
     * ({@link com.didi.aoe.bankocr.model.pojo.DetectInfo#sizeVaild()}).
     */
    final boolean checkNumberSize;

    private ScanPolicy(Builder builder) {
        this.checkNumberSize = builder.checkNumberSize;
    }

    public static final class Builder {

        private boolean checkNumberSize = true;

        /**
         * build
         */
        public ScanPolicy build() {
            return new ScanPolicy(this);
        }
    }
}
