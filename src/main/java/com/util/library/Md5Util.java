package com.util.library;

import java.security.MessageDigest;

public class Md5Util {
    public static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : bytes) {
            // Masking gives 0..255 and short values are padded, so each byte becomes two
            // characters: -1 gives "ff", 10 gives "0a". MD5 gives 32 characters.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }

    public static String md5(String text) {
        try {
            byte[] bytes = text.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHexString(md.digest(bytes));
        } catch (Exception e) {
            Logger.error("MD5Util", e);
            // The fallback is a decimal hashCode, not 32 hex characters. A null text throws in
            // getBytes and lands here as "0".
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }
}
