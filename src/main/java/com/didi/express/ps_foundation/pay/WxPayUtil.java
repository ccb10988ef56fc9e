/*
 * Builds a WeChat pay signature by joining name=value pairs with & in list order and hashing that
 * string with SHA-1 into lowercase hex.
 */
package com.didi.express.ps_foundation.pay;

import java.security.MessageDigest;
import java.util.List;

/**
 * 微信支付 工具
 */

public class WxPayUtil {
    /**
     * Needs at least one pair. The loop writes every pair but the last with a trailing &, then
     * writes the last without one, so [(a,1),(b,2)] becomes a=1&b=2. An empty list makes
     * params.get(0) throw IndexOutOfBoundsException.
     */
    public static String signParams(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        int i;
        for (i = 0; i < params.size() - 1; ++i) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }

        sb.append(params.get(i).getName());
        sb.append('=');
        sb.append(params.get(i).getValue());
        return sha1Hex(sb.toString());
    }

    /**
     * Returns null for null or empty input or if the digest fails; otherwise returns 40 hex
     * characters for the 20-byte SHA-1 digest.
     */
    public static String sha1Hex(String input) {
        if (input != null && input.length() != 0) {
            char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // getBytes() uses the platform default charset, so non-ASCII values are hashed in
                // that charset's encoding.
                md.update(input.getBytes());
                byte[] digest = md.digest();
                int len = digest.length;
                char[] newDigest = new char[len * 2];
                int m = 0;

                for (int i = 0; i < len; ++i) {
                    byte diges = digest[i];
                    // The byte is sign-extended to int, but masking with 15 after the shift keeps
                    // only the high nibble: byte 0xAB becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA,
                    // and & 15 gives 10, which is 'a'; the next line maps the low nibble 0xB to
                    // 'b'.
                    newDigest[m++] = HEX_DIGITS[diges >>> 4 & 15];
                    newDigest[m++] = HEX_DIGITS[diges & 15];
                }

                String s = new String(newDigest);
                return s;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
