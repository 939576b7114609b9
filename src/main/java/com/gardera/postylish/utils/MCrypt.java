/*
 * Turns a string into AES-encrypted bytes, and those bytes into hex text. encrypt derives the key
 * and the IV afresh on each call from one SHA-256 digest, 16 bytes each. PKCS5 padding makes the
 * output the next multiple of 16 above the text's UTF-8 length: 5 bytes give 16 and 16 bytes give
 * 32.
 */
package com.gardera.postylish.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the user id that goes into request paths, hex encoded by encode. The same
 * text always gives the same result, so the server sees one id per device.
 */
public class MCrypt {
    /**
     * The key and the IV are the two halves of the SHA-256 of this seed, the app's package name.
     */
    private static final String SEED = "com.gardera.postylish";

    public byte[] encrypt(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String encode(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b & 0xff turns the byte into an int from 0 to 255, so each byte prints as exactly
            // two digits: -1 becomes ff. Three bytes give six characters, and an empty array gives
            // an empty string.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
