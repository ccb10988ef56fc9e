package com.didi.didipay.qrcode;

import java.io.Serializable;

/**
 * What a QR-code payment is started with.
 */
public class DidipayQrCodeParam implements Serializable {
}
