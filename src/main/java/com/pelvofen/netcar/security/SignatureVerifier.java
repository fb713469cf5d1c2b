/*
 * Checks that the installed package is signed with an expected certificate. verifyIntegrity wraps
 * verifySignature, which reads the package signatures from PackageManager and hashes each one with
 * hashSignature (SHA-256, then Base64). Every resulting hash must equal expectedHash.
 * getSignatureHash hashes only the first signature and is used to log the current value when
 * expectedHash holds the placeholder text. Errors during lookup or hashing are caught and become
 * an empty string or a false result.
 */
package com.pelvofen.netcar.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * 应用签名校验工具
 * 用于检测APK是否被重打包或篡改
 * 
 * 使用说明：
 * 1. expectedHash 为 "YOUR_SIGNATURE_HASH_HERE" 时，在控制台会输出当前应用的签名哈希值
 * 2. 将该哈希值设置到 expectedHash 中
 * 3. 之后运行时会校验签名是否匹配
 */
public class SignatureVerifier {
    
    // 期望的签名哈希（SHA-256，Base64 编码）
    private static String expectedHash = "DhMHa9J5mVxks0KN1qiayOA564YO5WB3rk8OXjFPayw=\n";

    /**
     * 验证应用签名完整性
     */
    public static boolean verifyIntegrity(Context context) {
        // Adds pass or fail logging on top of verifySignature and passes its boolean result
        // through unchanged.
        if (!verifySignature(context)) {
            Log.e("SignatureVerifier", "App integrity check failed - signature mismatch");
            return false;
        }
        Log.i("SignatureVerifier", "App integrity check passed");
        return true;
    }

    /**
     * Returns the hash of the first signer only, or an empty string when no signatures are listed
     * or the lookup throws.
     */
    public static String getSignatureHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return hashSignature(signatures[0].toByteArray());
        } catch (Exception e) {
            Log.e("SignatureVerifier", "Error getting current signature", e);
            return "";
        }
    }

    private static String hashSignature(byte[] signatureBytes) {
        try {
            // SHA-256 yields 32 bytes, which Base64.DEFAULT encodes as 44 characters followed by a
            // trailing newline. A stored expected value must therefore include that newline to
            // compare equal.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(signatureBytes);
            return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("SignatureVerifier", "Error hashing signature", e);
            // An empty result never equals a non-empty expectedHash, so a hashing failure leads
            // verifySignature to report a mismatch.
            return "";
        }
    }

    /**
     * 验证当前APK签名是否与预期签名匹配
     * 
     * @param context 应用上下文
     * @return true-签名匹配，false-签名不匹配或验证失败
     */
    public static boolean verifySignature(Context context) {
        if (context == null) {
            Log.e("SignatureVerifier", "Context is null");
            return false;
        }

        // 未设置期望哈希时，输出当前签名哈希值供开发者记录
        if ("YOUR_SIGNATURE_HASH_HERE".equals(expectedHash)) {
            String currentHash = getSignatureHash(context);
            Log.w("SignatureVerifier", "==========================================");
            Log.w("SignatureVerifier", "首次运行：请记录下方的签名哈希值");
            Log.w("SignatureVerifier", "==========================================");
            Log.w("SignatureVerifier", "当前应用签名哈希: " + currentHash);
            Log.w("SignatureVerifier", "");
            Log.w("SignatureVerifier", "请将此哈希值设置到 SignatureVerifier.EXPECTED_SIGNATURE_HASH 常量中");
            Log.w("SignatureVerifier", "==========================================");
            
            // 此时不验证，直接放行
            return true;
        }

        try {
            // 获取应用签名
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            
            // A package with no signatures fails here instead of passing through the loop below
            // with nothing to compare.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                Log.e("SignatureVerifier", "No signatures found");
                return false;
            }

            // 验证所有签名
            for (Signature signature : packageInfo.signatures) {
                String signatureHash = hashSignature(signature.toByteArray());
                Log.d("SignatureVerifier", "Expected hash: " + expectedHash);
                Log.d("SignatureVerifier", "Current hash: " + signatureHash);
                // Exact string comparison, so the Base64 padding and the trailing newline must
                // match as well.
                if (!expectedHash.equals(signatureHash)) {
                    Log.e("SignatureVerifier", "Signature mismatch! App may be repackaged.");
                    return false;
                }
            }
            
            Log.i("SignatureVerifier", "Signature verification passed");
            return true;
        } catch (Exception e) {
            Log.e("SignatureVerifier", "Error verifying signature", e);
            return false;
        }
    }
}
