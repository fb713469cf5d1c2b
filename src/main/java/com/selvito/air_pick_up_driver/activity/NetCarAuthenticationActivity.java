/*
 * Lets a driver view, replace and re-submit the certificate photos kept in their authentication
 * profile. On start it fetches a service phone number and the stored profile, and loads any stored
 * photo URLs into three image views. Tapping an image records it in currentImageView and offers
 * camera or gallery. After a permission check, the picture becomes a local file that is
 * size-checked, recompressed and uploaded, and the returned URL is shown and written into the
 * matching authInfo field. The update action in the title bar or the menu then sends the whole
 * authInfo as a field map.
 */
package com.selvito.air_pick_up_driver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.assign.WycAuthInfo2;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.OssUploadManager;
import com.selvito.air_pick_up_driver.model.AppConfig2;
import com.selvito.air_pick_up_driver.model.AppQuery2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;

import utility.UiHelper;

@SuppressLint("NonConstantResourceId")
public class NetCarAuthenticationActivity extends ZMBase_Activity {

    /**
     * Request codes tie each permission prompt and each started activity back to its branch in
     * onRequestPermissionsResult or onActivityResult, so the four values must stay distinct.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int STORAGE_REQUEST_CODE = 101;
    private static final int TAKE_PHOTO_CODE = 102;
    private static final int SELECT_PHOTO_CODE = 103;

    @BindView(R.id.iv_driver_cyzgz_positive)
    ImageView iv_driver_cyzgz_positive;
    @BindView(R.id.iv_driving_license_positive)
    ImageView iv_driving_license_positive;
    @BindView(R.id.iv_driving_license_reverse_side)
    ImageView iv_driving_license_reverse_side;
    @BindView(R.id.tv_call_phone)
    TextView tv_call_phone;

    /**
     * Image view that the pending capture or pick is for. uploadImage's success callback compares
     * it by reference to choose which authInfo field to fill. In the shown code only the click on
     * iv_driver_cyzgz_positive sets it.
     */
    private ImageView currentImageView;
    /**
     * File passed to the camera app as its output target. onActivityResult reads it back for
     * TAKE_PHOTO_CODE, so it must still be set when the result arrives. Each openCamera call
     * replaces it with a new file.
     */
    private File cameraFile;
    private OssUploadManager uploader;
    /**
     * Horizontal bar on a 0 to 100 scale, created in onCreate. The upload callbacks show it,
     * advance it and hide it.
     */
    private ProgressBar progressBar;
    
    /**
     * Stays null until loadAuthInfo's response arrives or an upload finishes. From then on it is never null, because a
     * missing payload is replaced by an empty WycAuthInfo2.
     */
    private WycAuthInfo2 authInfo;

    /**
     * Stays empty until loadServicePhone succeeds, and the dial click does nothing while it is
     * empty.
     */
    private String servicePhone = "";

    /**
     * Opens the camera at once if CAMERA is already granted. Otherwise the outcome of the prompt
     * comes back to onRequestPermissionsResult, which calls openCamera on grant.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_REQUEST_CODE);
        } else {
            openCamera();
        }
    }

    /**
     * Same pattern as requestCameraPermission, but for reading storage before opening the gallery.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_REQUEST_CODE);
        } else {
            openGallery();
        }
    }

    /**
     * Writes a downscaled JPEG copy of the image at srcPath into a new file from createImageFile
     * and returns that file. If any step throws, it shows a message and returns null. The first
     * decode, with inJustDecodeBounds set, only reads the dimensions, so no pixel memory is spent
     * before the sample size is known.
     */
    private File compressImage(String srcPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            int inSampleSize = 1;

            // 如果原始图片大于1080x1080，计算合适的采样率
            if (originalWidth > 1080 || originalHeight > 1080) {
                // This uses integer division. For example, 4000x3000 gives max(3, 2) = 3, while
                // 1500x800 gives max(1, 0) = 1, so an image only slightly over 1080 on one side is
                // not reduced.
                inSampleSize = Math.max(
                    originalWidth / 1080,
                    originalHeight / 1080
                );
            }

            // 使用采样率解码图片
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // The second decode loads the pixels at the chosen sample rate and leaves the source
            // file untouched.
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

            // 创建新的文件
            File outputFile = createImageFile();
            FileOutputStream out = new FileOutputStream(outputFile);

            // 使用80%的质量压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.flush();
            out.close();
            // Frees the bitmap's pixel memory as soon as the JPEG has been written, since the
            // bitmap is not used again.
            bitmap.recycle();

            return outputFile;
        } catch (Exception e) {
            UiHelper.showMessage(this, "图片压缩失败", false);
            return null;
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory.
     * createTempFile adds random characters after the millisecond prefix, so two calls in the same
     * millisecond still get different files. Camera output, gallery copies and compressed copies
     * all use it.
     */
    private File createImageFile() throws IOException {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );
    }

    /**
     * Fetches the app configuration asynchronously and keeps only its service phone number, for
     * the dial click set up in initData.
     */
    private void loadServicePhone() {
        fbtApi.getAppConfig(com.selvito.air_pick_up_driver.model.AppQuery2.buildDefaultQuery())
              .execute(new SessionHttpCallback<com.selvito.air_pick_up_driver.model.AppConfig2>(this, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<com.selvito.air_pick_up_driver.model.AppConfig2> apiResponse) {
                com.selvito.air_pick_up_driver.model.AppConfig2 data = apiResponse.getData();
                servicePhone = data.getServicePhone();
            }
        });
    }

    /**
     * Copies the content behind a gallery Uri into a new local file in 4096-byte chunks, because
     * the picked item is reachable only through the ContentResolver, not as a file path. Returns
     * null if the stream cannot be opened or any step throws. A failure while closing is only
     * logged, and the copied file is still returned.
     */
    private File copyUriToFile(Context context, Uri uri) {
        File outputFile = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }

            // 创建图片文件
            outputFile = createImageFile();
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            // 复制文件内容
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            // 关闭流
            outputStream.flush();
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                Logger.error("getFileFromUri", e);
            }

            return outputFile;
        } catch (Exception e) {
            Logger.error("getFileFromUri", e);
            return null;
        }
    }

    /**
     * Records the tapped image as the upload target, then offers the source choice. This must run
     * after view binding, because it dereferences the bound field.
     */
    private void setImageClickListeners() {
        iv_driver_cyzgz_positive.setOnClickListener(v -> {
            currentImageView = iv_driver_cyzgz_positive;
            showImageSourceDialog();
        });
    }

    /**
     * Fetches the stored profile and shows each photo whose URL is non-empty. A view whose URL is
     * empty keeps whatever the layout gave it.
     */
    private void loadAuthInfo() {
        fbtApi.getWycAuthInfo().execute(new SessionHttpCallback<WycAuthInfo2>(this, null, null) {
            @Override
            public void onSuccess(ApiResponse2<WycAuthInfo2> apiResponse2) {
                // A null payload becomes an empty object, so the getters below and later uploads
                // and submits can use authInfo directly.
                authInfo = Optional.ofNullable(apiResponse2.getData()).orElse(new WycAuthInfo2());

                if (!TextUtils.isEmpty(authInfo.getQualificationsPic())) {
                    Glide.with(NetCarAuthenticationActivity.this)
                            .load(authInfo.getQualificationsPic())
                            .into(iv_driver_cyzgz_positive);
                }

                if (!TextUtils.isEmpty(authInfo.getDrivingLicenseHomepage())) {
                    Glide.with(NetCarAuthenticationActivity.this)
                            .load(authInfo.getDrivingLicenseHomepage())
                            .into(iv_driving_license_positive);
                }

                if (!TextUtils.isEmpty(authInfo.getDrivingLicenseSubpage())) {
                    Glide.with(NetCarAuthenticationActivity.this)
                            .load(authInfo.getDrivingLicenseSubpage())
                            .into(iv_driving_license_reverse_side);
                }
            }
        });
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_PHOTO_CODE);
    }

    /**
     * Item index 0 is the camera, and any other index is the gallery. Each path goes through its
     * permission check first.
     */
    private void showImageSourceDialog() {
        String[] options = {"拍照", "从相册选择"};
        new AlertDialog.Builder(this)
            .setItems(options, (dialog, which) -> {
                if (which == 0) {
                    requestCameraPermission();
                } else {
                    requestStoragePermission();
                }
            })
            .show();
    }

    /**
     * Starts the camera app with a content Uri for a fresh file as EXTRA_OUTPUT, so the full-size
     * photo is written to that file instead of being returned in the result Intent. If no app
     * handles the capture intent, nothing happens.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                cameraFile = createImageFile();
                if (cameraFile != null) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.selvito.air_pick_up_driver.fileprovider",
                            cameraFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
                }
            } catch (IOException ex) {
                Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Round-trips authInfo through JSON to turn its properties into a name-to-value map for the
     * update request, then shows a toast saying whether the server reported success. It sends
     * whatever authInfo holds at that moment, including URLs from uploads made since the last
     * load.
     */
    private void submitAuthInfo() {
        Map<String, Object> fieldMap = JSON.parseObject(JSON.toJSONString(authInfo), new TypeReference<Map<String, Object>>() {
        });
        fbtApi.updateWycAuthInfo(fieldMap).execute(new SessionHttpCallback<Boolean>(this, null, null) {
            @Override
            public void onSuccess(ApiResponse2<Boolean> apiResponse2) {
                if (apiResponse2.getData()) {
                    Toast.makeText(NetCarAuthenticationActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NetCarAuthenticationActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compresses the picked file and uploads the compressed copy through uploader. On success it
     * shows the returned URL in currentImageView and stores it in authInfo. Every callback
     * switches to the UI thread before touching views or authInfo.
     */
    private void uploadImage(File imageFile) {
        // 压缩图片
        File compressedFile = compressImage(imageFile.getAbsolutePath());
        if (compressedFile == null) {
            Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // 使用认证资料的配置进行上传
        uploader.uploadImage(0, compressedFile.getAbsolutePath(), new OssUploadManager.UploadCallback() {
            @Override
            public void onSuccess3(int imageType, String imageKey, String imageUrl) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Glide.with(NetCarAuthenticationActivity.this)
                            .load(imageUrl)
                            .into(currentImageView);
                    // Covers an upload that finishes before loadAuthInfo has answered.
                    if (authInfo == null) {
                        authInfo = new WycAuthInfo2();
                    }
                    // This is a reference comparison against the bound views. If currentImageView
                    // matches none of them, the image is shown but no field is updated.
                    if (currentImageView == iv_driver_cyzgz_positive) {
                        authInfo.setQualificationsPic(imageUrl);
                    } else if (currentImageView == iv_driving_license_positive) {
                        authInfo.setDrivingLicenseHomepage(imageUrl);
                    } else if (currentImageView == iv_driving_license_reverse_side) {
                        authInfo.setDrivingLicenseSubpage(imageUrl);
                    }
                });
            }

            @Override
            public void onProgress(int imageType, long uploaded, long total) {
                runOnUiThread(() -> {
                    // The multiplication is done in long, so large byte counts do not overflow.
                    // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                    int progress = (int) ((uploaded * 100) / total);
                    progressBar.setProgress(progress);
                });
            }

            @Override
            public void onFailure2(int imageType) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NetCarAuthenticationActivity.this,
                            "图片上传失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields against the layout root that createContentView stored in
        // titleBar, so that method must have run before this one.
        ButterKnife.bind(this, titleBar);

        // 加载客服电话
        loadServicePhone();
        // Both requests are asynchronous and independent of each other, so their callbacks may
        // arrive in either order.
        loadAuthInfo();
        // Must be created before any image can be picked, because uploadImage calls it.
        uploader = new OssUploadManager(this, "certificate");
    }

    @Override
    protected void initData() {
        titleText.setText("网约车资料");

        // 设置拨打电话点击事件
        tv_call_phone.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(servicePhone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }
        });
    }

    @Override
    protected View createContentView() {
        // Inflates the layout and also stores it in titleBar, the root that initView binds
        // against.
        return titleBar = View.inflate(this, R.layout.activity_car_other_authentication, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture or pick is ignored, leaving the current image and authInfo
        // as they were.
        if (resultCode == RESULT_OK) {
            File imageFile = null;
            if (requestCode == TAKE_PHOTO_CODE) {
                imageFile = cameraFile;
            } else if (requestCode == SELECT_PHOTO_CODE && data != null) {
                Uri selectedImage = data.getData();
                imageFile = copyUriToFile(this, selectedImage);
            }

            if (imageFile != null) {
                // 检查文件大小
                if (imageFile.length() > 5 * 1024 * 1024) { // 5MB
                    Toast.makeText(this, "图片大小不能超过5M，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadImage(imageFile);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageView fields must already be bound here, since the listener is set on
        // iv_driver_cyzgz_positive directly.
        setImageClickListeners();
        
        // 创建进度条
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);

        // 设置标题栏
        rightText.setText("更新");
        rightText.setVisibility(View.VISIBLE);
        // The title bar's right text acts as the update button, like the menu item handled in
        // onOptionsItemSelected.
        rightText.setOnClickListener(v -> submitAuthInfo()
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) { // 更新菜单项
            submitAuthInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // grantResults is empty when the request was interrupted, and that case is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
