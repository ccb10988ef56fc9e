package com.didi.dqr;

/**
 * Barcode symbologies the scanner knows; each one matches the zxing format of the same name.
 */
public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    public com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }

    public static BarcodeFormat from(com.google.zxing.BarcodeFormat format) {
        return format == null ? null : valueOf(format.name());
    }
}
