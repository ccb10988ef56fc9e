package com.didi.mfe.shield.constant

/** Crypto backends ShieldSDK can be initialised with. */
enum class ShieldEnum {
    TENCENT
}
