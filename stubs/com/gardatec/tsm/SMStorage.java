// Stand-in for the vendor TSM secure key/certificate storage: keeps keys and certificates in process memory per name.
package com.gardatec.tsm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SMStorage {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> SM2_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> SM2_PUBLIC_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> BINARY_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> CERTS = new ConcurrentHashMap<>();

    public static void init(String rootPath, String appId, String userId) throws SMException {
        if (rootPath == null || appId == null || userId == null) {
            throw new SMException(-6001);
        }
    }

    public static boolean hasKey(String key) { return key != null && KEYS.containsKey(key); }
    public static void removeKey(String key) { if (key != null) KEYS.remove(key); }
    public static String loadKey(String alias) { return alias == null ? null : KEYS.get(alias); }
    /** The value is in hex. */
    public static void saveKey(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { KEYS.put(key, value); }
    /** Any kind of key under this name. */
    public static void removeKeyByName(String key) { KEYS.remove(key); SM2_KEYS.remove(key); SM2_PUBLIC_KEYS.remove(key); BINARY_KEYS.remove(key); }

    public static void saveBinaryKey(String key, byte[] value) { BINARY_KEYS.put(key, value.clone()); }
    public static void saveRawKey(String key, byte[] value) { BINARY_KEYS.put(key, value.clone()); }
    public static boolean hasBinaryKey(String key) { return key != null && BINARY_KEYS.containsKey(key); }
    public static void removeBinaryKey(String key) { if (key != null) BINARY_KEYS.remove(key); }

    public static void saveCertificate(String desc, String cert) { CERTS.put(desc, cert); }
    public static void saveCertificateFile(String desc, String cert) { CERTS.put(desc, cert); }
    public static boolean hasCertificate(String desc) { return desc != null && CERTS.containsKey(desc); }
    public static void removeCertificateByDesc(String desc) { if (desc != null) CERTS.remove(desc); }

    /** The private key of a key pair. */
    public static void saveSM2Key(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_KEYS.put(key, value); }
    public static void saveSM2PublicKey(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_PUBLIC_KEYS.put(key, value); }
    public static void saveSM2PrivateKey(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_KEYS.put(key, value); }
    public static String loadSM2Key(String key, SMTypes.TSMStorageSM2KeyFormat format) { return key == null ? null : SM2_KEYS.get(key); }
    public static boolean hasSM2Key(String key) { return key != null && (SM2_KEYS.containsKey(key) || SM2_PUBLIC_KEYS.containsKey(key)); }
    public static void removeSM2Key(String key) { if (key != null) { SM2_KEYS.remove(key); SM2_PUBLIC_KEYS.remove(key); } }
    public static String exportSM2PublicKey(String key, SMTypes.TSMStorageSM2KeyFormat format) { return key == null ? null : SM2_PUBLIC_KEYS.get(key); }
}
