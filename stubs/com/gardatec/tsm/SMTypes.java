// Stand-in for the vendor TSM SDK's option enums (ordinals are what the SDK bridge reads).
package com.gardatec.tsm;

public class SMTypes {
    public enum SM2CipherFormat { kSM2CipherC1C3C2ASN1Encode, kSM2Cipher04C1C3C2Raw }

    public enum SM2SignFormat { kSM2SignRSASN1Encode, kSM2SignRSRaw }

    public enum SM2KeyPEMConvertType { kSM2PublicKeyHexToPem, kSM2PublicKeyPemToHex, kSM2PrivateKeyHexToPem, kSM2PrivateKeyPemToHex }

    public enum SM4PaddingFormat { kSM4PaddingNone, kSM4PaddingPKCS7 }

    public enum SM4ModeType { kSM4ECB, kSM4CBC, kSM4CTR, kSM4GCM }

    public enum SM4CalcType { kSM4Encryption, kSM4Decryption }

    public enum TSMCertPEMType { kTSMCertPEMTypeCert, kTSMCertPEMTypeCsr }

    public enum TSMStorageSM2KeyFormat { kTSMStorageSM2KeyFormatHEX, kTSMStorageSM2KeyFormatPEM }

    public enum TSMCertX509ItemType {
        kTSMCERTItemALL(0), kTSMCERTItemPubkey(1);

        private final int value;

        TSMCertX509ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
