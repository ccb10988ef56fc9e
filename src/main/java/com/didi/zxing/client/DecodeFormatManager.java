/*
 * Turns a scan intent's format extras into a set of barcode formats: names from SCAN_FORMATS come
 * first, then the group for a known SCAN_MODE is added.
 */
package com.didi.zxing.client;

import android.content.Intent;

import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.barcodescanner.Util;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the formats a scan intent asks for: "SCAN_FORMATS" (comma-separated names) or
 * "SCAN_MODE". Null when it names none.
 */
public final class DecodeFormatManager {

    public static Set<BarcodeFormat> parseDecodeFormats(Intent intent) {
        List<BarcodeFormat> formats = new ArrayList<>();
        // Unknown or blank names in SCAN_FORMATS are skipped; a missing extra adds nothing.
        Util.addDecodeFormats(intent.getStringExtra("SCAN_FORMATS"), formats);
        String mode = intent.getStringExtra("SCAN_MODE");
        // An unrecognised or missing mode adds nothing, leaving only what SCAN_FORMATS named.
        if ("QR_CODE_MODE".equals(mode)) {
            formats.add(BarcodeFormat.QR_CODE);
        } else if ("PRODUCT_MODE".equals(mode)) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
        } else if ("ONE_D_MODE".equals(mode)) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        } else if ("DATA_MATRIX_MODE".equals(mode)) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        } else if ("AZTEC_MODE".equals(mode)) {
            formats.add(BarcodeFormat.AZTEC);
        } else if ("PDF417_MODE".equals(mode)) {
            formats.add(BarcodeFormat.PDF_417);
        }
        // Duplicates from both extras collapse in the EnumSet; the empty check matters because
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet.
        return formats.isEmpty() ? null : EnumSet.copyOf(formats);
    }
}
