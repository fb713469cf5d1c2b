/*
 * Collects four vehicle photos: two front 45-degree angles, the back seat and the front seat.
 * Their uploaded URLs are then submitted in one request. A capture button stores its position key
 * in currentPosition and launches the camera into a new file. onActivityResult compresses that
 * file, records the path in capturedPhotos, shows a preview and starts an upload whose URL lands
 * in uploadedUrls. Both maps share the keys frontLeft, frontRight, backSeat and frontSeat.
 * Submission goes ahead only when each key has a non-empty URL, and retaking a photo drops its old
 * URL so only the newest upload counts.
 */
package com.pelvofen.netcar.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import retrofit2.Call;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.OssUploader;
import com.pelvofen.netcar.utility.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VehicleConditionUploadActivity extends ZMBase_Activity {

    @BindView(R.id.iv_front_left_45)
    ImageView ivFrontLeft45;
    @BindView(R.id.iv_front_right_45)
    ImageView ivFrontRight45;
    @BindView(R.id.iv_back_seat)
    ImageView ivBackSeat;
    @BindView(R.id.iv_front_seat)
    ImageView ivFrontSeat;
    @BindView(R.id.btn_front_left_45)
    Button btnFrontLeft45;
    @BindView(R.id.btn_front_right_45)
    Button btnFrontRight45;
    @BindView(R.id.btn_back_seat)
    Button btnBackSeat;
    @BindView(R.id.btn_front_seat)
    Button btnFrontSeat;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    // 存储拍摄的图片路径
    private Map<String, String> capturedPhotos = new HashMap<>();
    // 存储上传后的图片URL
    private Map<String, String> uploadedUrls = new HashMap<>();
    /**
     * startCapture sets this before the camera or permission request, and onActivityResult and
     * onRequestPermissionsResult read it back. A second capture started before the first returns
     * overwrites it.
     */
    private String currentPosition; // 当前拍摄的位置标识
    /**
     * Camera output target for the current capture; the compressed copy is written to a separate
     * file.
     */
    private File photoFile;
    /**
     * Created in onCreate; every upload goes through this instance.
     */
    private OssUploader uploader;
    /**
     * Built in initViews4 and handed to the submit request's callback.
     */
    private Dialog loadingDialog2;

    /**
     * Checks go from coarse to fine: four captures, then four uploads with a list of what is
     * missing, then non-empty URLs. Each failed check shows a toast and returns before the loading
     * dialog appears, so no request is sent.
     */
    private void submitVehicleCondition() {
        Log.d("VehicleCondition", "开始提交车况信息");
        Log.d("VehicleCondition", "已拍摄图片数量: " + capturedPhotos.size());
        Log.d("VehicleCondition", "已上传图片数量: " + uploadedUrls.size());

        // 验证是否所有图片都已拍摄
        if (capturedPhotos.size() < 4) {
            Toast.makeText(this, "请先完成所有4张图片的拍摄", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证是否所有图片都已上传成功
        if (uploadedUrls.size() < 4) {
            // Example: with URLs only for frontLeft and backSeat, the message lists the labels for
            // frontRight and frontSeat, then the retry hint.
            StringBuilder missingPhotos = new StringBuilder("以下图片还未上传成功：\n");
            if (!uploadedUrls.containsKey("frontLeft")) missingPhotos.append("• 车辆左前斜45度\n");
            if (!uploadedUrls.containsKey("frontRight")) missingPhotos.append("• 车辆右前斜45度\n");
            if (!uploadedUrls.containsKey("backSeat")) missingPhotos.append("• 车后座\n");
            if (!uploadedUrls.containsKey("frontSeat")) missingPhotos.append("• 车前座\n");
            missingPhotos.append("请等待上传完成或重新拍照");

            Log.w("VehicleCondition", missingPhotos.toString());
            Toast.makeText(this, missingPhotos.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        // 验证URL是否有效
        if (TextUtils.isEmpty(uploadedUrls.get("frontLeft")) ||
                TextUtils.isEmpty(uploadedUrls.get("frontRight")) ||
                TextUtils.isEmpty(uploadedUrls.get("backSeat")) ||
                TextUtils.isEmpty(uploadedUrls.get("frontSeat"))) {
            Log.e("VehicleCondition", "图片URL验证失败");
            Toast.makeText(this, "图片上传异常，请重新拍照上传", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();

        // Server field names differ from the local keys: frontLeft goes out as leftAnglePic,
        // frontRight as rightAnglePic, backSeat as backSeatImageUrl and frontSeat as
        // frontSeatImageUrl.
        Map params = new HashMap<>();
        params.put("leftAnglePic", uploadedUrls.get("frontLeft"));
        params.put("rightAnglePic", uploadedUrls.get("frontRight"));
        params.put("backSeatImageUrl", uploadedUrls.get("backSeat"));
        params.put("frontSeatImageUrl", uploadedUrls.get("frontSeat"));

        Log.d("VehicleCondition", "提交参数: " + params.toString());

        fbtApi.submitVehicleCondition(params).enqueue(new EntityHttpCallback<Boolean>(this, null, loadingDialog2) {
            @Override
            public void onFailure(Call<BaseEntityV1<Boolean>> call, Throwable t) {
                VehicleConditionUploadActivity.this.dissmissLoadingDialog();
                Log.e("VehicleCondition", "提交失败: " + t.getMessage());
                Toast.makeText(VehicleConditionUploadActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(BaseEntityV1<Boolean> response) {
                VehicleConditionUploadActivity.this.dissmissLoadingDialog();
                Log.d("VehicleCondition", "提交结果: " + response.getData());
                // Only a TRUE data value closes the screen with RESULT_OK; false or null keeps it
                // open, and the uploaded URLs remain for another submit.
                if (Boolean.TRUE.equals(response.getData())) {
                    Toast.makeText(VehicleConditionUploadActivity.this, "车况提交成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(VehicleConditionUploadActivity.this, "车况提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Without camera permission, the position is remembered and permission requested;
     * onRequestPermissionsResult re-enters here once it is granted. With permission, the camera
     * writes into a fresh file through a FileProvider content URI, whose authority string must
     * match the provider the app declares. onActivityResult does not inspect requestCode.
     */
    private void startCapture(String position, int requestCode) {
        if (!hasCameraPermissions()) {
            currentPosition = position;
            requestCameraPermissions();
            return;
        }

        currentPosition = position;
        photoFile = createPhotoFile();
        if (photoFile == null) {
            Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = FileProvider.getUriForFile(this,
                    "com.pelvofen.netcar.fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, "无法启动相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An unknown key yields no button, which skips the relabel but still recomputes submit
     * enablement.
     */
    private void updatePhotoButton(String position, boolean hasPhoto) {
        Button button = getButtonForPosition(position);
        if (button != null) {
            if (hasPhoto) {
                button.setText("重新拍照");
                button.setBackgroundResource(R.drawable.btn_secondary);
            } else {
                button.setText("拍照");
                button.setBackgroundResource(R.drawable.btn_primary);
            }
        }

        updateSubmitEnabled();
    }

    /**
     * Shows upload progress in the submit label; for example, two stored URLs give the "(2/4)"
     * suffix. In onActivityResult this runs before updatePhotoButton, whose updateSubmitEnabled
     * call sets the background again, so the final background follows capture state.
     */
    private void updateSubmitButton() {
        boolean allUploaded = uploadedUrls.size() >= 4 &&
                uploadedUrls.containsKey("frontLeft") &&
                uploadedUrls.containsKey("frontRight") &&
                uploadedUrls.containsKey("backSeat") &&
                uploadedUrls.containsKey("frontSeat");

        if (allUploaded) {
            btnSubmit.setText("提交车况信息");
            btnSubmit.setBackgroundResource(R.drawable.btn_normal);
        } else {
            btnSubmit.setText("提交车况信息(" + uploadedUrls.size() + "/4)");
            btnSubmit.setBackgroundResource(R.drawable.btn_primary);
        }
    }

    /**
     * The callback captures position and photoPath, so a late result can be matched against the
     * capture that is current when it arrives.
     */
    private void uploadPhoto(String position, String photoPath) {
        Log.d("VehicleCondition", "开始上传图片: " + position + ", 路径: " + photoPath);
        Toast.makeText(this, getPositionLabel(position) + "开始上传...", Toast.LENGTH_SHORT).show();

        uploader.uploadImage(0, photoPath, new OssUploader.UploadCallback() {
            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {
                // Multiplying by 100 before dividing keeps integer precision: 300 of 1200 bytes
                // gives 30000 / 1200 = 25.
                int percent = (int) ((currentSize * 100) / totalSize);
                Log.d("VehicleCondition", position + " 上传进度: " + percent + "%");

                runOnUiThread(() -> {
                    // 更新上传进度UI（如果需要）
                });
            }

            @Override
            public void onUploadSuccess(int progress, String objectKey, String url) {
                Log.d("VehicleCondition", position + " 上传成功, URL: " + url);

                // Map and view updates run on the UI thread, where onActivityResult also writes
                // both maps, so these writes do not interleave.
                runOnUiThread(() -> {
                    // A result for a photo that has since been retaken is ignored.
                    if (!photoPath.equals(capturedPhotos.get(position))) {
                        return;
                    }
                    // An empty URL is not stored, so the position stays missing and submit keeps
                    // blocking.
                    if (!TextUtils.isEmpty(url)) {
                        uploadedUrls.put(position, url);
                        Log.d("VehicleCondition", "当前上传成功的图片数量: " + uploadedUrls.size());
                        Toast.makeText(VehicleConditionUploadActivity.this,
                                getPositionLabel(position) + "上传成功", Toast.LENGTH_SHORT).show();

                        // 更新提交按钮状态
                        updateSubmitButton();
                    } else {
                        Log.e("VehicleCondition", position + " 上传失败: 返回URL为空");
                        Toast.makeText(VehicleConditionUploadActivity.this,
                                getPositionLabel(position) + "上传失败：返回URL为空", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUploadFailed(int progress) {
                Log.e("VehicleCondition", position + " 上传失败");

                // A failure leaves no entry in uploadedUrls; only retaking the photo starts a new
                // upload for that position.
                runOnUiThread(() -> {
                    Toast.makeText(VehicleConditionUploadActivity.this,
                            getPositionLabel(position) + "上传失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Enables submit once all four positions are captured, even while uploads are still running;
     * submitVehicleCondition then enforces the upload checks.
     */
    private void updateSubmitEnabled() {
        boolean allCaptured = capturedPhotos.size() >= 4 &&
                capturedPhotos.containsKey("frontLeft") &&
                capturedPhotos.containsKey("frontRight") &&
                capturedPhotos.containsKey("backSeat") &&
                capturedPhotos.containsKey("frontSeat");

        btnSubmit.setEnabled(allCaptured);
        btnSubmit.setBackgroundResource(allCaptured ? R.drawable.btn_primary : R.drawable.btn_disabled);
    }

    private boolean hasCameraPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first decode reads only the bounds, so no pixels are allocated. The second decodes with
     * inSampleSize and writes a JPEG at quality 80 to a new file. Any exception ends in null,
     * which onActivityResult reports, including a null bitmap failing at compress.
     */
    private String compressImage(String imagePath) {
        try {
            // 压缩参数设置
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // 计算压缩比例（目标尺寸：1080p）
            int targetWidth = 1080;
            int scale = 1;
            if (options.outWidth > targetWidth || options.outHeight > targetWidth) {
                // Example: 4032×3024 gives max(4032/1080, 3024/1080) = max(3, 2) = 3. A 1080×720
                // image skips this branch and keeps scale 1.
                scale = Math.max(options.outWidth / targetWidth, options.outHeight / targetWidth);
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            // 创建压缩后的文件
            File compressedFile = createPhotoFile();
            if (compressedFile == null) return null;

            FileOutputStream fos = new FileOutputStream(compressedFile);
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
     * Names the file from the current millisecond under the app's external Pictures directory,
     * creating the directory when needed. Only a path is built here; the camera or compressImage
     * writes the file.
     */
    private File createPhotoFile() {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String fileName = "vehicle_" + timeStamp + ".jpg";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir != null && !storageDir.exists()) {
                storageDir.mkdirs();
            }
            return new File(storageDir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Glide loads the compressed file asynchronously into the position's preview, which is then
     * made visible.
     */
    private void showPhotoPreview(String position, String photoPath) {
        ImageView imageView = getImageViewForPosition(position);
        if (imageView != null) {
            Glide.with(this)
                    .load(photoPath)
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the three switch methods after it share the four position keys; a new position must
     * be added to all of them, to submitVehicleCondition and to both enablement checks.
     */
    private Button getButtonForPosition(String position) {
        switch (position) {
            case "frontLeft":
                return btnFrontLeft45;
            case "frontRight":
                return btnFrontRight45;
            case "backSeat":
                return btnBackSeat;
            case "frontSeat":
                return btnFrontSeat;
            default:
                return null;
        }
    }

    private ImageView getImageViewForPosition(String position) {
        switch (position) {
            case "frontLeft":
                return ivFrontLeft45;
            case "frontRight":
                return ivFrontRight45;
            case "backSeat":
                return ivBackSeat;
            case "frontSeat":
                return ivFrontSeat;
            default:
                return null;
        }
    }

    private String getPositionLabel(String position) {
        switch (position) {
            case "frontLeft":
                return "车辆左前斜45度";
            case "frontRight":
                return "车辆右前斜45度";
            case "backSeat":
                return "车后座";
            case "frontSeat":
                return "车前座";
            default:
                return "图片";
        }
    }

    /**
     * Returns the same codes that bindClickListeners passes for each position, so a capture
     * resumed after permission uses its original code; -1 marks an unknown key and stops the
     * restart.
     */
    private int getPermissionRequestCode(String position) {
        switch (position) {
            case "frontLeft":
                return 1001;
            case "frontRight":
                return 1002;
            case "backSeat":
                return 1003;
            case "frontSeat":
                return 1004;
            default:
                return -1;
        }
    }

    private void initUploader() {
        uploader = new OssUploader(this, "photograph");
    }

    /**
     * The right-hand "done" action submits exactly as btnSubmit does.
     */
    private void initViews4() {
        titleText.setText("车况拍照");

        // 显示完成按钮
        rightOperationText.setText("完成");
        rightOperationText.setVisibility(View.VISIBLE);
        rightOperationText.setOnClickListener(v -> {
            submitVehicleCondition();
        });
        loadingDialog2 = UiHelper.createLoadingDialog(this, true);
    }

    /**
     * Requests camera and external-storage write together under code 100; the result handler
     * checks only the first grant, the camera.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                100);
    }

    private void bindClickListeners() {
        btnFrontLeft45.setOnClickListener(v -> startCapture("frontLeft", 1001));
        btnFrontRight45.setOnClickListener(v -> startCapture("frontRight", 1002));
        btnBackSeat.setOnClickListener(v -> startCapture("backSeat", 1003));
        btnFrontSeat.setOnClickListener(v -> startCapture("frontSeat", 1004));

        btnSubmit.setOnClickListener(v -> {
            submitVehicleCondition();
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView() {
        // Inflated without a parent view.
        return View.inflate(this, R.layout.activity_vehicle_condition_upload, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or a missing output file changes nothing, so the position keeps its
        // previous photo and URL.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
            // 检查图片大小
            if (photoFile.length() > 5 * 1024 * 1024) { // 5MB限制
                Toast.makeText(this, "图片过大，请重新拍照（最大5MB）", Toast.LENGTH_SHORT).show();
                photoFile.delete();
                return;
            }

            String compressedPath = compressImage(photoFile.getAbsolutePath());
            if (TextUtils.isEmpty(compressedPath)) {
                Toast.makeText(this, "图片压缩失败，请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            // 保存路径并显示预览
            capturedPhotos.put(currentPosition, compressedPath);
            // Dropping the old URL makes submit wait for this photo's upload, and the stale-path
            // check in onUploadSuccess keeps an earlier upload from filling it back in.
            uploadedUrls.remove(currentPosition);
            updateSubmitButton();
            showPhotoPreview(currentPosition, compressedPath);

            // 立即开始上传
            uploadPhoto(currentPosition, compressedPath);

            // 更新按钮状态
            updatePhotoButton(currentPosition, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because initViews4 and bindClickListeners use the bound views.
        ButterKnife.bind(this);

        initViews4();
        initUploader();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not stay shown after the activity is gone.
        dissmissLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // currentPosition was stored by startCapture before the request, so a grant
                // resumes the capture for that same position.
                int reqCode = getPermissionRequestCode(currentPosition);
                if (reqCode != -1) {
                    startCapture(currentPosition, reqCode);
                }
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
