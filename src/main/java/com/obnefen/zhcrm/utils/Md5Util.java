/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 uppercase hex characters; md5Half
 * keeps the middle 16 of them.
 */
package com.obnefen.zhcrm.utils;

import com.obnefen.zhcrm.config.AppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(String source) {
        String md5Str;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            messageDigest.update(source.getBytes());
            md5Str = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException ex) {
            AppLog.logError("MD5", "toMd5(): " + ex);
            throw new RuntimeException(ex);
        }
        return md5Str;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first: byte 0x3A gives index 3, then 10, so "3A". Masking
            // before the shift keeps negative bytes from sign-extending.
            ret.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    public static String md5Half(String source) {
        String md5Str = md5(source);
        // Drops 8 characters from each end, keeping indices 8 to 23 of the 32.
        return md5Str.substring(8, md5Str.length() - 8);
    }
}
