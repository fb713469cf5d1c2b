/*
 * Runs real-name verification for a phone account. Name and ID fields start from the launch
 * extras, and the current server status decides whether the form is editable or locked. The user
 * picks one JPEG through Matisse; onActivityResult resolves it to a file path, copying content
 * URIs to the cache when needed, and compressAndShowImage shrinks it into photoFile. submitAuth
 * validates the fields, asks for confirmation, Base64-encodes photoFile and posts phone, name, ID
 * and picture. checkResult and photoFile are the shared state: loadAuthStatus fills the first and
 * refreshAuthView reads it, while the picker path fills the second and submission reads it.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.CheckResult;
import com.pelvofen.netcar.resp.ProfileInfo;
import com.pelvofen.netcar.utility.UiHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@SuppressLint("NonConstantResourceId")
public class VirtualAuthActivity extends ZMBase_Activity {

    /**
     * launch writes its extras with the literal keys "realName" and "idcard", which equal these
     * constants, and initData reads them back through the constants.
     */
    public static final String realName_KEY = "realName";
    public static final String idcard_KEY = "idcard";

    /**
     * FileProvider authority handed to Matisse's CaptureStrategy; openImagePicker turns capture
     * off, so it takes effect only if capture is enabled.
     */
    public static final String authority = "com.pelvofen.netcar.fileprovider";

    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;

    @BindView(R.id.edt_real_name)
    TextView edtRealName;

    @BindView(R.id.edt_id_card)
    TextView edtIdCard;

    @BindView(R.id.btn_select_id_card_front)
    Button btnSelectIdCardFront;

    @BindView(R.id.btn_accept_sign)
    Button btnAcceptSign;

    @BindView(R.id.btn_reject_sign)
    Button btnRejectSign;

    @BindView(R.id.img_id_card_front)
    ImageView imgIdCardFront;

    @BindView(R.id.tv_status_info)
    TextView tvStatusInfo;

    /**
     * Phone number from the launch extras; it is displayed, quoted in the confirmation dialog, and
     * sent as the "phone" form field.
     */
    private String phone;
    private String realName2;
    private String idCard;
    /**
     * Latest status from the server; it stays null until loadAuthStatus succeeds, and
     * refreshAuthView returns early while it is null.
     */
    CheckResult checkResult;
    /**
     * Compressed image written by compressAndShowImage; null until a compression succeeds. It is
     * set even when the result exceeds 32 KB.
     */
    private File photoFile;

    /**
     * The link is appended to imgIdCardFront's parent, which is cast to LinearLayout; a different
     * parent type throws ClassCastException here.
     */
    private void addTemplateLink() {
        TextView templateLinkTV = new TextView(this);
        templateLinkTV.setText("查看照片模板");
        templateLinkTV.setTextColor(ContextCompat.getColor(this, R.color.blue));
        templateLinkTV.setTextSize(14);
        ((LinearLayout) imgIdCardFront.getParent()).addView(templateLinkTV);
        templateLinkTV.setOnClickListener(v -> showTemplateDialog());
    }

    /**
     * getIdCar's value is stored under "idcard" and getName's under "realName", matching the keys
     * initData reads.
     */
    public static void launch(Context context, ProfileInfo profileInfo){
        Intent intent = new Intent(context, VirtualAuthActivity.class);
        intent.putExtra("phone", profileInfo.getPhone());
        intent.putExtra("realName", profileInfo.getName());
        intent.putExtra("idcard", profileInfo.getIdCar());
        context.startActivity(intent);
    }

    private void loadAuthStatus() {
        // On success the response data replaces checkResult and the form is redrawn. The nulls
        // passed to the callback come from its base-class constructor.
        fbtApi.checkVirtualCertification().enqueue(new EntityHttpCallback<CheckResult>(VirtualAuthActivity.this, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<CheckResult> body) {
                VirtualAuthActivity.this.checkResult = body.getData();
                refreshAuthView();
            }
        });
    }

    /**
     * Returns the provider's DISPLAY_NAME for content URIs. Any query error is printed and
     * ignored, so the result falls back to "img_" plus the current millisecond time plus ".jpg",
     * and is never null.
     */
    private String getDisplayName(Context context, Uri uri) {
        String fileName = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex != -1) {
                            fileName = cursor.getString(nameIndex);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileName == null) {
            fileName = "img_" + System.currentTimeMillis() + ".jpg";
        }

        return fileName;
    }

    /**
     * Returns the path for file URIs. For content URIs it reads the MediaStore DATA column. If the
     * query throws, for example because getColumnIndexOrThrow finds no DATA column, the content is
     * copied to the cache instead. An empty cursor, a null column value or any other scheme yields
     * null, which onActivityResult reports as a failure.
     */
    private String getFilePathFromUri(Context context, Uri uri) {

        if (uri.getScheme() != null && uri.getScheme().equals("file")) {
            return uri.getPath();
        }

        String filePath = null;

        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                filePath = copyUriToCacheFile(context, uri);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath;

    }

    /**
     * Copies the stream into the external cache directory, or the internal one when external
     * storage is unavailable. A file with the same name is overwritten. Returns null if the
     * resolver gives no stream or an IOException occurs.
     */
    private String copyUriToCacheFile(Context context, Uri uri) {
        String fileName = getDisplayName(context, uri);
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only the last path segment of the provider's display name is used
        File tempFile = new File(cacheDir, new File(fileName).getName());

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }

            OutputStream outputStream = Files.newOutputStream(tempFile.toPath());
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop; a 0-byte read would end it as
            // well.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();

            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compressor scales the image to fit within 300×380, re-encodes it as JPEG at quality 80 and
     * writes it under the cache directory. The 32 KB limit is checked afterwards.
     */
    private void compressAndShowImage(String imagePath) {
        File file = new File(imagePath);
        File cacheDir = Optional.ofNullable(getExternalCacheDir()).orElse(getCacheDir());
        try {
            photoFile = new Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(380)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(cacheDir.getAbsolutePath())
                    .compressToFile(file);

            // 32 * 1024 = 32768 bytes. An oversize result is not shown, but photoFile still points
            // to it, so encodeImageToBase64 rejects it again at submission.
            if (photoFile.length() > 32 * 1024) {
                UiHelper.showToast(this, "图片大小超过32KB，请选择更小的图片", false);
            } else {
                Glide.with(this).load(photoFile).into(imgIdCardFront);
            }
        } catch (IOException e) {
            UiHelper.showToast(this, "图片压缩失败，请选择更小的图片", false);
        }
    }

    /**
     * Allows exactly one JPEG and turns camera capture off. The request code comes from initData
     * (1001), but onActivityResult handles any RESULT_OK without checking it.
     */
    private void openImagePicker(int requestCode) {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG))
                .countable(true)
                .maxSelectable(1)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, authority))
                .imageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    private void showTemplateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("照片模板");

        ImageView templateImageView = new ImageView(this);
        templateImageView.setImageResource(R.drawable.moban);
        builder.setView(templateImageView);

        builder.setPositiveButton("关闭", null);
        builder.show();
    }

    /**
     * The checks run in this order: name, ID number, picked photo. The first one that fails shows
     * its toast and stops. The fields are trimmed, so input made only of spaces counts as empty.
     */
    private void submitAuth() {
        String name = edtRealName.getText().toString().trim();
        String idNumber = edtIdCard.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            UiHelper.showToast(this, "请输入真实姓名", false);
            return;
        }

        if (TextUtils.isEmpty(idNumber)) {
            UiHelper.showToast(this, "请输入身份证号码", false);
            return;
        }

        if (photoFile == null || !photoFile.exists()) {
            UiHelper.showToast(this, "请选择人脸正面照片", false);
            return;
        }

        new AlertDialog.Builder(this).setTitle("确认信息").
                setMessage("请确认当前提交的手机号" + phone + "的实名信息是以下身份信息" + "\n姓名: " + name + "\n身份证: " + idNumber + "\n否则审核无法通过")
                .setPositiveButton("确定", (d, i) -> {
                    // Encoding happens only after the user confirms, so cancelling does no file
                    // I/O. A null result, from an oversize file or an IOException, aborts before
                    // any request is sent.
                    String base64Data = encodeImageToBase64(VirtualAuthActivity.this.photoFile);
                    if (TextUtils.isEmpty(base64Data)) {
                        UiHelper.showToast(this, "图片处理失败，请重试", false);
                        return;
                    }

                    Map<String, Object> formData = new HashMap<>();
                    formData.put("phone", phone);
                    formData.put("realName", name);
                    formData.put("idCard", idNumber);
                    formData.put("picture", base64Data);
                    // The request map's keys phone, realName, idCard and picture are the field
                    // names the submit endpoint receives. The response is handled by
                    // VirtualAuthCallback.
                    fbtApi.submitVirtualCertification(formData).enqueue(new VirtualAuthCallback(this, VirtualAuthActivity.this, null, null));
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Rejects files over 32768 bytes with a warning log and a toast, then reads the whole file and
     * encodes it as one unwrapped Base64 line. Returns null on rejection or IOException.
     */
    private String encodeImageToBase64(File imageFile) {
        try {
            if (imageFile.length() > 32 * 1024) {
                LogUtil.warn("VirtualAuthActivity", "文件大小超过32KB: " + imageFile.length());
                UiHelper.showToast(this, "图片过大，请更换图片，小于32KB", false);
                return null;
            }

            try (RandomAccessFile randomAccessFile = new RandomAccessFile(imageFile, "r")) {
                long longlength = randomAccessFile.length();
                // The check before the buffer is allocated rejects files of 2 GB or more, whose
                // length would not fit in an int.
                int length = (int) longlength;
                if (length != longlength) {
                    throw new IOException("File size >= 2 GB");
                }
                byte[] data = new byte[length];
                randomAccessFile.readFully(data);
                String encodeToString = Base64.encodeToString(data, Base64.NO_WRAP);
                String jpeg = "data:image/jpeg;base64,";
                if (encodeToString.startsWith(jpeg)) {
                    encodeToString = encodeToString.substring(jpeg.length());
                }
                LogUtil.e("VirtualAuthActivity", "Base64编码后大小: " + encodeToString.length());
                return encodeToString;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void initViews() {
        // Binding here fills the view fields that initData and refreshAuthView write to.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Missing extras leave the fields null, and the TextViews are set to that null value,
        // which shows as empty text.
        Intent intent = getIntent();
        if (intent != null) {
            this.phone = intent.getStringExtra("phone");
            this.realName2 = intent.getStringExtra(realName_KEY);
            this.idCard = intent.getStringExtra(idcard_KEY);
        }

        tvBindPhone.setText(this.phone);
        edtRealName.setText(this.realName2);
        edtIdCard.setText(this.idCard);

        // The status request is asynchronous, so the form stays editable with the extras' values
        // until the response arrives and refreshAuthView runs.
        loadAuthStatus();

        btnSelectIdCardFront.setOnClickListener(v -> openImagePicker(1001));
        btnAcceptSign.setOnClickListener(v -> submitAuth());
        btnRejectSign.setOnClickListener(v -> finish());

        addTemplateLink();
    }

    /**
     * tvStatusInfo is hidden first, so only the branches below make it visible. A state outside
     * 0–3 leaves it hidden and the other views unchanged.
     */
    final void refreshAuthView(){
        if(this.checkResult == null)
            return;

        Integer state = this.checkResult.getState();
        String msg = this.checkResult.getMessage();
        this.tvStatusInfo.setVisibility(View.GONE);

        switch (state){
            case 0:
            case 3:
                // States 0 and 3 share the editable form; only state 3 also shows the server
                // message.
                if(state==3){
                    // 认证失败
                    tvStatusInfo.setText("实名认证失败: "+msg);
                    tvStatusInfo.setVisibility(View.VISIBLE);
                }

                edtRealName.setEnabled(true);
                edtIdCard.setEnabled(true);
                btnSelectIdCardFront.setEnabled(true);

                btnAcceptSign.setVisibility(View.VISIBLE);
                btnRejectSign.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 认证通过
                btnAcceptSign.setVisibility(View.GONE);
                btnRejectSign.setVisibility(View.GONE);
                tvStatusInfo.setText("您已完成实名认证");
                tvStatusInfo.setVisibility(View.VISIBLE);
                tvStatusInfo.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                edtRealName.setEnabled(false);
                edtIdCard.setEnabled(false);
                btnSelectIdCardFront.setEnabled(false);
                btnSelectIdCardFront.setClickable(false);

                // Without authInfo the locked form keeps whatever name and ID were already shown.
                if(this.checkResult.getAuthInfo() == null)
                    return;

                CheckResult.AuthInfo authInfo = this.checkResult.getAuthInfo();
                edtRealName.setText(authInfo.getRealName());
                edtIdCard.setText(authInfo.getIdCard());

                String base64String = authInfo.getPicture();
                if (!TextUtils.isEmpty(base64String) && (!TextUtils.isEmpty(base64String))) {
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input; it is
                        // logged and the previous image stays in place.
                        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
                        Glide.with(this).load(decodedBytes).into(imgIdCardFront);
                    } catch (IllegalArgumentException e) {
                        Log.e("VirtualAuthActivity", "Base64 解码失败", e);
                    }
                }
                break;
            case 2:
                // 审核中
                btnAcceptSign.setVisibility(View.GONE);
                btnRejectSign.setVisibility(View.GONE);
                tvStatusInfo.setText("您的实名认证正在审核中");
                tvStatusInfo.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
                tvStatusInfo.setVisibility(View.VISIBLE);
                edtRealName.setEnabled(false);
                edtIdCard.setEnabled(false);
                btnSelectIdCardFront.setEnabled(false);
                btnSelectIdCardFront.setClickable(false);

                // Same handling as the approved state: the server's name, ID and picture replace
                // the local values if present.
                if(this.checkResult.getAuthInfo() == null)
                    return;

                CheckResult.AuthInfo aInfo = this.checkResult.getAuthInfo();
                edtRealName.setText(aInfo.getRealName());
                edtIdCard.setText(aInfo.getIdCard());

                String base64Str = aInfo.getPicture();
                if (!TextUtils.isEmpty(base64Str)) {
                    try {
                        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
                        Glide.with(this).load(decodedBytes).into(imgIdCardFront);
                    } catch (IllegalArgumentException e) {
                        Log.e("VirtualAuthActivity", "Base64 解码失败", e);
                    }
                }
                break;
        }
    }

    @Override
    protected View createContentView() {
        // The inflated root is also stored in the inherited titleBar field before it is returned
        // as the content view.
        titleBar = View.inflate(this, R.layout.activity_virtual_auth, null);
        return titleBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks (any result other than RESULT_OK) are ignored; only the first returned
        // URI is used.
        if (resultCode == RESULT_OK) {
            List<Uri> photoUris = Matisse.obtainResult(data);
            if (photoUris == null || photoUris.isEmpty()) {
                return;
            }

            Uri imageUri = photoUris.get(0);
            String filePath = getFilePathFromUri(this, imageUri);

            if (filePath != null) {
                compressAndShowImage(filePath);
            } else {
                UiHelper.showToast(this, "获取图片失败，请重试", false);
            }
        }
    }
}
