package com.didi.mfe.shield.model

/** Session keys of one request: zak signs (SM3 HMAC), zek encrypts (SM4). */
class ShieldEncryptData(val zak: ByteArray?, val zek: ByteArray?)
