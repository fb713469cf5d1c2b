/*
 * Encrypts bytes with an RSA public key using PKCS#1 v1.5 padding and returns Base64 text. The key
 * may be given as a PEM block or as bare Base64. parsePublicKey strips the header, footer and
 * whitespace, then decodes X.509 SubjectPublicKeyInfo bytes into the key that encryptWithPublicKey
 * uses. All checked exceptions pass straight to the caller.
 */
package com.pelvofen.netcar.utility;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * 使用 RSA 公钥进行加密
     *
     * @param data            明文数据（byte[]）
     * @param publicKeyString Base64 编码的 RSA 公钥
     * @return 加密后的 Base64 编码字符串
     */
    public static String encryptWithPublicKeyString(byte[] data, String publicKeyString)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Bad key text fails here, before any encryption is attempted.
        PublicKey publicKey = parsePublicKey(publicKeyString);
        return encryptWithPublicKey(data, publicKey);
    }

    /**
     * 使用 PublicKey 对象进行加密
     */
    public static String encryptWithPublicKey(byte[] data, PublicKey publicKey)
            throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key accepts at most 245 bytes of data,
        // and longer input throws IllegalBlockSizeException. The output is always key-sized: 256
        // bytes for 2048 bits, which is 344 Base64 characters.
        byte[] encrypted = cipher.doFinal(data);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * 解析 RSA 公钥（Base64 编码）
     */
    public static PublicKey parsePublicKey(String publicKeyString)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // 清洗：去除换行符、空格、头尾标签
        String key = publicKeyString
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s+", "");

        // Whitespace is removed before this step because the basic Base64 decoder rejects line
        // breaks, which PEM text contains. Text that is not Base64 throws IllegalArgumentException
        // here.
        byte[] keyBytes = Base64.getDecoder().decode(key);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }
}
