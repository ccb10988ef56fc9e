// Stand-in for the vendor TSM secure key/certificate storage: keeps keys and certificates in process memory per name.
package com.gardatec.tsm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SMStorage {
    /**
     * These static maps are shared by every caller in the process, and init (x) never clears them.
     */
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> SM2_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> SM2_PUBLIC_KEYS = new ConcurrentHashMap<>();
    /**
     * B and w store a clone, so later changes to the caller's array do not reach the stored key.
     */
    private static final Map<String, byte[]> BINARY_KEYS = new ConcurrentHashMap<>();
    /**
     * Certificates are removed only through j; q does not touch this map.
     */
    private static final Map<String, String> CERTS = new ConcurrentHashMap<>();

    /** init(rootPath, appId, userId) */
    public static void x(String rootPath, String appId, String userId) throws SMException {
        // Init checks only for nulls here. Nothing is opened or created under rootPath.
        if (rootPath == null || appId == null || userId == null) {
            throw new SMException(-6001);
        }
    }

    /** hasKey */
    public static boolean g(String key) { return key != null && KEYS.containsKey(key); }
    /** removeKey */
    public static void l(String key) { if (key != null) KEYS.remove(key); }
    /** loadKey */
    public static String n(String alias) { return alias == null ? null : KEYS.get(alias); }
    /** saveKey (hex) */
    public static void u(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { KEYS.put(key, value); }
    /** removeKeyByName: any kind of key under this name */
    public static void q(String key) { KEYS.remove(key); SM2_KEYS.remove(key); SM2_PUBLIC_KEYS.remove(key); BINARY_KEYS.remove(key); }

    /** saveBinaryKey */
    public static void B(String key, byte[] value) { BINARY_KEYS.put(key, value.clone()); }
    /** saveRawKey */
    public static void w(String key, byte[] value) { BINARY_KEYS.put(key, value.clone()); }
    /** hasBinaryKey */
    public static boolean i(String key) { return key != null && BINARY_KEYS.containsKey(key); }
    /** removeBinaryKey */
    public static void m(String key) { if (key != null) BINARY_KEYS.remove(key); }

    /** saveCertificate */
    public static void t(String desc, String cert) { CERTS.put(desc, cert); }
    /** saveCertificateFile */
    public static void y(String desc, String cert) { CERTS.put(desc, cert); }
    /** hasCertificate */
    public static boolean f(String desc) { return desc != null && CERTS.containsKey(desc); }
    /** removeCertificateByDesc */
    public static void j(String desc) { if (desc != null) CERTS.remove(desc); }

    /** saveSM2Key (key pair: private key) */
    public static void z(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_KEYS.put(key, value); }
    /** saveSM2PublicKey */
    public static void v(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_PUBLIC_KEYS.put(key, value); }
    /** saveSM2PrivateKey */
    public static void A(String key, String value, SMTypes.TSMStorageSM2KeyFormat format) { SM2_KEYS.put(key, value); }
    /** loadSM2Key */
    public static String o(String key, SMTypes.TSMStorageSM2KeyFormat format) { return key == null ? null : SM2_KEYS.get(key); }
    /** hasSM2Key */
    public static boolean h(String key) { return key != null && (SM2_KEYS.containsKey(key) || SM2_PUBLIC_KEYS.containsKey(key)); }
    /** removeSM2Key */
    public static void k(String key) { if (key != null) { SM2_KEYS.remove(key); SM2_PUBLIC_KEYS.remove(key); } }
    /** exportSM2PublicKey */
    public static String p(String key, SMTypes.TSMStorageSM2KeyFormat format) { return key == null ? null : SM2_PUBLIC_KEYS.get(key); }
}
