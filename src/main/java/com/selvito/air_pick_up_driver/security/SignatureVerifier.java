/*
 * Checks that the installed app's signing certificates hash to a stored SHA-256 value. Each
 * certificate's bytes are hashed and Base64-encoded, then compared with the stored string.
 * isIntegrityValid wraps verifySignature and adds logging. getCurrentSignatureHash returns the
 * hash of the first certificate, which can be logged and copied into the stored value.
 */
package com.selvito.air_pick_up_driver.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * APK签名验证器
 * 防止App被重打包篡改
 */
public class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    // 预期的签名哈希(请在发布前填入你的签名SHA-256哈希值)
    // 获取方法: 使用 verifySignature() 方法运行一次,Logcat会输出当前应用的签名哈希值
    private static String expectedSignatureHash = "DhMHa9J5mVxks0KN1qiayOA564YO5WB3rk8OXjFPayw=\n";

    /**
     * 检查应用是否通过完整性验证
     * 完整性包括:签名验证
     */
    public static boolean isIntegrityValid(Context context) {
        // Any failure inside verifySignature, including a null context or an exception, shows up
        // here as false.
        if (!verifySignature(context)) {
            Log.e(TAG, "App integrity check failed - signature mismatch");
            return false;
        }

        Log.i(TAG, "App integrity check passed");
        return true;
    }

    /**
     * 获取当前应用的签名SHA-256指纹
     */
    public static String getCurrentSignatureHash(Context context) {
        // GET_SIGNATURES returns the certificates the package was signed with.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );

            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return "";
            }

            // Only the first certificate is hashed; verifySignature checks all of them.
            return hashSha256(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            Log.e(TAG, "Error getting current signature", e);
            return "";
        }
    }

    /**
     * 计算字节数组的SHA-256哈希值
     */
    private static String hashSha256(byte[] data) {
        try {
            // SHA-256 always yields 32 bytes.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            // Base64.DEFAULT ends its output with a line break, so the stored hash must keep its
            // trailing "\n" to compare equal.
            return Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "Error hashing signature", e);
            return "";
        }
    }

    /**
     * 验证应用签名
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static boolean verifySignature(Context context) {
        // A null context fails verification instead of throwing.
        if (context == null) {
            Log.e(TAG, "Context is null");
            return false;
        }

        // 首次运行时,输出当前签名供配置
        if ("YOUR_SIGNATURE_HASH_HERE".equals(expectedSignatureHash)) {
            // When the stored value equals the marker string, the current hash is only logged and
            // verification is skipped.
            String currentSignature = getCurrentSignatureHash(context);
            Log.w(TAG, "==========================================");
            Log.w(TAG, "首次运行：请记录下方的签名哈希值");
            Log.w(TAG, "==========================================");
            Log.w(TAG, "当前应用签名哈希: " + currentSignature);
            Log.w(TAG, "");
            Log.w(TAG, "请将此哈希值设置到 SignatureVerifier.EXPECTED_SIGNATURE_HASH 常量中");
            Log.w(TAG, "==========================================");
            // 首次运行时不验证,直接返回true
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES
            );

            // No certificates counts as failure here, whereas getCurrentSignatureHash returns an
            // empty string.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                Log.e(TAG, "No signatures found");
                return false;
            }

            // 计算当前签名的SHA-256哈希(使用Base64编码)
            for (android.content.pm.Signature signature : packageInfo.signatures) {
                // If hashing throws, hashSha256 returns "", which fails the comparison below.
                String currentHash = hashSha256(signature.toByteArray());

                Log.d(TAG, "Expected hash: " + expectedSignatureHash);
                Log.d(TAG, "Current hash: " + currentHash);

                // Every certificate must match; the first one that does not returns false.
                if (!expectedSignatureHash.equals(currentHash)) {
                    Log.e(TAG, "Signature mismatch! App may be repackaged.");
                    return false;
                }
            }

            Log.i(TAG, "Signature verification passed");
            return true;

        } catch (Exception e) {
            // Any exception from the package lookup fails verification.
            Log.e(TAG, "Error verifying signature", e);
            return false;
        }
    }
}
