/*
 * Produces a hardware key attestation record. generateKeyStoreInfo creates a 32-byte random
 * challenge and generates a throwaway EC P-256 key under a time-based alias in the
 * AndroidKeyStore. attestKey does the generation, first asking for device identity properties and
 * then retrying without them. The key's certificate chain is then read and encoded as Base64
 * PkiPath. That chain is returned in JSON with the alias and the Base64 challenge. The finally
 * block deletes the key entry whether or not these steps succeed, so no keys accumulate.
 */
package com.didi.security.wireless.hookcheck;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.didi.security.LogUtils;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 完整性安全-采集-设备信息详情
 */
public class KeyAttestation {
    /**
     * Returns null when the alias has no chain. Otherwise the chain keeps the order the keystore
     * returns and is encoded as a DER PkiPath blob.
     */
    public static String getCertPathBase64(final KeyStore keyStore, final String alias) throws Exception {
        Certificate[] certs = keyStore.getCertificateChain(alias);
        if (certs == null || certs.length == 0) {
            return null;
        }

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        CertPath certPath = cf.generateCertPath(Arrays.asList(certs));
        byte[] certPathBlob = certPath.getEncoded("PkiPath");

        return Base64.encodeToString(certPathBlob, Base64.NO_WRAP);
    }

    /**
     * The first attempt asks for device identity properties in the attestation; if generation
     * throws, the second attempt leaves them out.
     */
    public static boolean attestKey(final String keyAlias, final byte[] challenge) {
        boolean hasIdInfo = true;
        try {
            return generateAttestedKey(keyAlias, challenge, hasIdInfo);
        } catch (Exception e) {
        }

        // 尝试不获取ID的key attestation
        try {
            hasIdInfo = false;
            return generateAttestedKey(keyAlias, challenge, hasIdInfo);
        } catch (Exception e) {
        }

        return true;
    }

    public static boolean generateAttestedKey(final String keyAlias, final byte[] challenge, boolean hasIdInfo) throws Exception {
        final int SDK_INT = Build.VERSION.SDK_INT;

        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

        KeyGenParameterSpec.Builder specBuilder = new KeyGenParameterSpec.Builder(keyAlias,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setAttestationChallenge(challenge);

        // Include the device's identifying properties in the attestation.
        if (SDK_INT >= Build.VERSION_CODES.S) {
            if (hasIdInfo) {
                specBuilder.setDevicePropertiesAttestationIncluded(true);
            }
        }

        AlgorithmParameterSpec spec = specBuilder.build();

        keyPairGenerator.initialize(spec);
        keyPairGenerator.generateKeyPair();
        return true;
    }

    public static String generateKeyStoreInfo() {
        // The millisecond suffix gives each call its own alias, so concurrent or repeated runs do
        // not reuse one entry.
        String alias = "sstg_sec_" + System.currentTimeMillis();
        KeyStore keyStore = null;
        try {
            byte[] serverChallenge = new byte[32];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes(serverChallenge);
            String challenge = Base64.encodeToString(serverChallenge, Base64.NO_WRAP);

            if (!attestKey(alias, serverChallenge)) {
                return null;
            }

            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before its entries can be read.
            keyStore.load(null);
            String certificate = getCertPathBase64(keyStore, alias);

            JSONObject attestationRes = new JSONObject();
            attestationRes.put("alias", alias);
            attestationRes.put("certificateChainBlob", certificate);
            attestationRes.put("challenge", challenge);
            LogUtils.log("keyStoreInfo: " + attestationRes.toString());

            return attestationRes.toString();
        } catch (Throwable ex) {
        } finally {
            // Deletion runs on both success and failure, so the attested key never outlives this
            // call.
            try {
                if (keyStore != null && keyStore.containsAlias(alias)) {
                    keyStore.deleteEntry(alias);
                }
            } catch (Exception e) {
            }
        }

        return null;
    }
}
