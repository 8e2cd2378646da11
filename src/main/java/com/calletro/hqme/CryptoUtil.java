/*
 * Hashes strings to uppercase hex and builds AES ciphers for encrypting and decrypting content.
 * generateKey turns a password into a 128-bit key, and initCipher wraps that key in a Cipher for
 * the requested mode. The encryptFile and decryptFile overloads either build a fresh cipher from
 * the account key or reuse a prepared one. wrapInputStream applies a cipher while a stream is
 * being read.
 */
package com.calletro.hqme;

import android.util.Log;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static final String TAG = "CryptoUtil";
    public static final String ENCRYPTED_FILE_PREFIX = "apencf.";

    /**
     * Each digest byte becomes two uppercase hex digits: byte 0x0A gives "0A" and byte -1 gives
     * "FF". The 16-byte digest therefore yields 32 characters. The input is encoded with the
     * platform default charset, and the result is null if MD5 is unavailable.
     */
    public static String md5(String input) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            StringBuilder md5hex = new StringBuilder(16);

            byte[] digest = md.digest();
            int i = 0;
            for (byte b : digest) {
                if (i > 15) {
                    break;
                }
                md5hex.append(String.format("%02X", b));
                ++i;
            }
            return md5hex.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same hex form as md5 over the 20-byte SHA-1 digest, giving 40 characters, and
     * returns null if the algorithm is unavailable.
     */
    public static String sha1(String input) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(input.getBytes());
            byte[] resultByte = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte data : resultByte) {
                sb.append(String.format("%02X", data));
            }

            input = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            input = null;
        }

        Log.d("SHA1", input);
        return input;
    }

    /**
     * The password is encoded as UTF-8 and given as the seed before the generator draws anything.
     * The key is returned as 16 raw bytes.
     */
    public static byte[] generateKey(String password) throws Exception {
        byte[] keyStart = password.getBytes("UTF-8");

        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // A SHA1PRNG seeded before use gives the same key for the same password; where the "Crypto"
        // provider is gone (the JVM), the SUN provider's SHA1PRNG behaves so.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", Security.getProvider("Crypto") != null ? "Crypto" : "SUN");

        sr.setSeed(keyStart);
        kgen.init(128, sr);

        SecretKey skey = kgen.generateKey();

        return skey.getEncoded();
    }

    /**
     * Overload that takes the account key and content ID from DrmKeys.
     */
    public static Cipher initCipher(DrmKeys drmKeys, int encryptMode) throws CryptoException {
        return initCipher(drmKeys.getAccountKey(), drmKeys.getContentId(), encryptMode);
    }

    /**
     * Returns null when either argument is null. Any failure while deriving the key or creating
     * and initialising the cipher is rethrown wrapped in CryptoException. encryptMode is a Cipher
     * mode constant such as Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
     */
    public static Cipher initCipher(String account_key, String contentID, int encryptMode) throws CryptoException {
        if (account_key != null && contentID != null) {
            Cipher cipher;
            try {
                byte[] key = CryptoUtil.generateKey(account_key);
                SecretKeySpec spec = new SecretKeySpec(key, "AES");
                cipher = Cipher.getInstance("AES");
                cipher.init(encryptMode, spec);
                return cipher;
            } catch (Exception e) {
                throw new CryptoException(e);
            }
        }
        return null;
    }


    public static byte[] encryptFile(String account_key, String contentID, byte[] input) throws Exception {
        return CryptoUtil.initCipher(account_key, contentID, Cipher.ENCRYPT_MODE).doFinal(input);
    }

    /**
     * A null cipher gives null instead of an exception. Otherwise doFinal processes the whole
     * input in one call.
     */
    public static byte[] encryptFile(Cipher cipher, byte[] input) throws Exception {
        byte[] encodedBytes = null;
        if (cipher != null) {
            encodedBytes = cipher.doFinal(input);
            Log.d(TAG, "finished encrypting from file");
        }

        return encodedBytes;
    }

    /**
     * Derives the key and builds a new cipher on each call; the overload below reuses one cipher
     * across many inputs.
     */
    public static byte[] decryptFile(String account_key, String contentID, byte[] input) throws Exception {
        byte[] decodedBytes = CryptoUtil.initCipher(account_key, contentID, Cipher.DECRYPT_MODE).doFinal(input);
        Log.d(TAG, "finished decrypting from file");

        return decodedBytes;
    }

    public static byte[] decryptFile(Cipher cipher, byte[] input) throws Exception {
        byte[] decodedBytes = null;

        if (cipher != null) {
            decodedBytes = cipher.doFinal(input);
            Log.d(TAG, "finished decrypting from file");
        }
        return decodedBytes;
    }

    /**
     * The stream encrypts or decrypts while it is read, depending on the cipher's mode, and
     * closing it also closes in.
     */
    public static CipherInputStream wrapInputStream(Cipher cipher, InputStream in) {
        return new CipherInputStream(in, cipher);
    }
}
