/*
 * Real-name verification form for one phone number. launch() passes the phone, name and id number
 * from a ProfileInfo2, and initData() shows them, asks the server for the current auth state and
 * wires the buttons. A JPEG chosen through Matisse comes back in onActivityResult, which turns it
 * into a file path, compresses it into photoFile and previews it. submitAuth() checks the fields
 * and the photo, asks for confirmation, Base64-encodes the photo and posts phone, realName, idCard
 * and picture. updateStatusViews() makes the form editable for server state 0 or 3, and read-only
 * for 1 or 2.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.CheckResult2;
import com.selvito.air_pick_up_driver.model.ProfileInfo2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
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

import utility.UiHelper;

@SuppressLint("NonConstantResourceId")
public class VirtualAuthActivity extends ZMBase_Activity {

  /**
   * Intent extra keys shared by launch() and initData().
   */
  public static final String realName_KEY = "realName", idcard_KEY = "idcard";

  /**
   * Latest compressed photo; it is set even when larger than 32 KB, and submitAuth only checks
   * that it exists.
   */
  private File photoFile;
  private String phone, realName, idCard;
  /**
   * Passed to Matisse's CaptureStrategy so camera captures are exposed through this FileProvider
   * authority.
   */
  public static final String authority = "com.selvito.air_pick_up_driver.fileprovider";

  @BindView(R.id.img_idcard_front) ImageView imgIdCardFront;
  @BindView(R.id.tv_payout_realAmount) Button btnSelectIdCardFront;
  @BindView(R.id.tv_old_init_score) Button btnAcceptSign;
  @BindView(R.id.tv_other_type_label) Button btnRejectSign;
  @BindView(R.id.tvBindPhone) TextView tvBindPhone;
  @BindView(R.id.edtRealName) TextView edtRealName;
  @BindView(R.id.edtIdCard) TextView edtIdCard;
  @BindView(R.id.tv_status_info) TextView tvStatusInfo;  // 状态提示文字

  /**
   * Server auth state; null until loadAuthInfo succeeds, and updateStatusViews does nothing while
   * it is null.
   */
  CheckResult2 authInfo;

  public static void launch(Context context, ProfileInfo2 profileInfo2) {
    Intent intent = new Intent(context, VirtualAuthActivity.class);
    intent.putExtra("phone", profileInfo2.getPhone());
    intent.putExtra(realName_KEY, profileInfo2.getName());
    // The value of getIdCar() travels under idcard_KEY.
    intent.putExtra(idcard_KEY, profileInfo2.getIdCar());
    context.startActivity(intent);
  }

  private void loadAuthInfo() {
    // Only onSuccess is overridden here; after any other outcome authInfo keeps its previous value
    // and the form keeps its default state.
    fbtApi.getVirtualAuthInfo().subscribe(new SessionHttpCallback<CheckResult2>(this, null, null) {
      @Override protected void onSuccess(ApiResponse2<CheckResult2> response) {
        authInfo = response.getData();
        updateStatusViews();
      }
    });
  }

  @Override protected View createContentView() {
    // The inflated root is also stored in the base-class titleBar field before being returned.
    return titleBar = View.inflate(this, R.layout.activity_virtual_auth, null);
  }

  @Override protected void initView() {
    // The fields that initData writes to are only set once this bind has run.
    ButterKnife.bind(this);
  }

  @Override protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      phone = intent.getStringExtra("phone");
      realName = intent.getStringExtra(realName_KEY);
      idCard = intent.getStringExtra(idcard_KEY);
    }

    // Missing extras leave these views with null, which shows as empty text.
    tvBindPhone.setText(phone);
    edtRealName.setText(realName);
    edtIdCard.setText(idCard);
    // The request is asynchronous; for states 1 and 2, updateStatusViews later replaces the name
    // and id set just above with the server's values.
    loadAuthInfo();

    // onActivityResult does not compare request codes, so any RESULT_OK reply is treated as a
    // picked photo.
    btnSelectIdCardFront.setOnClickListener(v -> openImagePicker(1001));
    btnAcceptSign.setOnClickListener(v -> submitAuth());
    btnRejectSign.setOnClickListener(v -> finish());

    // 添加查看照片模板按钮
    addTemplateButton();
  }

  private void addTemplateButton() {
    TextView tvTemplate = new TextView(this);
    tvTemplate.setText("查看照片模板");
    tvTemplate.setTextColor(ContextCompat.getColor(this, R.color.blue_dark));
    tvTemplate.setTextSize(14);

    // The link is added as the last child of the photo preview's parent; the cast requires that
    // parent to be a LinearLayout.
    LinearLayout parent = (LinearLayout) imgIdCardFront.getParent();
    parent.addView(tvTemplate);

    tvTemplate.setOnClickListener(v -> showTemplateDialog());
  }

  private void showTemplateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("照片模板");
    // 显示模板图片
    ImageView imgTemplate = new ImageView(this);
    // This drawable is the image the template dialog shows.
    imgTemplate.setImageResource(R.drawable.shape_start_yellow_point);
    builder.setView(imgTemplate);
    builder.setPositiveButton("关闭", null);
    builder.show();
  }

  private void openImagePicker(int requestCode) {
    // Only JPEG files can be chosen.
    SelectionCreator creator = Matisse.from(this).choose(MimeType.of(MimeType.JPEG));
    creator.c(true);
    creator.f(1);
    creator.a(false);
    // With capture enabled, the captured photo file is shared through the FileProvider authority
    // above.
    creator.captureStrategy(new CaptureStrategy(true, authority));
    creator.e(new com.zhihu.matisse.d.b.a_2());
    creator.d(requestCode);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker does nothing, and only the first returned URI is used.
    if (resultCode == Activity.RESULT_OK) {
      List<Uri> uris = Matisse.obtainResult(data);
      if (uris != null && !uris.isEmpty()) {
        Uri uri = uris.get(0);
        // A null path means neither MediaStore nor the cache copy produced a file.
        String imgPath = getRealPathFromUri(this, uri);
        if (imgPath != null) {
          compressAndShowPhoto(imgPath);
        } else {
          UiHelper.showMessage(this, "获取图片失败，请重试", false);
        }
      }
    }
  }

  private String getRealPathFromUri(Context context, Uri uri) {
    String filePath = null;

    if (uri.getScheme() != null && uri.getScheme().equals("file")) {
      return uri.getPath();
    }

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
        // MediaStore查询失败，尝试使用InputStream方式
        filePath = copyUriToCache(context, uri);
      } finally {
        // The cursor is closed on every path, including after the fallback copy.
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return filePath;
  }

  private String copyUriToCache(Context context, Uri uri) {
    String fileName = getDisplayName(context, uri);
    // External cache is preferred; the internal cache is used when external storage is unavailable
    // and null comes back.
    File cacheDir = context.getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = context.getCacheDir();
    }
    // Files.newOutputStream with no options truncates an existing file of the same name, so a
    // repeated pick overwrites the earlier copy.
    File outputFile = new File(cacheDir, fileName);

    try {
      InputStream inputStream = context.getContentResolver().openInputStream(uri);
      // A provider that returns no stream gives a null path, which the caller reports as a failed
      // pick.
      if (inputStream == null) return null;

      OutputStream outputStream = Files.newOutputStream(outputFile.toPath());
      byte[] buffer = new byte[1024];
      int bytesRead;
      // Copies in 1 KB chunks until read() reports end of stream.
      while ((bytesRead = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();
      inputStream.close();
      return outputFile.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private String getDisplayName(Context context, Uri uri) {
    String result = null;
    if (uri.getScheme() != null && uri.getScheme().equals("content")) {
      try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
          if (nameIndex != -1) {
            result = cursor.getString(nameIndex);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (result != null) {
      // getName() drops any directory part, e.g. "a/b/photo.jpg" becomes "photo.jpg". Empty, "."
      // and ".." are then rejected, so the copy is always written directly in the cache directory.
      result = new File(result).getName();
      if (result.isEmpty() || result.equals(".") || result.equals("..")) {
        result = null;
      }
    }
    if (result == null) {
      // Fallback name of the form img_<current millis>.jpg when the provider gives no usable
      // display name.
      result = "img_" + System.currentTimeMillis() + ".jpg";
    }
    return result;
  }

  private void compressAndShowPhoto(String photoPath) {
    File originalFile = new File(photoPath);
    // 统一使用 File 容纳压缩结果
    File compressedImageFile;
    // 安全获取缓存目录
    File cacheDir = Optional.ofNullable(getExternalCacheDir()).orElse(getCacheDir());
    try {
      // 1. 构造 Compressor 实例
      Compressor compressor = new Compressor(this);

      // 2. 配置各项参数
      compressor.f(300);
      compressor.e(380);
      compressor.g(80);
      // The output is always JPEG, whatever the picked file's encoding.
      compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
      // Compressed files are written into the chosen cache directory.
      compressor.setDestinationDirectoryPath(cacheDir.getAbsolutePath());

      // 3. 执行压缩，返回一个 File
      compressedImageFile = compressor.compressToFile(originalFile);
      // 4. 校验
      this.photoFile = compressedImageFile;
      // The limit is 32 × 1024 = 32768 bytes. photoFile was already assigned above, so an
      // oversized result is kept but not previewed, and encodeFileToBase64 rejects it again at
      // submit time.
      if (photoFile.length() > 32 * 1024) {  // 32KB
        UiHelper.showMessage(this, "图片大小超过32KB，请选择更小的图片", false);
        return;
      }

      // The preview appears only for a photo within the size limit.
      Glide.with(this).load(photoFile).into(imgIdCardFront);
    } catch (IOException e) {
      // Only an IOException from compressToFile is caught; the previous photoFile then stays in
      // place.
      UiHelper.showMessage(this, "图片压缩失败，请选择更小的图片", false);
    }
  }

  // 图片转 Base64（不带格式前缀）
  private String encodeFileToBase64(File file) {
    try {
      // 检查文件大小
      if (file.length() > 32 * 1024) {  // 32KB
        // The same 32768-byte limit is checked before any bytes are read; null tells the caller to
        // stop.
        Logger.warn("VirtualAuthActivity", "文件大小超过32KB: " + file.length());
        UiHelper.showMessage(this, "图片过大，请更换图片，小于32KB", false);
        return null;
      }

      // The whole file is read into memory in one buffer.
      RandomAccessFile rf = new RandomAccessFile(file, "r");
      try {
        long length = rf.length();
        int size = (int) length;
        // Guards the long-to-int cast: a length of 2^31 bytes or more would not survive it.
        if (size != length) throw new IOException("File size >= 2 GB");
        byte[] data = new byte[size];
        rf.readFully(data);

        // NO_WRAP yields one line with no newlines, as needed for a single request parameter.
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        // 如果已经包含前缀，则移除它，避免重复
        if (base64.startsWith("data:image/jpeg;base64,")) {
          base64 = base64.substring("data:image/jpeg;base64,".length());
        }
        // Base64 uses 4 characters per 3 bytes, so a 32768-byte file becomes ceil(32768/3) × 4 =
        // 43692 characters.
        Logger.debug("VirtualAuthActivity", "Base64编码后大小: " + base64.length());
        return base64;
      } finally {
        // The file handle is released whether reading succeeds or throws.
        rf.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private void submitAuth() {
    // The values are taken from the views, so names filled in by updateStatusViews are what get
    // submitted.
    String name = edtRealName.getText().toString().trim();
    String idCard = edtIdCard.getText().toString().trim();

    if (TextUtils.isEmpty(name)) {
      UiHelper.showMessage(this, "请输入真实姓名", false);
      return;
    }
    if (TextUtils.isEmpty(idCard)) {
      UiHelper.showMessage(this, "请输入身份证号码", false);
      return;
    }

    // Only existence is checked here; the size limit is enforced later, during encoding.
    if (photoFile == null || !photoFile.exists()) {
      UiHelper.showMessage(this, "请选择人脸正面照片", false);
      return;
    }

    // The phone in the message comes from the Intent extra, not from an editable field.
    new AlertDialog.Builder(this)
        .setTitle("确认信息")
        .setMessage("请确认当前提交的手机号" + phone + "的实名信息是以下身份信息\n姓名: " + name + "\n身份证: " + idCard + "\n否则审核无法通过")
        .setPositiveButton("确定", (dialog, which) -> {
          // Encoding runs only after the user confirms, on the dialog's click callback.
          String photoBase64 = encodeFileToBase64(photoFile);
          if (TextUtils.isEmpty(photoBase64)) {
            UiHelper.showMessage(this, "图片处理失败，请重试", false);
            return;
          }
          // picture carries plain Base64 without a data: prefix, and the reply goes to
          // VirtualAuthCallback.
          Map<String, Object> params = new HashMap<>();
          params.put("phone", phone);
          params.put("realName", name);
          params.put("idCard", idCard);
          params.put("picture", photoBase64);
          // 提交实名认证信息
          fbtApi.submitVirtualAuth(params).subscribe(new VirtualAuthCallback(this, this, null, null));
        })
        .setNegativeButton("取消", null)
        .show();
  }
 

  // 根据认证状态更新UI显示
  final void updateStatusViews() {
    // Nothing changes until the server state has arrived.
    if (authInfo == null)return;

    // state must be non-null, because the switch below unboxes it and null would throw
    // NullPointerException.
    Integer state = authInfo.getState();
    String message = authInfo.getMessage();

    // 先隐藏状态提示
    tvStatusInfo.setVisibility(View.GONE);

    // States 0 and 3 make the form editable, 1 and 2 make it read-only; any other value only
    // leaves the status text hidden.
    switch (state) {
      case 0:      // 未认证
      case 3:        // 失败
        // 失败提示
        if (state == 3) {
          // Only state 3 shows the server message, e.g. "实名认证失败: " followed by that message.
          tvStatusInfo.setText("实名认证失败: " + message);
          tvStatusInfo.setVisibility(View.VISIBLE);
        }
        // 启动编辑模式
        edtRealName.setEnabled(true);
        edtIdCard.setEnabled(true);
        btnSelectIdCardFront.setEnabled(true);
        // The submit and cancel buttons return so the user can submit again.
        btnAcceptSign.setVisibility(View.VISIBLE);
        btnRejectSign.setVisibility(View.VISIBLE);
        break;

      case 1:       // 已认证
        // 隐藏按钮行
        btnAcceptSign.setVisibility(View.GONE);
        btnRejectSign.setVisibility(View.GONE);
        // 显示完成状态
        tvStatusInfo.setText("您已完成实名认证");
        tvStatusInfo.setVisibility(View.VISIBLE);
        // Verified state uses this colour; state 2 uses bbg_yellow instead.
        tvStatusInfo.setTextColor(ContextCompat.getColor(mContext, R.color.mtrl_btn_stroke_color_selector));
        // 禁用输入框
        edtRealName.setEnabled(false);
        edtIdCard.setEnabled(false);
        btnSelectIdCardFront.setEnabled(false);
        // The photo button is both disabled and made unclickable so no new photo can be picked.
        btnSelectIdCardFront.setClickable(false);
        // 预填数据
        if (authInfo.getAuthInfo() == null)return;
        // getUid() fills the name field, getToken() the id field, and getSecret() is treated as a
        // Base64-encoded photo.
        CheckResult2.AuthInfo authedInfo = authInfo.getAuthInfo();
          edtRealName.setText(authedInfo.getUid());
          edtIdCard.setText(authedInfo.getToken());
          String personFaceUrl = authedInfo.getSecret();
          // With no image string, the name and id stay filled but the preview is left as it was.
          if (TextUtils.isEmpty(personFaceUrl) || TextUtils.isEmpty(personFaceUrl)) return;
          try {
            // Malformed Base64 throws IllegalArgumentException; it is only logged, and the preview
            // is unchanged.
            byte[] imageBytes = Base64.decode(personFaceUrl, Base64.DEFAULT);
            Glide.with(this).load(imageBytes).into(imgIdCardFront);
          } catch (IllegalArgumentException e) {
            Log.e("VirtualAuthActivity", "Base64 解码失败", e);
          }

        break;

      case 2:       // 待审核
        // Pending review mirrors the verified state, but with review-in-progress text and a yellow
        // colour.
        btnAcceptSign.setVisibility(View.GONE);
        btnRejectSign.setVisibility(View.GONE);
        tvStatusInfo.setText("您的实名认证正在审核中");
        tvStatusInfo.setTextColor(ContextCompat.getColor(mContext, R.color.bbg_yellow));
        tvStatusInfo.setVisibility(View.VISIBLE);
        // 禁用输入框
        edtRealName.setEnabled(false);
        edtIdCard.setEnabled(false);
        btnSelectIdCardFront.setEnabled(false);
        btnSelectIdCardFront.setClickable(false);

        // The returned name and id are shown only when the server sends an auth record.
        if (authInfo.getAuthInfo() == null)return;
        CheckResult2.AuthInfo pendingAuthInfo = authInfo.getAuthInfo();
        edtRealName.setText(pendingAuthInfo.getUid());
        edtIdCard.setText(pendingAuthInfo.getToken());
        String pendingImage = pendingAuthInfo.getSecret();
        if (TextUtils.isEmpty(pendingImage)) return;
        try {
          byte[] imageBytes = Base64.decode(pendingImage, Base64.DEFAULT);
          Glide.with(this).load(imageBytes).into(imgIdCardFront);
        } catch (IllegalArgumentException e) {
          Log.e("VirtualAuthActivity", "Base64 解码失败", e);
        }
        break;
    }
  }
}
