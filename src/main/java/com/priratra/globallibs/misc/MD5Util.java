/*
 * Computes the MD5 hex digest of a string, padded to 32 lowercase characters.
 */
package com.priratra.globallibs.misc;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {
    /**
     * 标准的32位md5
     */
    public static String md5(String input) {
        String res = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());
            // Signum 1 reads the digest as a positive number, so toString(16) gives unsigned
            // lowercase hex.
            res = new BigInteger(1, messageDigest.digest()).toString(16);
            //BigInteger会丢掉前导0，补位
            StringBuilder strBuilder = new StringBuilder(res);
            int len = res.length();
            // Prepends one zero per missing digit, so a 30-digit result gets two.
            for (int i = 0; i < 32 - len; i++) {
                strBuilder.insert(0, "0");
            }
            res = strBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
