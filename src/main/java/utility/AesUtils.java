/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding under a key the caller supplies, and
 * returns the ciphertext and IV together as two Base64 strings. generateKey makes 128-bit keys and
 * generateIv makes 16 random bytes. encrypt draws its own IV on each call, so the caller must keep
 * that IV next to the ciphertext. The class holds no state.
 */
package utility;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AesUtils {

    /**
     * Whoever decrypts needs both strings, because the IV is different on every call.
     */
    public static class EncryptedData {
        private final String cipherText;
        private final String iv;

        public EncryptedData(String cipherText, String iv) {
            this.cipherText = cipherText;
            this.iv = iv;
        }

        public String getCipherText() {
            return cipherText;
        }

        public String getIv() {
            return iv;
        }
    }

    public static EncryptedData encrypt(String plainText, SecretKey key) {
        try {
            // A fresh IV makes the same text under the same key give different ciphertext each
            // time.
            byte[] iv = generateIv();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            // PKCS5 always adds 1 to 16 bytes, so a 5-byte text becomes 16 bytes of ciphertext and
            // a 16-byte text becomes 32.
            byte[] cipherTextBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            String base64CipherText = Base64.getEncoder().encodeToString(cipherTextBytes);
            String base64Iv = Base64.getEncoder().encodeToString(iv);
            return new EncryptedData(base64CipherText, base64Iv);
        } catch (Exception e) {
            throw new RuntimeException("AES 加密失败", e);
        }
    }

    public static byte[] generateIv() {
        SecureRandom sr = new SecureRandom();
        // 16 bytes is the AES block size, which is the IV length CBC requires.
        byte[] iv = new byte[16];
        sr.nextBytes(iv);
        return iv;
    }

    public static SecretKey generateKey() {
        try {
            KeyGenerator kGen = KeyGenerator.getInstance("AES");
            kGen.init(128, new SecureRandom());
            return kGen.generateKey();
        } catch (Exception e) {
            throw new RuntimeException("生成 AES 密钥失败", e);
        }
    }
}
