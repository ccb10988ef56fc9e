// Stand-in for the vendor TSM native bridge (SM2/SM3/SM4 library): crypto calls run on BouncyCastle; licence init always refuses; certificate, key-storage and key-exchange calls answer "not available".
package com.gardatec.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

public class SMUtilsV2 {
    /** Result for calls this stand-in does not carry out (certificates, storage, key exchange). */
    public static final int ERR_NOT_AVAILABLE = -6000;
    public static final int ERR_BAD_PARAM = -6001;
    public static final int ERR_CRYPTO = -6002;
    public static final int ERR_NOT_INITIALIZED = -6003;
    public static final int ERR_SIGN_MISMATCH = -51003;
    /** The SDK licence passed to TSMInit cannot be verified by this stand-in, so init always refuses. */
    public static final int ERR_LICENCE_REFUSED = -6010;

    private static final SMUtilsV2 INSTANCE = new SMUtilsV2();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /**
     * Every streaming handle kind (SM4, SM3, HMAC, SM2, certificate) lives in this one map.
     * Handles count up from 1, and each call checks the stored type, so a handle of another kind
     * gets ERR_NOT_INITIALIZED.
     */
    private static final Map<Long, Object> CONTEXTS = new ConcurrentHashMap<>();
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

    public static SMUtilsV2 getInstance() {
        return INSTANCE;
    }

    public static String TSMLibVersion() {
        return "stand-in";
    }

    public static String TSMLibProductInfo() {
        return "TSM stand-in (BouncyCastle)";
    }

    public static int TSMInit(String extendStr, String workPath, Object[] paths) {
        return ERR_LICENCE_REFUSED;
    }

    public static int TSMDestroy() {
        // Clearing the map drops every open handle. Later calls on those handles return
        // ERR_NOT_INITIALIZED.
        CONTEXTS.clear();
        return 0;
    }

    private static long put(Object ctx) {
        long h = NEXT_HANDLE.getAndIncrement();
        CONTEXTS.put(h, ctx);
        return h;
    }

    // ---- random / SM4 one-shot ----

    public static int TSMCryptoGetRandomBytes(int len, byte[][] out) {
        if (len < 0 || out == null) return ERR_BAD_PARAM;
        byte[] b = new byte[len];
        RANDOM.nextBytes(b);
        out[0] = b;
        return 0;
    }

    public static int TSMCryptoSM4GenerateKey(byte[][] out) {
        return TSMCryptoGetRandomBytes(16, out);
    }

    private static BufferedBlockCipher sm4Cipher(int mode, boolean padding) {
        // Mode numbers follow the SMTypes.SM4ModeType ordinals: 0 ECB, 1 CBC, 2 CTR (never
        // padded). GCM (3) is built elsewhere, and any other value gives null.
        switch (mode) {
            case 0: return padding ? new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding()) : new DefaultBufferedBlockCipher(new SM4Engine());
            case 1: return padding ? new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding()) : new DefaultBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
            case 2: return new DefaultBufferedBlockCipher(SICBlockCipher.newInstance(new SM4Engine()));
            default: return null;
        }
    }

    private static int sm4OneShot(int mode, boolean encrypt, byte[] key, byte[] iv, byte[] input, byte[][] out) {
        if (key == null || key.length != 16 || input == null || out == null || (mode != 0 && (iv == null || iv.length != 16))) {
            return ERR_BAD_PARAM;
        }
        try {
            // One-shot ECB and CBC always pad with PKCS7. A 16-byte plaintext therefore encrypts
            // to 32 bytes, and bad padding on decryption ends in ERR_CRYPTO.
            BufferedBlockCipher c = sm4Cipher(mode, mode != 2);
            CipherParameters p = mode == 0 ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv);
            c.init(encrypt, p);
            // getOutputSize is an upper bound; copy trims the result to the n bytes actually
            // written.
            byte[] buf = new byte[c.getOutputSize(input.length)];
            int n = c.processBytes(input, 0, input.length, buf, 0);
            n += c.doFinal(buf, n);
            out[0] = copy(buf, n);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public static int TSMCryptoSM4ECBEncrypt(byte[] key, byte[] input, byte[][] out) { return sm4OneShot(0, true, key, null, input, out); }
    public static int TSMCryptoSM4ECBDecrypt(byte[] key, byte[] input, byte[][] out) { return sm4OneShot(0, false, key, null, input, out); }
    public static int TSMCryptoSM4CBCEncrypt(byte[] key, byte[] iv, byte[] input, byte[][] out) { return sm4OneShot(1, true, key, iv, input, out); }
    public static int TSMCryptoSM4CBCDecrypt(byte[] key, byte[] iv, byte[] input, byte[][] out) { return sm4OneShot(1, false, key, iv, input, out); }
    public static int TSMCryptoSM4CTREncrypt(byte[] key, byte[] iv, byte[] input, byte[][] out) { return sm4OneShot(2, true, key, iv, input, out); }
    public static int TSMCryptoSM4CTRDecrypt(byte[] key, byte[] iv, byte[] input, byte[][] out) { return sm4OneShot(2, false, key, iv, input, out); }

    public static int TSMCryptoSM4GCMEncrypt(byte[] key, byte[] iv, byte[] aad, byte[] input, byte[][] out, byte[][] tag) {
        if (key == null || key.length != 16 || iv == null || input == null || out == null || tag == null) return ERR_BAD_PARAM;
        try {
            AEADBlockCipher c = GCMBlockCipher.newInstance(new SM4Engine());
            // The tag is fixed at 128 bits. With a 20-byte input, buf is 36 bytes, giving 20 bytes
            // of ciphertext and a 16-byte tag.
            c.init(true, new AEADParameters(new KeyParameter(key), 128, iv, aad));
            byte[] buf = new byte[c.getOutputSize(input.length)];
            int n = c.processBytes(input, 0, input.length, buf, 0);
            n += c.doFinal(buf, n);
            out[0] = copy(buf, n - 16);
            tag[0] = copyRange(buf, n - 16, n);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public static int TSMCryptoSM4GCMDecrypt(byte[] key, byte[] iv, byte[] aad, byte[] input, byte[] tag, byte[][] out) {
        if (key == null || key.length != 16 || iv == null || input == null || tag == null || out == null) return ERR_BAD_PARAM;
        try {
            AEADBlockCipher c = GCMBlockCipher.newInstance(new SM4Engine());
            // The tag length in bits comes from the array (16 bytes gives 128). BouncyCastle
            // expects the tag after the ciphertext, hence the concat; a wrong tag throws and gives
            // ERR_CRYPTO.
            c.init(false, new AEADParameters(new KeyParameter(key), tag.length * 8, iv, aad));
            byte[] all = concat(input, tag);
            byte[] buf = new byte[c.getOutputSize(all.length)];
            int n = c.processBytes(all, 0, all.length, buf, 0);
            n += c.doFinal(buf, n);
            out[0] = copy(buf, n);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    // ---- SM4 streaming ----

    private static final class Sm4Ctx {
        BufferedBlockCipher block;
        AEADBlockCipher aead;
    }

    public int TSMCryptoSM4Init(byte[] key, byte[] iv, byte[] aad, int padding, int mode, int calc, long[] handle) {
        if (key == null || key.length != 16 || handle == null) return ERR_BAD_PARAM;
        // calc 0 encrypts (kSM4Encryption) and any other value decrypts. padding 1
        // (kSM4PaddingPKCS7) applies only to ECB and CBC.
        boolean encrypt = calc == 0;
        Sm4Ctx ctx = new Sm4Ctx();
        try {
            if (mode == 3) {
                if (iv == null) return ERR_BAD_PARAM;
                ctx.aead = GCMBlockCipher.newInstance(new SM4Engine());
                // Streaming GCM decryption has no tag argument, so its 16 tag bytes must arrive as
                // the last bytes of input.
                ctx.aead.init(encrypt, new AEADParameters(new KeyParameter(key), 128, iv, aad));
            } else {
                if (mode != 0 && (iv == null || iv.length != 16)) return ERR_BAD_PARAM;
                ctx.block = sm4Cipher(mode, padding == 1 && mode != 2);
                if (ctx.block == null) return ERR_BAD_PARAM;
                ctx.block.init(encrypt, mode == 0 ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
            }
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
        handle[0] = put(ctx);
        return 0;
    }

    public int TSMCryptoSM4Update(long handle, byte[] input, byte[][] out) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof Sm4Ctx)) return ERR_NOT_INITIALIZED;
        if (input == null || out == null) return ERR_BAD_PARAM;
        Sm4Ctx ctx = (Sm4Ctx) o;
        try {
            if (ctx.aead != null) {
                // The update output can be shorter than the input because the cipher holds back a
                // partial block, or on decryption the tail, until Final.
                byte[] buf = new byte[ctx.aead.getUpdateOutputSize(input.length)];
                out[0] = copy(buf, ctx.aead.processBytes(input, 0, input.length, buf, 0));
            } else {
                byte[] buf = new byte[ctx.block.getUpdateOutputSize(input.length)];
                out[0] = copy(buf, ctx.block.processBytes(input, 0, input.length, buf, 0));
            }
            return 0;
        } catch (Exception e) {
            CONTEXTS.remove(handle);
            return ERR_CRYPTO;
        }
    }

    /**
     * The padding, mode and calc arguments are not read; the context built by TSMCryptoSM4Init
     * decides everything.
     */
    public int TSMCryptoSM4Final(long handle, byte[] input, int padding, int mode, int calc, byte[][] out, byte[][] tag) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof Sm4Ctx)) return ERR_NOT_INITIALIZED;
        if (out == null) return ERR_BAD_PARAM;
        Sm4Ctx ctx = (Sm4Ctx) o;
        byte[] in = input == null ? new byte[0] : input;
        try {
            if (ctx.aead != null) {
                byte[] buf = new byte[ctx.aead.getOutputSize(in.length)];
                int n = ctx.aead.processBytes(in, 0, in.length, buf, 0);
                n += ctx.aead.doFinal(buf, n);
                // When a tag array is given, the last 16 bytes are split off as the tag. Otherwise
                // everything goes to out.
                if (tag != null) {
                    out[0] = copy(buf, n - 16);
                    tag[0] = copyRange(buf, n - 16, n);
                } else {
                    out[0] = copy(buf, n);
                }
            } else {
                byte[] buf = new byte[ctx.block.getOutputSize(in.length)];
                int n = ctx.block.processBytes(in, 0, in.length, buf, 0);
                n += ctx.block.doFinal(buf, n);
                out[0] = copy(buf, n);
            }
            // Success frees the handle, so a second Final on it returns ERR_NOT_INITIALIZED.
            CONTEXTS.remove(handle);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    // ---- SM3 ----

    public static int TSMCryptoSM3Hash(byte[] input, byte[][] out) {
        if (input == null || out == null) return ERR_BAD_PARAM;
        SM3Digest d = new SM3Digest();
        d.update(input, 0, input.length);
        out[0] = new byte[32];
        d.doFinal(out[0], 0);
        return 0;
    }

    public static int TSMCryptoSM3HMAC(byte[] input, byte[] key, byte[][] out) {
        if (input == null || key == null || out == null) return ERR_BAD_PARAM;
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(input, 0, input.length);
        out[0] = new byte[32];
        mac.doFinal(out[0], 0);
        return 0;
    }

    public static int TSMCryptoSM3KDF(byte[] input, int outputLen, byte[][] out) {
        if (input == null || outputLen <= 0 || out == null) return ERR_BAD_PARAM;
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
        // KDF2 over SM3 counts from 1 with no extra info. With outputLen 16, the result is the
        // first 16 bytes of SM3(input || 00000001).
        kdf.init(new KDFParameters(input, null));
        out[0] = new byte[outputLen];
        kdf.generateBytes(out[0], 0, outputLen);
        return 0;
    }

    public int TSMCryptoSM3HashInit(long[] handle) {
        if (handle == null) return ERR_BAD_PARAM;
        handle[0] = put(new SM3Digest());
        return 0;
    }

    public int TSMCryptoSM3HashUpdate(long handle, byte[] input) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof SM3Digest)) return ERR_NOT_INITIALIZED;
        if (input == null) return ERR_BAD_PARAM;
        ((SM3Digest) o).update(input, 0, input.length);
        return 0;
    }

    public int TSMCryptoSM3HashFinal(long handle, byte[][] out) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof SM3Digest)) return ERR_NOT_INITIALIZED;
        if (out == null) return ERR_BAD_PARAM;
        out[0] = new byte[32];
        ((SM3Digest) o).doFinal(out[0], 0);
        CONTEXTS.remove(handle);
        return 0;
    }

    public int TSMCryptoSM3HMACInit(byte[] key, long[] handle) {
        if (key == null || handle == null) return ERR_BAD_PARAM;
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        handle[0] = put(mac);
        return 0;
    }

    public int TSMCryptoSM3HMACUpdate(long handle, byte[] input) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof HMac)) return ERR_NOT_INITIALIZED;
        if (input == null) return ERR_BAD_PARAM;
        ((HMac) o).update(input, 0, input.length);
        return 0;
    }

    public int TSMCryptoSM3HMACFinal(long handle, byte[][] out) {
        Object o = CONTEXTS.get(handle);
        if (!(o instanceof HMac)) return ERR_NOT_INITIALIZED;
        if (out == null) return ERR_BAD_PARAM;
        out[0] = new byte[32];
        ((HMac) o).doFinal(out[0], 0);
        CONTEXTS.remove(handle);
        return 0;
    }

    // ---- SM2 (keys as hex: public "04"||X||Y, private d) ----

    private static final class Sm2Ctx {
        String privateKey;
    }

    private static ECPrivateKeyParameters privKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(1, Hex.decode(hex)), SM2_DOMAIN);
    }

    private static ECPublicKeyParameters pubKey(String hex) {
        return new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(Hex.decode(hex)), SM2_DOMAIN);
    }

    private static String hex32(BigInteger v) {
        String s = v.toString(16);
        StringBuilder sb = new StringBuilder();
        // The value is left-padded to 64 hex digits. A 62-digit value, for example, gets "00" in
        // front.
        for (int i = s.length(); i < 64; i++) sb.append('0');
        return sb.append(s).toString();
    }

    private static String pubHex(ECPoint q) {
        return Hex.toHexString(q.normalize().getEncoded(false));
    }

    public int TSMCryptoSM2Init(String privateKey, long[] handle) {
        if (handle == null) return ERR_BAD_PARAM;
        Sm2Ctx ctx = new Sm2Ctx();
        // The key is parsed only to reject bad hex. The other SM2 calls take their keys as
        // arguments and use the handle only as an Sm2Ctx check.
        if (privateKey != null) {
            try {
                privKey(privateKey);
            } catch (Exception e) {
                return ERR_BAD_PARAM;
            }
            ctx.privateKey = privateKey;
        }
        handle[0] = put(ctx);
        return 0;
    }

    public int TSMCryptoSM2Free(long handle) {
        return CONTEXTS.remove(handle) instanceof Sm2Ctx ? 0 : ERR_NOT_INITIALIZED;
    }

    public int TSMCryptoSM2KeyPairGenerate(long handle, String[] publicKey, String[] privateKey) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (publicKey == null || privateKey == null) return ERR_BAD_PARAM;
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        gen.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
        org.bouncycastle.crypto.AsymmetricCipherKeyPair kp = gen.generateKeyPair();
        publicKey[0] = pubHex(((ECPublicKeyParameters) kp.getPublic()).getQ());
        privateKey[0] = hex32(((ECPrivateKeyParameters) kp.getPrivate()).getD());
        return 0;
    }

    public int TSMCryptoSM2PublicKeyGenerate(long handle, String privateKey, String[] publicKey) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (privateKey == null || publicKey == null) return ERR_BAD_PARAM;
        try {
            publicKey[0] = pubHex(SM2_DOMAIN.getG().multiply(privKey(privateKey).getD()));
            return 0;
        } catch (Exception e) {
            return ERR_BAD_PARAM;
        }
    }

    public int TSMCryptoSM2Encrypt(long handle, byte[] input, String publicKey, int format, byte[][] out) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (input == null || publicKey == null || out == null) return ERR_BAD_PARAM;
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(pubKey(publicKey), RANDOM));
            byte[] raw = engine.processBlock(input, 0, input.length);
            // Format 0 gives a DER sequence (x, y, C3, C2); any other value gives raw
            // 04||C1||C3||C2. A 16-byte plaintext gives 1+64+32+16 = 113 raw bytes.
            out[0] = format == 0 ? rawToAsn1(raw) : raw;
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public int TSMCryptoSM2Decrypt(long handle, byte[] input, String privateKey, int format, byte[][] out) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (input == null || privateKey == null || out == null) return ERR_BAD_PARAM;
        try {
            byte[] raw = format == 0 ? asn1ToRaw(input) : input;
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, privKey(privateKey));
            out[0] = engine.processBlock(raw, 0, raw.length);
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    private static byte[] rawToAsn1(byte[] raw) throws Exception {
        byte[] x = copyRange(raw, 1, 33);
        byte[] y = copyRange(raw, 33, 65);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, x)));
        v.add(new ASN1Integer(new BigInteger(1, y)));
        v.add(new DEROctetString(copyRange(raw, 65, 97)));
        v.add(new DEROctetString(copyRange(raw, 97, raw.length)));
        return new DERSequence(v).getEncoded();
    }

    private static byte[] asn1ToRaw(byte[] der) {
        ASN1Sequence s = ASN1Sequence.getInstance(der);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(4);
        // DER integers drop leading zero bytes, so hex32 restores X and Y to 32 bytes each.
        byte[] x = Hex.decode(hex32(ASN1Integer.getInstance(s.getObjectAt(0)).getValue()));
        byte[] y = Hex.decode(hex32(ASN1Integer.getInstance(s.getObjectAt(1)).getValue()));
        bos.write(x, 0, x.length);
        bos.write(y, 0, y.length);
        byte[] c3 = ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets();
        byte[] c2 = ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets();
        bos.write(c3, 0, c3.length);
        bos.write(c2, 0, c2.length);
        return bos.toByteArray();
    }

    private static SM2Signer signer(int format) {
        // Format 0 gives DER-encoded (r, s); any other value gives plain r||s of 64 bytes.
        return format == 0 ? new SM2Signer(StandardDSAEncoding.INSTANCE, new SM3Digest()) : new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
    }

    public int TSMCryptoSM2Sign(long handle, byte[] input, String privateKey, String publicKey, String userId, int format, byte[][] out) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (input == null || privateKey == null || userId == null || out == null) return ERR_BAD_PARAM;
        try {
            SM2Signer s = signer(format);
            // The publicKey argument is not read. userId's UTF-8 bytes form the signer ID.
            s.init(true, new ParametersWithID(new ParametersWithRandom(privKey(privateKey), RANDOM), userId.getBytes("UTF-8")));
            s.update(input, 0, input.length);
            out[0] = s.generateSignature();
            return 0;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public int TSMCryptoSM2Verify(long handle, byte[] input, String publicKey, String userId, byte[] signed, int format) {
        if (!(CONTEXTS.get(handle) instanceof Sm2Ctx)) return ERR_NOT_INITIALIZED;
        if (input == null || publicKey == null || userId == null || signed == null) return ERR_BAD_PARAM;
        try {
            SM2Signer s = signer(format);
            s.init(false, new ParametersWithID(pubKey(publicKey), userId.getBytes("UTF-8")));
            s.update(input, 0, input.length);
            // A failed check gives ERR_SIGN_MISMATCH. An exception, such as from bad key hex,
            // gives ERR_CRYPTO.
            return s.verifySignature(signed) ? 0 : ERR_SIGN_MISMATCH;
        } catch (Exception e) {
            return ERR_CRYPTO;
        }
    }

    public int TSMCryptoSM2CalcSharedKey(long handle, String otherPublicKey, String otherPublicKeyX, String otherPublicKeyY, String otherPublicKeyZ,
                                         String selfPublicKeyX, String selfPublicKeyY, String selfPublicKeyZ, String userId, int sharedKeyLen, int needZ, byte[][] out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int TSMCryptoSM2KeyPEMConvert(int type, String key, String[] out) {
        return ERR_NOT_AVAILABLE;
    }

    // ---- certificates ----

    public static int TSMCertX509DER2PEM(int type, byte[] der, String[] out) {
        if (der == null || out == null) return ERR_BAD_PARAM;
        String label = type == 0 ? "CERTIFICATE" : "CERTIFICATE REQUEST";
        // Type 0 gives a CERTIFICATE label and any other type gives CERTIFICATE REQUEST. The body
        // is base64 in 64-character lines.
        out[0] = "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der) + "\n-----END " + label + "-----\n";
        return 0;
    }

    public static int TSMCertX509PEM2DER(String pem, byte[][] out) {
        if (pem == null || out == null) return ERR_BAD_PARAM;
        try {
            // BEGIN/END lines of any label and all whitespace are stripped. Invalid base64 gives
            // ERR_BAD_PARAM.
            String body = pem.replaceAll("-----(BEGIN|END)[^-]*-----", "").replaceAll("\\s", "");
            out[0] = Base64.getDecoder().decode(body);
            return 0;
        } catch (IllegalArgumentException e) {
            return ERR_BAD_PARAM;
        }
    }

    public int TSMCertInitCtx(long[] handle) {
        if (handle == null) return ERR_BAD_PARAM;
        handle[0] = put(new Object());
        return 0;
    }

    public int TSMCertFreeCtx(long handle) {
        return CONTEXTS.remove(handle) != null ? 0 : ERR_NOT_INITIALIZED;
    }

    public int TSMCertClearX509Items(long handle) { return ERR_NOT_AVAILABLE; }
    public int TSMCertCheckX509SM2CertRoot(long handle, String der, int[] isRoot) { return ERR_NOT_AVAILABLE; }
    public int TSMCertGenX509SM2CSR(long handle, String[] out) { return ERR_NOT_AVAILABLE; }
    public int TSMCertGenX509SM2Cert(long handle, String[] out) { return ERR_NOT_AVAILABLE; }
    public int TSMCertGetX509SM2CSRItem(long handle, String der, int itemType, int[] index, byte[][] out) { return ERR_NOT_AVAILABLE; }
    public int TSMCertGetX509SM2CertItem(long handle, String der, int itemType, int[] index, byte[][] out) { return ERR_NOT_AVAILABLE; }
    public int TSMCertSetX509CSRCommonItems(long handle, String countryName, String organizationName, String commonName, String organizationalUnit,
                                            String stateOrProvinceName, String localityName, String emailAddress) { return ERR_NOT_AVAILABLE; }
    public int TSMCertSetX509CertCommonItems(long handle, String caCert, String caPriKey, int isCARequest, String certSerialNum, String csr, int verifyDays) { return ERR_NOT_AVAILABLE; }
    public int TSMCertSetX509Item(long handle, int itemType, byte[] value, int len) { return ERR_NOT_AVAILABLE; }
    public int TSMCertVerifyX509SM2CertChain(long handle, String entityCert, String[] midCert) { return ERR_NOT_AVAILABLE; }

    // ---- helpers ----

    private static byte[] copy(byte[] b, int n) {
        return copyRange(b, 0, n);
    }

    private static byte[] copyRange(byte[] b, int from, int to) {
        byte[] r = new byte[to - from];
        System.arraycopy(b, from, r, 0, r.length);
        return r;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
