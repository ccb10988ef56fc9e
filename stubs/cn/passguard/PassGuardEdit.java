// Stand-in for the vendor secure password keyboard (cn.passguard, not served by a public registry).
package cn.passguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A plain stand-in for the vendor's native secure keyboard. Its keys and licence are checked by the
 * vendor's native engine, which is not here: SetKey always refuses, so the keyboard never becomes
 * usable and no encrypted password is produced; the pay SDK then falls back to its own keyboard.
 */
public class PassGuardEdit {

    /** Key order: shuffled number pad. */
    public static final int q = 1;
    /** The first server public key slot. */
    public static final int B = 0;

    private static String sLicense;

    private final LinearLayout view;
    private final StringBuilder input = new StringBuilder();
    private SynKeyboardInput listener;
    private int maxLength = 6;
    private String zak;
    private String zek;
    private boolean keyed;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        view = new LinearLayout(context, attrs);
    }

    public static void setLicense(String license) {
        sLicense = license;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void useNumberPad(boolean numberPad) {
    }

    public void setWatchOutside(boolean watchOutside) {
    }

    public void setReorder(int reorder) {
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setButtonPress(boolean press) {
    }

    public void setButtonPressAnim(boolean anim) {
    }

    public void setDIDI_SM2PUBKEY_TYPE(int type) {
    }

    /** Shows the keyboard. */
    public void s() {
    }

    public void setSynKeyboardInput(SynKeyboardInput listener) {
        this.listener = listener;
    }

    public void clear() {
        input.setLength(0);
    }

    public LinearLayout getPassGuardView() {
        return view;
    }

    public String genZMKByPukID() {
        return "";
    }

    public void setZakValue(String zak) {
        this.zak = zak;
    }

    public void setZekValue(String zek) {
        this.zek = zek;
    }

    /** The native engine would check the keys and licence; without it they are always refused. */
    public boolean SetKey() {
        keyed = false;
        return keyed;
    }

    /** The encrypted entry; empty while the keyboard is not keyed. */
    public String getoutSM4ECB() {
        return "";
    }

    /** Hex SHA-256 of a value. */
    public String q(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
