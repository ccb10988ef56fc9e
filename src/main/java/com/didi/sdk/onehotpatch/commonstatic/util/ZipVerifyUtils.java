/*
 * Checks that a patch zip is signed by a certificate that matches the signing certificate of the
 * running app. The public entry point first reads the app's signing certificate from the package
 * manager. It then checks that the manifest digests in the zip cover exactly the zip's
 * non-META-INF files, and finds the zip's signature block. Next it checks the app certificate
 * against that block's public key. Last, it has the JDK jar verifier check every entry. Any
 * failure along this path makes the methods return false instead of throwing.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.didi.sdk.onehotpatch.commonstatic.log.Logger;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipVerifyUtils {

    /**
     * The second argument is passed on as the zip path. The method returns false when the package
     * name can't be found or the signature bytes can't be parsed as X.509.
     */
    public static boolean verifyZip(Context context, String cert) {
        InputStream in = null;
        boolean b = false;
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From API 28 the method reads SigningInfo. With several signers it uses the APK
            // content signers, otherwise the certificate history. Either way, only the first
            // certificate in the array is used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pkgInfo = pm.getPackageInfo(
                        WsgSecInfo.packageName(context),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = pkgInfo.signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    signatures = signingInfo.getApkContentsSigners();
                } else {
                    signatures = signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo pkgInfo = pm.getPackageInfo(
                        WsgSecInfo.packageName(context),
                        PackageManager.GET_SIGNATURES);
                signatures = pkgInfo.signatures;
            }
            Signature sig = signatures[0];
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            in = new ByteArrayInputStream(sig.toByteArray());
            Certificate crt = cf.generateCertificate(in);
            b = verifyZip(crt, cert);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e);
        } catch (CertificateException e) {
            Logger.warn(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return b;
    }

    /**
     * Returns true only if all three checks pass: manifest coverage, the certificate check, and
     * per-entry jar verification. Each check signals failure by throwing, and the catch below
     * turns that into false.
     */
    public static boolean verifyZip(Certificate crt, String zipPath) {
        try {
            // zip cert path
            String certPath = checkZipFile(zipPath);
            // A null result means the manifest and file set disagree, or that no .RSA/.DSA block
            // was found.
            if (certPath == null)
                throw new Exception("can't find cert path from zip file.");
            Certificate zipCrt = getCertificateFromZip(zipPath, certPath);

            // Throws unless the app certificate was signed with the private key that matches the
            // zip certificate's public key.
            crt.verify(zipCrt.getPublicKey());
            verifyEntries(zipPath, zipCrt);
            return true;
        } catch (Exception e) {
            Logger.warn(e);
        }
        return false;
    }

    /**
     * Opening with verify set to true makes JarFile check each entry's digest and signature as the
     * entry is read.
     */
    private static void verifyEntries(String zipPath, Certificate zipCrt) throws Exception {
        JarFile jar = new JarFile(new File(zipPath), true);
        try {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                InputStream in = jar.getInputStream(entry);
                try {
                    // The entry must be read to the end before getCertificates returns signers. A
                    // digest mismatch surfaces as an exception during this read.
                    while (in.read(buffer) != -1) {
                    }
                } finally {
                    in.close();
                }
                boolean signed = false;
                Certificate[] certs = entry.getCertificates();
                if (certs != null) {
                    for (Certificate c : certs) {
                        // An entry counts as signed if any of its signer certificates has the same
                        // public key as the zip's certificate.
                        if (c.getPublicKey().equals(zipCrt.getPublicKey())) {
                            signed = true;
                            break;
                        }
                    }
                }
                if (!signed)
                    throw new Exception("zip entry not signed: " + entry.getName());
            }
        } finally {
            jar.close();
        }
    }

    /**
     * The entry is a .RSA or .DSA signature block. The X.509 factory accepts such a PKCS#7 block
     * and returns its first certificate.
     */
    private static Certificate getCertificateFromZip(String zipPath, String certPath) throws Exception {
        InputStream in = null;
        ZipFile zip = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            zip = new ZipFile(new File(zipPath));
            ZipEntry e = zip.getEntry(certPath);
            in = zip.getInputStream(e);
            return cf.generateCertificate(in);
        } finally {
            if (in != null) {
                in.close();
            }
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * Returns the signature block path only when the names with digests in the manifest equal the
     * set of non-directory, non-META-INF file names. Otherwise it returns null.
     */
    private static String checkZipFile(String zipPath) throws IOException {
        Manifest manifest;
        ZipFile zip = new ZipFile(new File(zipPath));
        try {
        ZipEntry manifestEntry = zip.getEntry(JarFile.MANIFEST_NAME);
        InputStream manifestStream = zip.getInputStream(manifestEntry);
        manifest = new Manifest(manifestStream);
        manifestStream.close();

        // found digested names from maniffest
        Set<String> signatureNames = new HashSet<String>();
        for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
            for (Object key : entry.getValue().keySet()) {
                if (key instanceof Attributes.Name) {
                    // Matches any digest attribute name, such as SHA-256-Digest, so the section's
                    // entry name counts as digested.
                    if (key.toString().contains("-Digest")) {
                        signatureNames.add(entry.getKey());
                    }
                }
            }
        }

        // found all zip files.
        Set<String> zipFileNames = new HashSet<String>();
        String certPath = null;
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (entry.isDirectory()) continue;
            String fileName = entry.getName();
            // Names containing a parent-directory step abort the whole check with a runtime
            // exception, rather than just being skipped.
            if (fileName.contains("../"))
                throw new RuntimeException("Invalid zip entry path:" + fileName);
            if (fileName.contains("/../") || fileName.contains("/./")) continue;
            if (fileName.startsWith("META-INF/")) {
                // If several signature blocks exist, the last one in enumeration order is the one
                // kept.
                if (fileName.endsWith(".RSA") || fileName.endsWith(".DSA")) {
                    certPath = fileName;
                }
            } else {
                zipFileNames.add(fileName);
            }
        }

        // check signatured files
        Set<String> invalidNames = new HashSet<String>(zipFileNames);
        // Example: the zip holds a.dex and b.so, but the manifest digests only a.dex. Then
        // invalidNames is {b.so}, so null is returned. A manifest name with no matching file would
        // instead land in unfoundNames.
        invalidNames.removeAll(signatureNames);

        Set<String> unfoundNames = new HashSet<String>(signatureNames);
        unfoundNames.removeAll(zipFileNames);

        if (invalidNames.isEmpty() && unfoundNames.isEmpty()) {
            return certPath;
        }
        return null;
        } finally {
            zip.close();
        }
    }
}
