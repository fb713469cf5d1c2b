/*
 * Uploads image files to Alibaba Cloud OSS using temporary STS credentials that the backend issues
 * for a given behavior. The constructor starts an asynchronous credential request, and its reply
 * builds the OSS client and overwrites the static endpoint, bucket, URL and upload-directory
 * fields. uploadImage fails at once while no client exists. Otherwise it builds a put request with
 * a random object name, server-callback parameters and an extra JSON variable. The body that the
 * OSS server callback returns is parsed with Gson, and its data is handed to the UploadCallback as
 * the image address.
 */
package com.pelvofen.netcar.helper;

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
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.OSSAuth;
import com.pelvofen.netcar.resp.UploadImageResp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploader {
    //访问host //上传配置的文件接口返回
    public static String ossEndpoint = "https://oss-xxxx.com";
    public static String ossUrl = "https://xxx.oss-xxxx.com/";
    //oss 桶的名称
    public static String bucketName ="xxx";
    /**
     * These static values are defaults until a credential reply overwrites them; because they are
     * static, a reply to any instance changes them for every instance.
     */
    public static String uploadDir = "app/";

    OSSAuth authInfo;
    private OSS ossClient;
    private final Context context;
    private String callbackUrl = "";
    /**
     * Compared with System.currentTimeMillis(), so it is read as epoch milliseconds. It stays 0
     * until the first reply, so each upload before then triggers another credential request.
     */
    private long expirationTime;
    private final ApiService ossApi;
    private final String behavior;

    public OssUploader(Context context,String behavior) {
        this.context = context;
        this.behavior = behavior;
        ossApi = ApiClient.getInstance().getService();
        OSSLog.enableLog();
        // The request is asynchronous, so uploads made before the reply arrives report failure.
        refreshCredentials(behavior, context);
    }


    private void refreshCredentials(String behavior, Context context) {
        ossApi.getOssAuth(behavior).enqueue(new EntityHttpCallback<OSSAuth>(this.context, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<OSSAuth> resp) {
                // 初始化OSS客户端
                authInfo = resp.getData();

                //更新Endpoint
                ossEndpoint = authInfo.endpoint;

                bucketName = authInfo.bucketName;
                ossUrl = bucketName+"/"+ossEndpoint;
                //请求完成回调地址
                callbackUrl = authInfo.callbackUri;
                //过期时间
                expirationTime = authInfo.expirationTime;
                //文件的目录
                uploadDir = authInfo.uploadDir;

                // Builds the client from the temporary key id, secret and security token returned
                // with the reply.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        authInfo.getAccessKeyId(),
                        authInfo.getAccessKeySecret(),
                        authInfo.getSecurityToken()
                );
                // The client gets 15-second connect and socket timeouts, at most 5 concurrent
                // requests, and 2 retries per failed request.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 设置全局网络连接超时时间
                conf.setSocketTimeout(15 * 1000); // 设置全局socket超时时间
                conf.setMaxConcurrentRequest(5); // 设置全局最大并发请求数
                conf.setMaxErrorRetry(2); // 设置全局失败请求最大重试次数
                // Each successful refresh replaces the client, and later uploads use the new one.
                ossClient = new OSSClient(context, ossEndpoint, credentialProvider, conf);

            }
        });
    }




    // 生成新的UUID对象OjectName
    public static String generateObjectName() {
        // A random UUID without its four hyphens gives 32 lowercase hex characters, and every name
        // gets a ".png" suffix.
        String objectName = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        objectName += ".png";
        return objectName;
    }


    /**
     * 上传图片回调
     * */
    public interface UploadCallback {

        /**
         * 上传过程
         * */
        void onProgress(int requestId,long currentSize, long totalSize);

        /**
         * 上传成功
         * @param requestId 请求id
         * @param path 文件路径
         * @param arkId 图片url地址
         * */
        void onUploadSuccess(int requestId,String path,String arkId);

        /**
         * 上传失败
         * */
        void onUploadFailed(int requestId);

    }


    /**
     * 异步方式，上传 png 文件
     *
     * @param path     : 文件路径
     * @param callback : 上传状态回调
     */
    public void uploadImage(final int requestId, final String path, final UploadCallback callback) {
        // The refresh only enqueues a request, so this upload carries on with whichever client and
        // settings are already in place.
        if (System.currentTimeMillis() > expirationTime) {
            refreshCredentials(behavior, context);
        }
        // The callback, when given, gets a failure for this requestId; nothing is uploaded.
        if (ossClient == null) {
            if (callback != null) callback.onUploadFailed(requestId);
            return;
        }
        // filePath解析
        final String objectKey = uploadDir + generateObjectName();
        LogUtil.e("tag", "-------图片名称 objectKey=" + objectKey + ",图片原始路径=" + path);
        // 创建上传请求
        final PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, path);

        // 配置上传文件的Content-Type
        ObjectMetadata metadata = new ObjectMetadata();
        // 设置Content-Type为application/octet-stream
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);

        Map<String, String> callbackParam = new HashMap<>(2);
        callbackParam.put("callbackUrl", this.callbackUrl);
        // After the upload the OSS server fills each ${...} placeholder, with ${x:extra} taken
        // from the custom variable below, and then posts the result to callbackUrl.
        String callbackBody = "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&mimeType=${mimeType}&imageInfo.height=${imageInfo.height}&clientIp=${clientIp}&reqId=${reqId}&operation=${operation}&crc64=${crc64}&imageInfo.width=${imageInfo.width}&imageInfo.format=${imageInfo.format}&extra=${x:extra}";
        callbackParam.put("callbackBody", callbackBody);
        put.setCallbackParam(callbackParam);

        HashMap<String, String> callbackVars = new HashMap<String, String>(1);
        JSONObject extData = new JSONObject();
        try {
            // The extra variable carries the behavior and the stored memberId as JSON, so the
            // callback receiver can link the object to them.
            extData.put("behavior", behavior);
            extData.put("memberId", SpUtils.getString2("memberId"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callbackVars.put("x:extra", extData.toString());
        put.setCallbackVars(callbackVars);
        // Runs on every progress update the SDK reports, tagged with this requestId.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (callback == null) return;
            callback.onProgress(requestId, currentSize, totalSize);
        });
        // 异步执行上传
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // This body is what the server-side callback returned. It is parsed as
                // UploadImageResp, and its data field becomes the arkId argument.
                String body = result.getServerCallbackReturnBody();
                LogUtil.e("tag", "--------图片上传结果=" + body);
                if (callback == null) return;
                try {
                    UploadImageResp resp = new Gson().fromJson(body, UploadImageResp.class);
                    // A null parse result produces neither success nor failure, and a parse
                    // exception is only logged.
                    if (resp != null) {
                        callback.onUploadSuccess(requestId,path, resp.data);
                    }
                } catch (Exception e) {
                    LogUtil.e("ossmanager", "--------图片上传结果解析异常=" + e.getMessage());
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Either exception may be the one set; the callback learns only the requestId.
                Optional.ofNullable(callback).ifPresent(c1->c1.onUploadFailed(requestId));
            }
        });
    }
}
