package com.didi.security.wireless.hookcheck;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the kernel's SELinux state through selinuxfs (/sys/fs/selinux) and procfs: whether it is on
 * and enforcing, the contexts of this process and of files, whether a context is known, and the
 * access decisions of the loaded policy. Failures are thrown (ErrnoException where the kernel
 * answers with an error number).
 */
public final class SelinuxAccess {

    public static final String SELINUXFS = "/sys/fs/selinux";

    public static boolean isEnabled() {
        return new java.io.File(SELINUXFS, "enforce").exists();
    }

    public static int getEnforce() throws IOException {
        return Integer.parseInt(readText(SELINUXFS + "/enforce"));
    }

    public static String getCurrentContext() throws IOException {
        return readText("/proc/self/attr/current");
    }

    public static String getPidContext(int pid) throws IOException {
        return readText("/proc/" + pid + "/attr/current");
    }

    public static String getFileContext(String path) throws ErrnoException {
        return trim(new String(Os.getxattr(path, "security.selinux"), StandardCharsets.UTF_8));
    }

    /** The policy knows the context when the kernel takes it; it refuses an unknown one with EINVAL. */
    public static boolean contextExists(String context) throws ErrnoException, IOException {
        try {
            transact(SELINUXFS + "/context", context + "\0");
            return true;
        } catch (ErrnoException e) {
            if (e.errno == OsConstants.EINVAL) {
                return false;
            }
            throw e;
        }
    }

    /** The class's number and the permission's bit in the policy. */
    public static Pair<Integer, Integer> resolvePermission(String securityClass, String permission) throws IOException {
        int tclass = Integer.parseInt(readText(SELINUXFS + "/class/" + securityClass + "/index"));
        int bit = Integer.parseInt(readText(SELINUXFS + "/class/" + securityClass + "/perms/" + permission));
        return new Pair<>(tclass, 1 << (bit - 1));
    }

    /** The access decision (allowed, decided, auditallow, auditdeny, seqno, flags) for the pair. */
    public static String[] computeAccess(String scontext, String tcontext, int tclass) throws ErrnoException, IOException {
        return transact(SELINUXFS + "/access", scontext + " " + tcontext + " " + tclass).split("\\s+");
    }

    /** The kernel's status page: version, sequence, enforcing, policyload, deny_unknown. */
    public static ByteBuffer readStatus() throws IOException {
        byte[] page = new byte[20];
        InputStream in = new FileInputStream(SELINUXFS + "/status");
        try {
            int n = 0;
            while (n < page.length) {
                int r = in.read(page, n, page.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return ByteBuffer.wrap(page, 0, n).order(ByteOrder.nativeOrder());
        } finally {
            in.close();
        }
    }

    /** Writes the request to a selinuxfs transaction file and reads the kernel's answer. */
    private static String transact(String path, String request) throws ErrnoException, IOException {
        FileDescriptor fd = Os.open(path, OsConstants.O_RDWR, 0);
        try {
            byte[] out = request.getBytes(StandardCharsets.UTF_8);
            Os.write(fd, out, 0, out.length);
            byte[] answer = new byte[256];
            int n = Os.read(fd, answer, 0, answer.length);
            return trim(new String(answer, 0, Math.max(0, n), StandardCharsets.UTF_8));
        } finally {
            Os.close(fd);
        }
    }

    private static String readText(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return trim(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private static String trim(String text) {
        return text.replace("\0", "").trim();
    }
}
