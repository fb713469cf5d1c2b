/*
 * Guides a driver through photographing four vehicle views (left-front 45°, right-front 45°, back
 * seat, front seat), then compresses, uploads and submits them. A capture button calls
 * startCapture, which checks permissions, creates an output file and launches the camera.
 * onActivityResult then checks the size, compresses the photo, records it in capturedPhotos, shows
 * a thumbnail, starts the upload and refreshes the button states. Each upload success stores the
 * returned URL in uploadedPhotoUrls. submitVehicleCondition sends the four URLs only once both
 * maps hold all four parts. The part keys "frontLeft", "frontRight", "backSeat" and "frontSeat"
 * tie the maps, views, labels and request codes together, so every switch must use the same
 * strings.
 */
package com.selvito.air_pick_up_driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.OssUploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import utility.UiHelper;

public class VehicleConditionUploadActivity extends ZMBase_Activity {
    private OssUploadManager photoUploader; // OSS上传工具类
    /**
     * Part key of the most recent capture request. The permission callback and onActivityResult
     * read it back to know which part a result belongs to.
     */
    private String currentPart;             // 当前拍摄的部位
    /**
     * Part key to the local path of its compressed photo. It is filled in onActivityResult before
     * the upload starts, and a retake overwrites the entry for that part.
     */
    private Map<String, String> capturedPhotos = new HashMap<>();      // 已拍摄照片
    /**
     * Part key to the URL returned by the uploader. An entry is added only when the upload reports
     * a non-empty URL.
     */
    private Map<String, String> uploadedPhotoUrls = new HashMap<>();   // 已上传成功的图片URL
    /**
     * Output file handed to the camera for the pending capture. It is set in startCapture and read
     * in onActivityResult.
     */
    private File photoFile;

    // 图片视图
    @BindView(R.id.ivFrontLeft45)
    ImageView ivFrontLeft45;
    @BindView(R.id.ivFrontRight45)
    ImageView ivFrontRight45;
    @BindView(R.id.ivBackSeat)
    ImageView ivBackSeat;
    @BindView(R.id.ivFrontSeat)
    ImageView ivFrontSeat;

    // 按钮
    @BindView(R.id.tv_order_num)
    Button btnFrontLeft45;
    @BindView(R.id.tv_order_onCarTime)
    Button btnFrontRight45;
    @BindView(R.id.tv_order_applyTime)
    Button btnBackSeat;
    @BindView(R.id.tv_order_onCarTime_layout)
    Button btnFrontSeat;
    @BindView(R.id.tv_payout_settlementTime_layout)
    Button btnSubmit;

    /**
     * Built in initToolbar, before any submit can run, and passed to SessionHttpCallback when
     * submitting.
     */
    private Dialog loadingDialog3;

    // 请求码
    private static final int REQUEST_FRONT_LEFT = 1001;
    /**
     * Each part has its own request code. getRequestCode maps a part key back to one of these, and
     * returns -1 for an unknown key.
     */
    private static final int REQUEST_FRONT_RIGHT = 1002;
    private static final int REQUEST_BACK_SEAT = 1003;
    private static final int REQUEST_FRONT_SEAT = 1004;




    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_vehicle_condition_upload, null);
    }


    //更新拍摄按钮状态
    private void updateCaptureButton(String part, boolean hasCaptured) {
        // Returns null for an unknown part key, so only the submit state is refreshed in that
        // case.
        Button button = getButtonForPart(part);
        if (button != null) {
            if (hasCaptured) {
                // 已拍照状态：显示"重新拍照"
                button.setText("重新拍照");
                button.setBackgroundResource(R.drawable.login_bg);

            } else {
                button.setText("拍照");
                button.setBackgroundResource(R.drawable.jpush_richpush_progressbar);
            }
        }
        // Always runs last, so the submit button's enabled state reflects the capturedPhotos entry
        // just added.
        refreshSubmitState();
    }

    /**
     * Labels the submit button from upload progress rather than from captures. With three URLs
     * stored, the text becomes "提交车况信息(3/4)". It is called after each successful upload.
     */
    private void updateSubmitButton() {
        int successCount = uploadedPhotoUrls.size();
        int requiredCount = 4;

        // 检查是否所有必需部位都上传成功
        boolean allSuccess = successCount >= requiredCount &&
                uploadedPhotoUrls.containsKey("frontLeft") &&
                uploadedPhotoUrls.containsKey("frontRight") &&
                uploadedPhotoUrls.containsKey("backSeat") &&
                uploadedPhotoUrls.containsKey("frontSeat");

        if (allSuccess) {
            // 所有图片上传成功
            btnSubmit.setText("提交车况信息");
            btnSubmit.setBackgroundResource(R.drawable.jpush_interstitial_bg);
        } else {
            // 还有图片未上传成功
            btnSubmit.setText("提交车况信息(" + successCount + "/" + requiredCount + ")");
            btnSubmit.setBackgroundResource(R.drawable.jpush_richpush_progressbar);
        }
    }

    /**
     * Runs three gates in order, each returning with a toast: all four photos captured, all four
     * uploaded, and every URL non-empty. Only after all three pass does it show the loading dialog
     * and post the URLs. For example, if only the front-seat upload failed, gate two lists "• 车前座"
     * and stops.
     */
    private void submitVehicleCondition() {
        Log.d("VehicleCondition", "开始提交车况信息");
        Log.d("VehicleCondition", "已拍摄图片数量: " + capturedPhotos.size());
        Log.d("VehicleCondition", "已上传图片数量: " + uploadedPhotoUrls.size());
        // 1、检查4张图片是否都已拍摄
        if (capturedPhotos.size() < 4) {
            Toast.makeText(this, "请先完成所有4张图片的拍摄", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2、检查4张图片是否都已经上传成功
        if (uploadedPhotoUrls.size() < 4) {
            StringBuilder missing = new StringBuilder("以下图片还未上传成功：\n");

            if (!uploadedPhotoUrls.containsKey("frontLeft")) {
                missing.append("• 车辆左前方45度\n");
            }
            if (!uploadedPhotoUrls.containsKey("frontRight")) {
                missing.append("• 车辆右前方45度\n");
            }
            if (!uploadedPhotoUrls.containsKey("backSeat")) {
                missing.append("• 车后座\n");
            }
            if (!uploadedPhotoUrls.containsKey("frontSeat")) {
                missing.append("• 车前座\n");
            }

            missing.append("请等待上传完成或重新拍照");
            Log.w("VehicleCondition", missing.toString());
            Toast.makeText(this, missing.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        // 3、验证4张图片的URL是否都存在
        if (TextUtils.isEmpty(uploadedPhotoUrls.get("frontLeft")) ||
                TextUtils.isEmpty(uploadedPhotoUrls.get("frontRight")) ||
                TextUtils.isEmpty(uploadedPhotoUrls.get("backSeat")) ||
                TextUtils.isEmpty(uploadedPhotoUrls.get("frontSeat"))) {
            Log.e("VehicleCondition", "图片URL验证失败");
            Toast.makeText(this, "图片上传异常，请重新拍照上传", Toast.LENGTH_SHORT).show();
            return;
        }

        // 4、所有检查通过  调用提交接口
        showLoadingDialog();

        // 构建提交参数
        Map params = new HashMap<>();
        // Maps each part key to the field name the submit endpoint expects.
        params.put("leftAnglePic", uploadedPhotoUrls.get("frontLeft"));    // 车辆左前方45度
        params.put("rightAnglePic", uploadedPhotoUrls.get("frontRight"));  // 车辆右前方45度
        params.put("backSeatImageUrl", uploadedPhotoUrls.get("backSeat")); // 后座照片
        params.put("frontSeatImageUrl", uploadedPhotoUrls.get("frontSeat")); // 前座照片

        Log.d("VehicleCondition", "提交参数: " + params.toString());


        // 调用提交接口
        fbtApi.submitCondition(params).enqueue(new SessionHttpCallback<Boolean>(this, null, loadingDialog3) {
            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                dissmissLoadingDialog();

                Log.d("VehicleCondition", "提交结果: " + response.getData());

                // Only a data value of Boolean TRUE counts as success. False or null data falls to
                // the failure toast, and comparing through Boolean.TRUE avoids unboxing a null.
                if (Boolean.TRUE.equals(response.getData())) {
                    // 提交成功
                    Toast.makeText(VehicleConditionUploadActivity.this, "车况提交成功",
                            Toast.LENGTH_SHORT).show();

                    // 提交成功后返回到上一个页面
                    setResult(RESULT_OK);
                    finish();

                } else {
                    // 提交失败
                    Toast.makeText(VehicleConditionUploadActivity.this, "车况提交失败，请重试",
                            Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Call<ApiResponse2<Boolean>> call, Throwable t) {
                dissmissLoadingDialog();
                Log.e("VehicleCondition", "提交失败: " + t.getMessage());
                Toast.makeText(VehicleConditionUploadActivity.this,
                        "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the screen title and shows the base toolbar's right-hand text "完成" (done), which
     * triggers the same submit path as btnSubmit.
     */
    private void initToolbar() {
        setTitle("车况拍照");
        rightText.setText("完成");
        rightText.setVisibility(View.VISIBLE);

        rightText.setOnClickListener(v -> {
            submitVehicleCondition();
        });

        loadingDialog3 = UiHelper.createLoadingDialog(VehicleConditionUploadActivity.this, true);
    }

    /**
     * The uploader must exist before any photo result arrives, because uploadImage uses it
     * directly.
     */
    private void initUploader() {
        // 创建OSS上传工具类
        photoUploader = new OssUploadManager(this, "photograph");
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must happen before initToolbar and setClickListeners, because those use the
        // bound buttons.
        super.onCreate(savedInstanceState);

        // 初始化ButterKnife
        ButterKnife.bind(this);

        // 初始化标题栏
        initToolbar();
        // 初始化上传器
        initUploader();

        // 设置点击事件
        setClickListeners();
    }

    /**
     * Each capture button passes its own part key and request code, which startCapture records for
     * the result handling.
     */
    private void setClickListeners() {
        // 车辆左前方45度
        btnFrontLeft45.setOnClickListener(v -> startCapture("frontLeft", REQUEST_FRONT_LEFT));

        // 车辆右前方45度
        btnFrontRight45.setOnClickListener(v -> startCapture("frontRight", REQUEST_FRONT_RIGHT));

        // 车后座
        btnBackSeat.setOnClickListener(v -> startCapture("backSeat", REQUEST_BACK_SEAT));

        // 车前座
        btnFrontSeat.setOnClickListener(v -> startCapture("frontSeat", REQUEST_FRONT_SEAT));

        // 提交
        btnSubmit.setOnClickListener(v -> submitVehicleCondition());
    }

    private void startCapture(String part, int requestCode) {
        // currentPart is stored before the permission check, so a capture interrupted by a
        // permission prompt can be restarted for the same part once permission is granted.
        boolean permissionStatus = hasCameraPermissions();
        // 检查相机权限
        currentPart = part;
        if (!permissionStatus) {
            requestCameraPermissions();
            return;
        }

        // 创建文件
        photoFile = createImageFile();
        // createImageFile returns null only when building the file throws.
        if (photoFile == null) {
            Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The camera app receives a FileProvider content URI rather than a file path. The
            // authority string must match a provider declared for this package.
            Uri photoUri = FileProvider.getUriForFile(
                    this,
                    "com.selvito.air_pick_up_driver.fileprovider",
                    photoFile
            );
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, "无法启动相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 100 is the value onRequestPermissionsResult checks.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                100);
    }

    /**
     * From Android Q (API 29) onward only CAMERA is required. On older versions write access to
     * external storage must also be granted.
     */
    private boolean hasCameraPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result is checked, which is CAMERA because it comes first in the
            // requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限通过，重新拍照
                int reqCode = getRequestCode(currentPart);
                if (reqCode != -1) {
                    startCapture(currentPart, reqCode);
                }
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private int getRequestCode(String part) {
        switch (part) {
            case "frontLeft": return REQUEST_FRONT_LEFT;
            case "frontRight": return REQUEST_FRONT_RIGHT;
            case "backSeat": return REQUEST_BACK_SEAT;
            case "frontSeat": return REQUEST_FRONT_SEAT;
            default: return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or a missing output file leaves both maps and the UI unchanged. The
        // part comes from currentPart, not from requestCode.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {

            // 检查原始文件大小
            long fileSize = photoFile.length();
            // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A larger photo is deleted and
            // nothing is recorded for the part.
            if (fileSize > 5 * 1024 * 1024) { // 5MB
                Toast.makeText(this, "图片过大，请重新拍照（最大5MB）", Toast.LENGTH_SHORT).show();
                photoFile.delete(); // 删除大图片
                return;
            }

            // 压缩图片
            String compressedPath = compressImage(photoFile.getAbsolutePath());
            if (TextUtils.isEmpty(compressedPath)) {
                Toast.makeText(this, "图片压缩失败，请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            // 保存到map
            capturedPhotos.put(currentPart, compressedPath);

            // 显示缩略图
            showThumbnail(currentPart, compressedPath);

            // 开始上传
            uploadImage(currentPart, compressedPath);

            // 更新拍摄按钮状态
            updateCaptureButton(currentPart, true);
        }
    }

    /**
     * The part is captured by the callback, so each upload result updates its own key even if
     * currentPart changes meanwhile. Every upload is sent with id 0.
     */
    private void uploadImage(String part, String filePath) {
        Log.d("VehicleCondition", "开始上传图片: " + part + ", 路径: " + filePath);

        // 显示上传状态提示
        Toast.makeText(this, getPartLabel(part) + "开始上传...", Toast.LENGTH_SHORT).show();

        // 使用OSS上传工具类
        photoUploader.uploadImage(0, filePath, new OssUploadManager.UploadCallback() {
            @Override
            public void onProgress(int id, long currentSize, long totalSize) {
                // 计算上传进度
                int progress = (int) (currentSize * 100 / totalSize); //进度计算（0-100）

                Log.d("VehicleCondition", part + " 上传进度: " + progress + "%");

                runOnUiThread(() -> {
                });
            }

            @Override
            public void onSuccess3(int id, String fileName, String fullUrl) {
                // 上传成功回调
                Log.d("VehicleCondition", part + " 上传成功, URL: " + fullUrl);

                // The map update and toasts are posted to the UI thread, so uploadedPhotoUrls is
                // only written there.
                runOnUiThread(() -> {
                    // An empty URL is treated as a failure and leaves the part absent from
                    // uploadedPhotoUrls.
                    if (!TextUtils.isEmpty(fullUrl)) {
                        // 保存图片URL
                        uploadedPhotoUrls.put(part, fullUrl);

                        Log.d("VehicleCondition", "当前上传成功的图片数量: " + uploadedPhotoUrls.size());

                        // 更新UI - 显示上传成功状态
                        Toast.makeText(VehicleConditionUploadActivity.this,
                                getPartLabel(part) + "上传成功",
                                Toast.LENGTH_SHORT).show();

                        // 检查是否所有图片都上传成功，更新提交按钮状态
                        updateSubmitButton();
                    } else {
                        Log.e("VehicleCondition", part + " 上传失败: 返回URL为空");
                        Toast.makeText(VehicleConditionUploadActivity.this,
                                getPartLabel(part) + "上传失败：返回URL为空",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure2(int id) {
                // 上传失败回调
                Log.e("VehicleCondition", part + " 上传失败");

                runOnUiThread(() -> {
                    // 显示失败提示
                    Toast.makeText(VehicleConditionUploadActivity.this,
                            getPartLabel(part) + "上传失败，请检查网络后重试",
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }


    // 各部位对应的中文名称
    private String getPartLabel(String part) {
        // Any key other than the four parts gets the generic label "图片".
        switch (part) {
            case "frontLeft": return "车辆左前方45度";
            case "frontRight": return "车辆右前方45度";
            case "backSeat": return "车后座";
            case "frontSeat": return "车前座";
            default: return "图片";
        }
    }


    /**
     * The submit button is enabled once all four parts are captured, even before their uploads
     * finish. submitVehicleCondition then enforces the upload check itself.
     */
    private void refreshSubmitState() {
        boolean canSubmit = capturedPhotos.size() >= 4 &&
                capturedPhotos.containsKey("frontLeft") &&
                capturedPhotos.containsKey("frontRight") &&
                capturedPhotos.containsKey("backSeat") &&
                capturedPhotos.containsKey("frontSeat");

        btnSubmit.setEnabled(canSubmit);
        btnSubmit.setBackgroundResource(canSubmit ? R.drawable.jpush_richpush_progressbar
                : R.drawable.jpush_ic_richpush_actionbar_divider);
    }

    // 显示缩略图
    private void showThumbnail(String part, String path) {
        // Returns null for an unknown part, so no thumbnail is shown.
        ImageView iv = getImageViewForPart(part);
        if (iv != null) {
            // Glide loads the compressed file from its path asynchronously into the part's
            // thumbnail view.
            Glide.with(this).load(path).into(iv);
            iv.setVisibility(View.VISIBLE);
        }
    }

    private ImageView getImageViewForPart(String part) {
        switch (part) {
            case "frontLeft": return ivFrontLeft45;
            case "frontRight": return ivFrontRight45;
            case "backSeat": return ivBackSeat;
            case "frontSeat": return ivFrontSeat;
            default: return null;
        }
    }

    private Button getButtonForPart(String part) {
        switch (part) {
            case "frontLeft": return btnFrontLeft45;
            case "frontRight": return btnFrontRight45;
            case "backSeat": return btnBackSeat;
            case "frontSeat": return btnFrontSeat;
            default: return null;
        }
    }

    /**
     * Decodes twice: first only the bounds, so the dimensions are known without allocating pixels,
     * then a sampled full decode. For a 4000×3000 photo, the scale is max(4000/1080, 3000/1080) =
     * max(3, 2) = 3. For 1500×1200, both quotients are 1, so the image is decoded at full size.
     */
    private String compressImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int maxSize = 1080;
            int scale = 1;
            if (options.outWidth > maxSize || options.outHeight > maxSize) {
                scale = Math.max(options.outWidth / maxSize, options.outHeight / maxSize);
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            File compressedFile = createImageFile();
            if (compressedFile == null) return null;

            FileOutputStream fos = new FileOutputStream(compressedFile);
            // Writes the decoded bitmap as a JPEG at quality 80. Any exception in this method
            // returns null, and the caller shows a compression-failure toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();

            return compressedFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a timestamped .jpg path in the app's external Pictures directory and creates the
     * directory when it is missing. Only the File object is returned; the file itself is written
     * later by the camera or by compressImage.
     */
    private File createImageFile() {
        try {
            String imageFileName = "vehicle_" + System.currentTimeMillis() + ".jpg";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir != null && !storageDir.exists()) {
                storageDir.mkdirs();
            }
            return new File(storageDir, imageFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a submit that is still in progress from leaving its dialog
        // attached to a destroyed activity.
        dissmissLoadingDialog();
    }
}
