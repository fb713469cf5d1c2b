/*
 * Encrypts bytes with an RSA public key and returns the result as Base64. The key comes either as
 * PEM text or as a parsed PublicKey. encrypt parses the PEM through loadPublicKey and hands the
 * key to encryptWithKey; a caller that already holds a PublicKey can call encryptWithKey directly
 * and skip the parsing. Every checked crypto exception is passed on to the caller.
 */
package utility;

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

    public static String encrypt(byte[] data, String publicKeyPEM) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey publicKey = loadPublicKey(publicKeyPEM);
        return encryptWithKey(data, publicKey);
    }

    public static String encryptWithKey(byte[] data, PublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS#1 v1.5 padding caps input at the key length minus 11 bytes, for example 245 bytes
        // with a 2048-bit key. Longer data makes doFinal throw IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = cipher.doFinal(data);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static PublicKey loadPublicKey(String PEM) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String PUBLIC_KEY_PEM = "-----BEGIN PUBLIC KEY-----";
        String PUBLIC_KEY_POST = "-----END PUBLIC KEY-----";
        // Removes the header and footer and every whitespace character, including line breaks,
        // leaving only the Base64 body. The basic decoder rejects line breaks.
        String publicKeyPEM = PEM.replace(PUBLIC_KEY_PEM, "").replace(PUBLIC_KEY_POST, "").replaceAll("\\s+", "");
        byte[] bytes = Base64.getDecoder().decode(publicKeyPEM);
        // X509EncodedKeySpec expects the SubjectPublicKeyInfo structure that a "BEGIN PUBLIC KEY"
        // block holds.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }

}
