package com.didi.dqr;

/**
 * Extra data a decode can report; each one matches the zxing metadata type of the same name.
 */
public enum ResultMetadataType {
    OTHER, ORIENTATION, BYTE_SEGMENTS, ERROR_CORRECTION_LEVEL, ISSUE_NUMBER, SUGGESTED_PRICE,
    POSSIBLE_COUNTRY, UPC_EAN_EXTENSION, PDF417_EXTRA_METADATA, STRUCTURED_APPEND_SEQUENCE,
    STRUCTURED_APPEND_PARITY, SYMBOLOGY_IDENTIFIER
}
