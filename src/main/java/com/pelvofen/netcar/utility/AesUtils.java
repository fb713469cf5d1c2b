/*
 * Encrypts UTF-8 text with AES in CBC mode under a key the caller supplies, and returns the
 * ciphertext and the IV as Base64 in an EncryptResult. Each call draws a fresh random 16-byte IV.
 * Keys come from generateKey. The IV must be kept with the ciphertext, because decryption needs
 * that same IV.
 */
package com.pelvofen.netcar.utility;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AesUtils {

    /**
     * AES 加密
     *
     * @param plainText 原始字符串
     * @param key       AES 密钥 (SecretKey)
     * @return Base64 编码后的加密内容和 IV
     */
    public static EncryptResult encrypt(String plainText, SecretKey key) {
        try {
            // A fresh IV on every call means that encrypting the same text twice under one key
            // gives two different ciphertexts.
            byte[] iv = generateIv(); // IV 16 bytes for AES
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);

            // PKCS5 padding rounds the output up to the next whole 16-byte block. For example, 5
            // bytes of text give 16 bytes of ciphertext, and exactly 16 bytes give 32.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

            String encryptedBase64 = Base64.getEncoder().encodeToString(encrypted);
            String ivBase64 = Base64.getEncoder().encodeToString(iv);

            return new EncryptResult(encryptedBase64, ivBase64);
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so callers need no throws clause. This includes
            // a key the cipher rejects and a null plainText.
            throw new RuntimeException("AES 加密失败", e);
        }
    }

    /**
     * 生成随机 IV（16字节）
     */
    public static byte[] generateIv() {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    /**
     * 生成 AES 密钥
     */
    public static SecretKey generateKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // A size of 128 bits gives a 16-byte key.
            keyGen.init(128, new SecureRandom());
            return keyGen.generateKey();
        } catch (Exception e) {
            throw new RuntimeException("生成 AES 密钥失败", e);
        }
    }

    /**
     * 加密结果封装类
     */
    public static class EncryptResult {
        /**
         * Both fields hold Base64 text and are fixed when the object is built.
         */
        private final String encrypted;
        private final String iv;

        public EncryptResult(String encrypted, String iv) {
            this.encrypted = encrypted;
            this.iv = iv;
        }

        public String getEncrypted() {
            return encrypted;
        }

        public String getIv() {
            return iv;
        }
    }
}
