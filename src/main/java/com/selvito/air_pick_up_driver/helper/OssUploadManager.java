/*
 * Uploads local image files to Alibaba Cloud OSS using temporary STS credentials that the app's
 * own API issues for a given behavior string. The constructor starts an asynchronous credential
 * request. Only when that request succeeds is the OSS client built and the static endpoint, bucket
 * and upload-directory fields replaced, so every instance shares those values. Until then,
 * uploadImage reports failure at once. Each upload gets a random object key and server-side
 * callback parameters. Its progress, result URL or failure reach the caller through
 * UploadCallback, tagged with the caller's position index.
 */
package com.selvito.air_pick_up_driver.helper;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.OssAuth;
import com.selvito.air_pick_up_driver.model.TextPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploadManager {
    //   oss基本配置
    public static String ossEndpoint = "https://oss-xxxx.com";            //oss 的端点(对象的入口)的概念
    public static String bucketUrl = "https://xxx.oss-xxxx.com/";
    public static String bucketName = "xxx";
    public static String uploadDir = "app/";                   //oss 上传目录配置
    /**
     * Last credential response; null until the first fetch succeeds.
     */
    OssAuth ossConfig;               // oss配置信息
    //    alibaba客户端
    private OSS ossClient;                   //OSSClient实例
    /**
     * Sent to OSS as the callbackUrl parameter of each upload; empty until credentials arrive.
     */
    private String callbackUrl = "";   //oss上传成功通知地址
    /**
     * Compared against System.currentTimeMillis() in uploadImage; 0 before the first fetch, so
     * every upload before then starts another fetch.
     */
    private long expirationTime; //STS凭证过期时间
    private final ApiService apiService;
    private final Context context;
    private final String behavior;//oss平台行为

    public OssUploadManager(Context context, String behavior) {
        this.context = context;
        this.behavior = behavior;
        // The API service must exist before fetchStsCredentials, which uses it on the next line.
        apiService = ApiClient.getInstance().getService();
        OSSLog.enableLog();
        // Asynchronous: the constructor returns before ossClient is set.
        fetchStsCredentials(behavior, context);
    }


    private void fetchStsCredentials(String behavior, Context context) {
        // Only the success path is handled here; on any other outcome the fields keep their
        // previous values and ossClient may stay null.
        apiService.getFileAuth(behavior).enqueue(new SessionHttpCallback<OssAuth>(this.context, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<OssAuth> result) {
                ossConfig = result.getData();
                ossEndpoint = ossConfig.endpoint;
                bucketName = ossConfig.bucketName;
                // Joins bucket name and endpoint with a slash; for bucket "b" and endpoint "e"
                // this gives "b/e".
                bucketUrl = bucketName + "/" + ossEndpoint;
                callbackUrl = ossConfig.callbackUri;
                expirationTime = ossConfig.expirationTime;
                uploadDir = ossConfig.uploadDir;
                // The client is rebuilt from the new key pair and token on every successful fetch,
                // replacing any earlier client.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret(),
                        ossConfig.getSecurityToken());
                ClientConfiguration conf = new ClientConfiguration();
                // Both timeouts are 15000 ms.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxConcurrentRequest(5);// 最大并发请求数
                conf.setMaxErrorRetry(2);
                ossClient = new OSSClient(context, ossEndpoint, credentialProvider, conf);
            }
        });
    }

    public static String generateObjectName() {
        // A random UUID without its four dashes is 32 lowercase hex characters, so names are 36
        // characters, for example 32 hex digits followed by ".png".
        String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return uuid + ".png";
    }

    public void uploadImage(int position, String filePath, UploadCallback callback) {
        // The refresh is asynchronous, so this upload still uses the current client; only later
        // uploads see new credentials.
        if (System.currentTimeMillis() > expirationTime) {
            fetchStsCredentials(behavior, context);
        }
        if (null == ossClient) {
            Optional.ofNullable(callback).ifPresent(it -> it.onFailure2(position));
            return;
        }
        // Key is the upload directory followed by the generated name, e.g. "app/" plus 32 hex
        // characters plus ".png".
        String objectKey = uploadDir + generateObjectName();
        Logger.e("tag", "-------图片名称 objectKey=" + objectKey + ",图片原始路径=" + filePath);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // 设置文件类型
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);
        // 上传成功后回调地址
        Map<String, String> callbackParam = new HashMap<>(2);
        callbackParam.put("callbackUrl", callbackUrl);
        // 上传回调参数.payload
        callbackParam.put("callbackBody", "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&mimeType=${mimeType}&imageInfo.height=${imageInfo.height}&clientIp=${clientIp}&reqId=${reqId}&operation=${operation}&crc64=${crc64}&imageInfo.width=${imageInfo.width}&imageInfo.format=${imageInfo.format}&extra=${x:extra}");
        put.setCallbackParam(callbackParam);
        HashMap<String, String> callbackVars = new HashMap<>(1);

        JSONObject extra = new JSONObject();

        try {
            extra.put("behavior", behavior);
            extra.put("memberId", PrefsUtils.getString3("memberId"));

        } catch (JSONException e) {
            // A JSON error is rethrown unchecked to the caller of uploadImage, not reported
            // through the callback.
            throw new RuntimeException(e);
        }

        callbackVars.put("x:extra", extra.toString());
        put.setCallbackVars(callbackVars);
        // The lambda receives the request, bytes sent so far and total bytes; only the last two
        // are forwarded.
        put.setProgressCallback((p, c, t) -> {
            if (null == callback) return;
            callback.onProgress(position, c, t);
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Body returned by the callback server after it was notified of the upload.
                String callbackInfo = result.getServerCallbackReturnBody();
                Logger.e("tag", "--------图片上传结果=" + callbackInfo);
                if (null == callback) return;
                try {
                    Gson gson = new Gson();
                    // A null parse result, or a parse exception, ends the upload with neither
                    // onSuccess3 nor onFailure2 being called.
                    TextPayload content = gson.fromJson(callbackInfo, TextPayload.class);
                    if (null != content) {
                        callback.onSuccess3(position, filePath, content.data);
                    }
                } catch (Exception e) {
                    Logger.e("ossmanager", "--------图片上传结果解析异常=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client-side and service-side errors are not told apart; the caller only gets the
                // position.
                Optional.ofNullable(callback).ifPresent(it -> it.onFailure2(position));
            }
        });
    }

    /**
     * Every method carries the position passed to uploadImage, so one callback can track several
     * concurrent uploads.
     */
    public interface UploadCallback {
        void onSuccess3(int position, String path, String url);

        void onFailure2(int position);

        void onProgress(int position, long current, long total);
    }
}
