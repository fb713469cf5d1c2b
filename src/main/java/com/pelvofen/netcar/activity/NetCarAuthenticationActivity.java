/*
 * Lets the user view and replace three certificate photos for the profile titled 网约车资料. It loads
 * the saved photo URLs into three image views. Tapping a view picks a new image from the camera or
 * gallery, checks its size, downscales and re-encodes it as JPEG, and uploads it through
 * OssUploader. The returned URL goes into the matching field of authInfo. The shared field
 * currentImageView records which view was tapped and decides where the uploaded image is shown and
 * which field gets its URL. Nothing goes back to the server until the 更新 title-bar text or menu
 * item 1 calls submitAuthInfo.
 */
package com.pelvofen.netcar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.OssUploader;
import com.pelvofen.netcar.resp.AppConfig;
import com.pelvofen.netcar.resp.AppQuery;
import com.pelvofen.netcar.resp.me.WycAuthInfo;
import com.pelvofen.netcar.utility.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;

/**
 * The annotated view fields below are filled by the ButterKnife binding when initViews binds
 * against titleBar.
 */
@SuppressLint("NonConstantResourceId")
public class NetCarAuthenticationActivity extends ZMBase_Activity {

    @BindView(R.id.iv_driver_cyzgz_positive)
    ImageView iv_driver_cyzgz_positive;
    @BindView(R.id.iv_driving_license_positive)
    ImageView iv_driving_license_positive;
    @BindView(R.id.iv_driving_license_reverse_side)
    ImageView iv_driving_license_reverse_side;
    @BindView(R.id.tv_call_phone)
    TextView tv_call_phone;

    /**
     * Null until loadAuthInfo succeeds or an upload finishes. Uploads change it in place, and
     * submitAuthInfo serializes all of it, so it holds every URL chosen in this session.
     */
    private WycAuthInfo authInfo;
    /**
     * Image file handed to the camera app as its output target. onActivityResult reads it back for
     * request 102, because the image is written there rather than returned in the result intent.
     */
    private File cameraFile;
    private OssUploader uploader;
    private ProgressBar progressBar;
    /**
     * Set by every tap before the source dialog opens and read when an upload succeeds. Tapping
     * another view before that callback redirects the URL to the newer view's field.
     */
    private ImageView currentImageView; // 当前操作的ImageView
    /**
     * Stays empty until the app config loads. The dial click checks it at click time and does
     * nothing while it is empty.
     */
    private String servicePhone = "";

    // 设置图片点击事件
    private void setupImageClickListeners() {
        // Each listener stores its own view as the target first, so the later camera, gallery and
        // upload callbacks know which slot they fill.
        iv_driver_cyzgz_positive.setOnClickListener(v -> {
            currentImageView = iv_driver_cyzgz_positive;
            showImageSourceDialog();
        });
        iv_driving_license_positive.setOnClickListener(v -> {
            currentImageView = iv_driving_license_positive;
            showImageSourceDialog();
        });
        iv_driving_license_reverse_side.setOnClickListener(v -> {
            currentImageView = iv_driving_license_reverse_side;
            showImageSourceDialog();
        });
    }

    private void loadAuthInfo() {
        fbtApi.getWycAuthInfo()
                .enqueue(new EntityHttpCallback<WycAuthInfo>(this, null, null) {
                    @Override
                    public void onSuccess(BaseEntityV1<WycAuthInfo> baseEntityV1) {
                        WycAuthInfo info = baseEntityV1.getData();
                        // A server reply with no data still leaves a non-null empty object, so the
                        // getters below and later setters work on it.
                        authInfo = Optional.ofNullable(info).orElse(new WycAuthInfo());
                        // 显示照片
                        if (!TextUtils.isEmpty(authInfo.getQualificationsPic())) {
                            Glide.with(NetCarAuthenticationActivity.this).load(authInfo.getQualificationsPic())
                                    .into(iv_driver_cyzgz_positive);
                        }
                        if (!TextUtils.isEmpty(authInfo.getDrivingLicenseHomepage())) {
                            Glide.with(NetCarAuthenticationActivity.this).load(authInfo.getDrivingLicenseHomepage())
                                    .into(iv_driving_license_positive);
                        }
                        if (!TextUtils.isEmpty(authInfo.getDrivingLicenseSubpage())) {
                            Glide.with(NetCarAuthenticationActivity.this).load(authInfo.getDrivingLicenseSubpage())
                                    .into(iv_driving_license_reverse_side);
                        }
                    }
                });
    }

    private void submitAuthInfo(){
        // Round-trips the bean through JSON to get a Map keyed by fastjson's property names. This
        // sends every current field, not just the ones changed here.
        Map<String, Object> param = JSON.parseObject(JSON.toJSONString(authInfo), new TypeReference<Map<String, Object>>() {});

        fbtApi.updateWycAuth(param)
                .enqueue(new EntityHttpCallback<Boolean>(this, null, null) {
                    @Override
                    public void onSuccess(BaseEntityV1<Boolean> baseEntityV1) {
                        // The Boolean result decides the toast only. authInfo is neither reloaded
                        // nor reset after the call.
                        if(baseEntityV1.getData()){
                            Toast.makeText(NetCarAuthenticationActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(NetCarAuthenticationActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 请求相机权限
    private void requestCameraPermission() {
        // If the permission is not yet granted, the request code 100 routes the user's answer to
        // onRequestPermissionsResult, which opens the camera on a grant. Otherwise the camera
        // opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            openCamera();  // 直接打开相机
        }
    }

    // 请求存储权限
    private void requestStoragePermission() {
        // Same pattern as the camera with request code 101, ending in pickFromGallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    101);
        } else {
            pickFromGallery();  // 直接打开相册
        }
    }

    // 压缩图片
    private File compressImage(String imagePath) {
        try {
            // 获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag set, decodeFile only fills outWidth and outHeight without allocating
            // pixels, which is enough to pick a sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // 计算缩放比例
            int maxSize = 1080; // 最大分辨率
            int scale = 1;
            if (options.outWidth > maxSize || options.outHeight > maxSize) {
                // Uses integer division. A 4000x3000 photo gives max(3, 2) = 3. A 1500x1000 photo
                // skips this branch only if both sides are at most 1080; here 1500 > 1080 gives
                // max(1, 0) = 1, so it is not subsampled.
                scale = Math.max(options.outWidth / maxSize, options.outHeight / maxSize);
            }

            // 压缩图片
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            // 保存压缩后的图片
            File compressedFile = createImageFile();
            FileOutputStream out = new FileOutputStream(compressedFile);
            // Writes quality-80 JPEG to a new temp file. The input file is left in place.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            bitmap.recycle();

            return compressedFile;
        } catch (Exception e) {
            UiHelper.showToast(this,"图片压缩失败",false);
            return null;
        }
    }

    // 创建临时图片文件
    private File createImageFile() throws IOException {
        // 创建一个唯一的文件名
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = timeStamp + "_";
        // 使用应用的外部图片目录
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the prefix and ".jpg", so two calls in the
        // same millisecond still get distinct files in the app's own pictures directory.
        return File.createTempFile(
                imageFileName,  /* 前缀 */
                ".jpg",         /* 后缀 */
                storageDir      /* 目录 */
        );
    }

    // 打开相机
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity able to handle the capture intent, nothing happens and no message is
        // shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                cameraFile = createImageFile();
                if (cameraFile != null) {
                    // Wraps the private file in a content URI so the camera app can write into it.
                    // The authority string has to match a FileProvider declared for this app, or
                    // this call throws.
                    Uri photoUri = FileProvider.getUriForFile(this,
                            "com.pelvofen.netcar.fileprovider",
                            cameraFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // The result returns to onActivityResult with request code 102.
                    startActivityForResult(intent, 102);
                }
            } catch (IOException ex) {
                Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 打开相册
    private void pickFromGallery() {
        // The picked image's content URI comes back in the result intent under request code 103.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 103);
    }

    // 显示图片选择来源的对话框
    private void showImageSourceDialog() {
        String[] options = {"拍照", "从相册选择"};
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> {
                    // Index 0 is the first option (拍照); any other index is the gallery.
                    if (which == 0) {
                        requestCameraPermission();
                    } else {
                        requestStoragePermission();
                    }
                })
                .show();
    }

    /**
     * Copies the content behind a gallery URI into a new temp file so the size check and
     * compression can work with a plain path. It returns null if the stream cannot be opened or
     * any step fails.
     */
    private File copyUriToFile(Context mContext, Uri uri) {
        try {
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            File file = createImageFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            try {
                fos.close();
                is.close();
            } catch (IOException e) {
                LogUtil.logException("getFileFromUri", e);
            }
            return file;
        } catch (Exception e) {
            LogUtil.logException("getFileFromUri", e);
            return null;
        }
    }

    /**
     * 获取客服电话
     */
    private void loadServicePhone() {
        fbtApi.getAppConfig(AppQuery.toMap())
                .enqueue(new EntityHttpCallback<AppConfig>(this, null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<AppConfig> baseEntityV1) {
                        AppConfig res = baseEntityV1.getData();
                        // The dial listener in initData reads this field when clicked, so a late
                        // reply still takes effect.
                        servicePhone = res.getServicePhone();
                    }
                });
    }

    @Override
    protected void initViews() {
        // 需要绑定的放这里
        ButterKnife.bind(this, titleBar);

        loadServicePhone();
        loadAuthInfo();

        // The uploader must exist before any pick returns, since onActivityResult leads straight
        // to uploader.uploadImage.
        uploader = new OssUploader(this, "certificate");
    }

    @Override
    protected void initData() {
        titleText.setText("网约车资料");
        tv_call_phone.setOnClickListener(v->{
            if(!TextUtils.isEmpty(servicePhone)){
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                startActivity(dialIntent);
            }
        });
    }

    @Override
    protected View createContentView() {
        // Keeps the inflated layout in titleBar, the same view initViews binds the fields against.
        return titleBar = View.inflate(this, R.layout.activity_car_other_authentication, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, and so are unknown request codes, since imageFile stays
        // null.
        if (resultCode == RESULT_OK) {
            File imageFile = null;
            if (requestCode == 102) {
                imageFile = cameraFile;
            } else if (requestCode == 103 && data != null) {
                Uri imageUri = data.getData();
                imageFile = copyUriToFile(this, imageUri);
            }
            // 检查图片大小
            if (imageFile != null) {
                // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, checked on the raw file before
                // compression.
                if (imageFile.length() > 5 * 1024 * 1024) { // 5M = 5 * 1024KB * 1024B
                    Toast.makeText(this, "图片大小不能超过5M，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadImage(imageFile);
            }
        }
    }

    private void uploadImage(File imageFile) {
        // 1. 首先压缩图片
        File compressedFile = compressImage(imageFile.getAbsolutePath());
        if (compressedFile == null) {
            Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        progressBar.setVisibility(View.VISIBLE);

        // Request code 0 is passed and ignored by the callbacks. Each callback hops to the UI
        // thread before touching views or authInfo.
        uploader.uploadImage(0, compressedFile.getAbsolutePath(), new OssUploader.UploadCallback() {
            @Override
            public void onUploadFailed(int errorCode) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NetCarAuthenticationActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(int requestCode, long bytesWritten, long contentLength) {
                runOnUiThread(() -> {
                    // Multiplying the long values before dividing keeps integer precision, e.g.
                    // 250,000 of 1,000,000 bytes gives 25, within the bar's max of 100.
                    progressBar.setProgress((int) ((bytesWritten * 100) / contentLength));
                });
            }

            @Override
            public void onUploadSuccess(int requestCode, String objKey, String absUrl) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);

                    // 使用Glide加载网络图片
                    Glide.with(NetCarAuthenticationActivity.this)
                            .load(absUrl)
                            .into(currentImageView);

                    // 更新对应的URL值
                    if (authInfo == null) {
                        // Covers an upload that finishes before loadAuthInfo returns, so the URL
                        // is not lost.
                        authInfo = new WycAuthInfo();
                    }
                    // Identity comparison against the bound views picks the field to fill. Any
                    // other value of currentImageView only shows the image.
                    if (currentImageView == iv_driver_cyzgz_positive) {
                        authInfo.setQualificationsPic(absUrl);
                    } else if (currentImageView == iv_driving_license_positive) {
                        authInfo.setDrivingLicenseHomepage(absUrl);
                    } else if (currentImageView == iv_driving_license_reverse_side) {
                        authInfo.setDrivingLicenseSubpage(absUrl);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences the bound image views, so they must already be bound by the time
        // super.onCreate returns.
        setupImageClickListeners();

        // 创建进度条
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        rightOperationText.setText("更新");
        rightOperationText.setVisibility(View.VISIBLE);
        // The title-bar action sends the current authInfo to the server.
        rightOperationText.setOnClickListener(v-> submitAuthInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only hides the bar; a pending upload callback may still arrive afterwards.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // 提交认证信息的菜单选项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item id 1 is a second route to the same submission as the title-bar action.
        if (item.getItemId() == 1) { // 提交按钮
            submitAuthInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 权限处理回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes 100 and 101 match those used when requesting; other codes fall through
        // untouched. An empty grantResults, as for an interrupted request, counts as a denial.
        switch (requestCode) {
            case 100: // 相机权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
                }
                break;
            case 101: // 存储权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                } else {
                    Toast.makeText(this, "需要存储权限才能选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
