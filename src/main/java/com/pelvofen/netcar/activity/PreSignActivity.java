/*
 * Runs the screen where a user applies to enable withdrawal signing. It loads prefilled identity
 * data and the supported account types from the server, lets the user pick and compress front and
 * back ID photos, and requests an SMS code. Everything is then submitted as one multipart request.
 * initViews starts the two loading requests and initData wires the click handlers.
 * onActivityResult feeds each picked image through getRealPathFromUri and compressImage into the
 * photo fields, and onViewClicked validates the form and confirms before submitSignRequest posts
 * it. Photo files, the account type list, ID info and SMS countdown state are fields shared across
 * these callbacks, and acceptance leads to MyBalanceActivity.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ValueDesc;
import com.pelvofen.netcar.resp.withdraw.AccountType;
import com.pelvofen.netcar.resp.withdraw.ContractingSignResult;
import com.pelvofen.netcar.resp.withdraw.IdCardInfo;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;
import com.pelvofen.netcar.utility.UiHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@SuppressLint("NonConstantResourceId")
public class PreSignActivity extends ZMBase_Activity {

    /**
     * FileProvider authority handed to Matisse's CaptureStrategy so that photos taken with the
     * camera get a URI the picker can share.
     */
    public static final String authority = "com.pelvofen.netcar.fileprovider";
    @BindView(R.id.edt_real_name)
    TextView mEdtRealName = null;
    @BindView(R.id.ll_withdraw_other_info)
    LinearLayout llWithdrawOtherTimeLayout = null;
    @BindView(R.id.edt_id_card)
    TextView edtIdCard = null;
    @BindView(R.id.tv_bind_phone)
    AppCompatEditText tvBindPhone = null;
    @BindView(R.id.edt_id_account)
    EditText cardNoTextView = null;
    @BindView(R.id.edtSmsCode)
    EditText edtSmsCode = null;
    @BindView(R.id.btn_get_sms_code)
    Button btnGetSmsCode = null;
    @BindView(R.id.spinner_account_type)
    Spinner spinnerAccountType = null;
    @BindView(R.id.btn_accept_sign)
    Button btnAcceptSign = null;
    @BindView(R.id.ll_bind_phone)
    LinearLayout llBindPhone;
    @BindView(R.id.ll_sms_code)
    LinearLayout llSmsCode;
    @BindView(R.id.btn_reject_sign)
    Button btnRejectSign = null;
    /**
     * Compressed front photo, set by compressImage for request code 1001. It stays null until a
     * photo passes the size check, and onViewClicked refuses to submit while it is null.
     */
    private File idCardFrontFile = null;
    /**
     * Compressed back photo, set for any request code other than 1001 (in practice 1002). It is
     * also required before submission.
     */
    private File idCardBackFile = null;
    @BindView(R.id.img_id_card_front)
    ImageView imgIdCardFront = null;
    @BindView(R.id.img_id_card_back)
    ImageView imgIdCardBack = null;
    @BindView(R.id.btn_select_id_card_front)
    Button btnSelectFront = null;

    @BindView(R.id.btn_select_id_card_back)
    Button btnSelectBack = null;
    /**
     * Filled by the supported-wallets response. Spinner positions index directly into this list,
     * so submitSignRequest reads the chosen type through the spinner's selected position.
     */
    private List<AccountType> accountTypes = null;
    /**
     * Read from the launch intent in initViews. Its value is both the query for supported wallets
     * and the wType form field on submit.
     */
    private ValueDesc<Integer> walletType = null;
    /**
     * Prefill data from getIdCardPreview, null until that call succeeds. While it is null or has
     * no phone, the SMS toast shows no number.
     */
    private IdCardInfo idCardInfo = null;
    // 启动相册选择器
    private void openImagePicker(int code) {
        // Configures a single-image picker with camera capture. The code passed in comes back as
        // requestCode in onActivityResult, where compressImage treats 1001 as front and anything
        // else as back.
        SelectionCreator zhihuImapSelector = Matisse.from(this)
                .choose(MimeType.ofImage());
        zhihuImapSelector.countable(true);
        zhihuImapSelector.maxSelectable(1);
        zhihuImapSelector.capture(true);
        zhihuImapSelector.captureStrategy(new CaptureStrategy(true, authority));
        zhihuImapSelector.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
        zhihuImapSelector.forResult(code);
    }

    // 点击请求短信验证码
    private void requestSmsCode() {
        // Asks the server to send a withdrawal SMS code. On success, the reply's expireTime in
        // seconds drives the countdown that keeps the button disabled.
        fbtApi.sendWithdrawalSms(1)
                .enqueue(new EntityHttpCallback<SendSmsResult>(mContext, null, null) {
                    @Override
                    protected void codeFailRequired(com.pelvofen.netcar.entity.BaseEntityV1<SendSmsResult> response) {
                        super.codeFailRequired(response);
                        UiHelper.showToast(PreSignActivity.this, "发送验证码失败，请重试", false);
                    }

                    @Override
                    protected void onSuccess(com.pelvofen.netcar.entity.BaseEntityV1<SendSmsResult> response) {
                        SendSmsResult result = response.getData();

                        String phone = "";
                        if (idCardInfo != null && !TextUtils.isEmpty(idCardInfo.getPhone())) {
                            phone = idCardInfo.getPhone();
                        }

                        UiHelper.showToast(PreSignActivity.this, "验证码已发送至 " + phone, true);
                        // 启动倒计时
                        startSmsCountdown(result.getExpireTime());
                    }

                });
    }

    /**
     * Cleared while a countdown runs and restored in onFinish. The SMS button's click handler
     * calls requestSmsCode only when this is true.
     */
    private boolean canSendSms = true;

    /**
     * Kept so onDestroy can cancel a running countdown before it touches the button of a finished
     * screen.
     */
    private CountDownTimer smsCountDownTimer = null;

    /**
     * Shows a file full screen in a focusable PopupWindow centred over the content view. A null
     * file, meaning no photo has been chosen yet, only logs a warning.
     */
    private void previewImage(File file) {
        if (file == null) {
            LogUtil.warn("PreSignActivity", "图片不存在,不要点击了");
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_image_preview, null);
        ImageView imageView = dialogView.findViewById(R.id.img_preview);
        Glide.with(this).load(file).into(imageView);

        PopupWindow popupWindow = new PopupWindow(
                dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Any touch on the preview, including on the image itself, closes it.
        dialogView.setOnTouchListener((v, event) -> {
            popupWindow.dismiss();
            return true;
        });

        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * Converts the server's expiry from seconds to milliseconds and ticks once a second. With 60,
     * the timer runs 60000 ms and the label shows whole seconds left: 45300 ms remaining displays
     * as 45s. onFinish then re-enables the button and restores its text.
     */
    private void startSmsCountdown(long seconds) {

        canSendSms = false;
        btnGetSmsCode.setEnabled(false);
        smsCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetSmsCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                canSendSms = true;
                btnGetSmsCode.setEnabled(true);
                btnGetSmsCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Builds and posts the multipart sign-up form. It expects both photo files to be non-null,
     * which onViewClicked checks before the confirm dialog can call here.
     */
    private void submitSignRequest(String realName, String idCard, String accountNo) {

        // Without a loaded account type list the spinner position cannot be mapped to a type
        // value, so nothing is sent.
        if (accountTypes == null || accountTypes.isEmpty()) {
            UiHelper.showToast(this, "请先选择账户类型", false);
            return;
        }

        // 1. 封装身份证文件
        RequestBody idCardFrontRb = RequestBody.create(MediaType.parse("image/*"), idCardFrontFile);
        RequestBody idCardBackRb = RequestBody.create(MediaType.parse("image/*"), idCardBackFile);

        MultipartBody.Part frontPart = MultipartBody.Part.createFormData("idCardFront", idCardFrontFile.getName(), idCardFrontRb);
        MultipartBody.Part backPart = MultipartBody.Part.createFormData("idCardBack", idCardBackFile.getName(), idCardBackRb);
        // Blocks repeat taps while the request is in flight. Each callback below makes the button
        // clickable again.
        btnAcceptSign.setClickable(false);
        // 2. 封装基础属性为 RequestBody
        RequestBody idNumber = toRequestBody(idCard);
        RequestBody name =  toRequestBody(realName);
        RequestBody accNum = toRequestBody(accountNo);
        // The phone comes from the editable phone field, so a number the user changed is what gets
        // sent, not the prefilled one.
        RequestBody mobile = toRequestBody(tvBindPhone.getText().toString());

        String smsCode = edtSmsCode.getText().toString();
        RequestBody smsCodeBody = toRequestBody(smsCode);

        // The selected spinner position picks the AccountType whose numeric value is sent as text.
        RequestBody accType = toRequestBody(accountTypes.get(spinnerAccountType.getSelectedItemPosition()).getValue().toString());
        RequestBody wType = toRequestBody(walletType.getValue());
        loadingDialog.show();
        fbtApi.applyContractingSign(
                        idNumber,
                        name,
                        mobile,
                        accNum,
                        accType,
                        wType,
                        smsCodeBody,
                        frontPart,
                        backPart
                )
                .enqueue(new EntityHttpCallback<ContractingSignResult>(this, null, loadingDialog) {
                    @Override
                    public void onFailure(Call<BaseEntityV1<ContractingSignResult>> call, Throwable t) {
                        btnAcceptSign.setClickable(true);
                        loadingDialog.dismiss();
                        super.onFailure(call, t);
                    }

                    @Override
                    protected void codeFailRequired(com.pelvofen.netcar.entity.BaseEntityV1<ContractingSignResult> response) {
                        loadingDialog.dismiss();
                        btnAcceptSign.setClickable(true);

                    }

                    @Override
                    protected void onSuccess(com.pelvofen.netcar.entity.BaseEntityV1<ContractingSignResult> response) {
                        loadingDialog.dismiss();
                        btnAcceptSign.setClickable(true);
                        ContractingSignResult result = response.getData();
                        // 处理成功的后续逻辑
                        if (Integer.valueOf(1).equals(result.getResult()) || Integer.valueOf(3).equals(result.getResult())) {
                            UiHelper.showToast(PreSignActivity.this,
                                    Integer.valueOf(1).equals(result.getResult()) ? "申请签约成功" : "签约中，请等待审核结果", true);
                            Intent intent = new Intent(PreSignActivity.this, MyBalanceActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            UiHelper.showToast(PreSignActivity.this, result.getReason(), false);
                        }
                    }
                });
    }

    /**
     * 切换选项时更新输入框提示文案
     */
    private void updateAccountHint(int position) {
        // Guards against a call before the list loads or a position past its end. In those cases
        // the hint is left unchanged.
        if (accountTypes != null && !accountTypes.isEmpty() && position < accountTypes.size()) {
            AccountType current = accountTypes.get(position);
            String hint = "请输入" + current.getDesc() + "账号";
            cardNoTextView.setHint(hint);
        }
    }

    /**
     * Entry point for other screens. The wallet type travels as a Serializable extra under
     * walletType, which initViews reads back.
     */
    public static void launch(Context context, ValueDesc<Integer> trType) {
        Intent intent = new Intent(context, PreSignActivity.class);
        intent.putExtra("walletType", trType);
        context.startActivity(intent);
    }

    /**
     * Treats the user as unverified when either the real name or the ID number from the preview is
     * empty. In that case every input and action is disabled, and a dialog sends the user to
     * MyBalanceActivity and closes this screen.
     */
    private void checkRealNameVerified(IdCardInfo trwallet) {

        boolean disableSign;
        // 判断姓名是否为空
        boolean isRealNameEmpty = TextUtils.isEmpty(trwallet.getRealName());
        // 判断身份证是否为空
        boolean isIdCardEmpty = TextUtils.isEmpty(trwallet.getIdCard());

        disableSign = isRealNameEmpty || isIdCardEmpty;

        if (disableSign) {

            btnAcceptSign.setEnabled(false);
            btnSelectFront.setEnabled(false);
            btnSelectBack.setEnabled(false);
            spinnerAccountType.setEnabled(false);
            cardNoTextView.setEnabled(false);
            if (tvBindPhone != null) {
                tvBindPhone.setEnabled(false);
            }
            if (edtSmsCode != null) {
                edtSmsCode.setEnabled(false);
            }
            if (btnGetSmsCode != null) {
                btnGetSmsCode.setEnabled(false);
            }

            // 弹出提示对话框阻拦用户
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("实名认证提示")
                    .setMessage("您的证件号码为空，需要找车队管理进行实名认证。认证通过之后才允许申请提现签约流程。")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(this, MyBalanceActivity.class);
                        startActivity(intent);
                        finish();
                    })
                    .setCancelable(false);
            builder.create().show();
        }

    }
    /**
     * 使用 Luban 压缩图片
     */
    private void compressImage(String originalPath, int requestCode) {

        // Compresses the picked image into a cache directory. If the result exists and is at most
        // 512 KB, it is stored as the front or back photo and shown in the matching ImageView.
        Luban.Builder builder = Luban.with(this);

        builder.load(originalPath); // 待压缩的原图路径

        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir can return null, for example when shared storage is unavailable, so
        // the internal cache is the fallback.
        builder.setTargetDir((cacheDir != null ? cacheDir : getCacheDir()).getAbsolutePath()); // 使用外部缓存目录

        builder.setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtil.debug("signActivity", "compress start");
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        if (!compressedFile.exists()) {
                            UiHelper.showToast(PreSignActivity.this, "图片选择错误", false);
                            return;
                        }

                        // The limit is 1024 * 512 = 524288 bytes. A larger compressed file is
                        // rejected, and any previously chosen photo for that side is kept.
                        if (compressedFile.length() > 1024 * 512) {
                            UiHelper.showToast(PreSignActivity.this, "图片过大，请更换图片,小于5M", false);
                            return;
                        }

                        // 1001 comes from the front button. Every other code, including 1002,
                        // updates the back photo.
                        if (requestCode == 1001) {
                            idCardFrontFile = compressedFile;

                            Glide.with(PreSignActivity.this).load(compressedFile).into(imgIdCardFront);
                        } else {
                            idCardBackFile = compressedFile;
                            Glide.with(PreSignActivity.this).load(compressedFile).into(imgIdCardBack);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UiHelper.showToast(PreSignActivity.this, "图片压缩失败，请重试", false);
                    }
                });

        builder.launch(); // 开始压缩
    }

    /**
     * Copies a content URI's bytes into a cache file named after its display name and returns the
     * absolute path. It returns null when the stream cannot be opened or an IOException occurs.
     */
    private String copyUriToCache(Context context, Uri uri) {
        String fileName = getDisplayName(context, uri);
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = context.getCacheDir();
        // 只取文件名部分，防止目录穿越
        File cacheFile = new File(cacheDir, new File(fileName).getName());

        try {
            java.io.InputStream is = context.getContentResolver().openInputStream(uri);
            if (is == null) return null;
            java.io.OutputStream os = Files.newOutputStream(cacheFile.toPath());
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the 1 KB copy loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            return cacheFile.getAbsolutePath();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns any value into a text/plain part through toString, so an Integer 2 becomes the text 2.
     */
    private RequestBody toRequestBody(Object value) {
        // 1. 处理 null 情况，防止 String.valueOf(null) 传出 "null" 字符
        String content = (value == null) ? "" : value.toString();

        // 2. 使用 text/plain 类型构建 RequestBody
        return RequestBody.create(
                MediaType.parse("text/plain"),
                content
        );
    }

    /**
     * Asks the content resolver for OpenableColumns.DISPLAY_NAME on content URIs. Other schemes, a
     * failed query or a missing column fall back to img_ plus the current time in milliseconds
     * plus .jpg.
     */
    private String getDisplayName(Context context, Uri uri) {
        String displayName = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index != -1) {
                        displayName = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return displayName == null ? "img_" + System.currentTimeMillis() + ".jpg" : displayName;
    }

    /**
     * Resolves the picked URI to a file path for Luban. File URIs give their path directly, and
     * content URIs are looked up in the MediaStore DATA column. Only a thrown query error falls
     * back to copying into the cache. Other schemes, an empty cursor or a null DATA value return
     * null, which onActivityResult reports as a failed pick.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        String filePath = null;

        // 1. 如果已经是 file:// 协议，直接提取 Path
        if (contentUri.getScheme() != null && contentUri.getScheme().equals("file")) {
            return contentUri.getPath();
        }

        // 2. 如果是 content:// 协议，查询媒体数据库
        if (contentUri.getScheme() != null && contentUri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.Media.DATA};

            // 使用 try-finally 确保 Cursor 关闭
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider has no DATA column, which
                    // lands in the catch and triggers the cache copy.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                // 查询失败时复制到缓存目录
                filePath = copyUriToCache(context, contentUri);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    @Override
    protected void initViews() {
        // titleBar holds the layout inflated by createContentView, so binding against it fills the
        // @BindView fields before they are used below.
        if (titleBar != null) {
            ButterKnife.bind(this, titleBar);
        }

        // The extra info area starts hidden and is shown only when the preview reports getIsOther.
        llWithdrawOtherTimeLayout.setVisibility(View.GONE);
        titleText.setText("申请签约提现开通功能");
        walletType = (ValueDesc<Integer>) getIntent().getSerializableExtra("walletType");

        // 1. 加载当前用户的预填信息
        fbtApi.getIdCardPreview()
                .enqueue(new EntityHttpCallback<IdCardInfo>(mContext, null, null) {
                    @Override
                    protected void onSuccess(com.pelvofen.netcar.entity.BaseEntityV1<IdCardInfo> response) {
                        IdCardInfo info = response.getData();
                        idCardInfo = info;
                        Optional.ofNullable(idCardInfo)
                                .ifPresent(idCardInfo -> {
                                    mEdtRealName.setText(idCardInfo.getRealName());
                                    edtIdCard.setText(idCardInfo.getIdCard());
                                    tvBindPhone.setText(idCardInfo.getPhone());

                                    if (info.getIsOther()) {
                                        llWithdrawOtherTimeLayout.setVisibility(View.VISIBLE);
                                    }

                                    // Verification runs only after the preview arrives, so the
                                    // controls stay enabled until then.
                                    checkRealNameVerified(info);
                                });

                    }
                });

        // 2. 获取账户类型列表
        fbtApi.getSupportedWallets(walletType.getValue())
                .enqueue(new EntityHttpCallback<List<AccountType>>(mContext, null, null) {
                    @Override
                    protected void onSuccess(com.pelvofen.netcar.entity.BaseEntityV1<List<AccountType>> response) {
                        accountTypes = response.getData();

                        // 初始化下拉框
                        if (accountTypes != null && !accountTypes.isEmpty()) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    PreSignActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    accountTypes.stream().map(AccountType::getDesc).toArray(String[]::new)
                            );
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerAccountType.setAdapter(adapter);

                            // 默认选中第一个并更新提示语
                            spinnerAccountType.setSelection(0);
                            updateAccountHint(0);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Wires every user action. The photo buttons pass the request codes 1001 and 1002 that
        // compressImage later uses to tell front from back.
        btnAcceptSign.setOnClickListener(v -> {
            onViewClicked();
        });

        btnSelectFront.setOnClickListener(v -> openImagePicker(1001));
        btnSelectBack.setOnClickListener(v -> openImagePicker(1002));

        imgIdCardFront.setOnClickListener(v -> {
            previewImage(idCardFrontFile);
        });

        imgIdCardBack.setOnClickListener(v -> {
            previewImage(idCardBackFile);
        });

        btnRejectSign.setOnClickListener(v -> {
            UIUtils.closeForegroundActivity();
        });

        btnGetSmsCode.setOnClickListener(v -> {
            if (canSendSms) {
                requestSmsCode();
            }
        });

        // 3. 监听下拉框切换事件，动态联动改变输入提示文字
        spinnerAccountType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                updateAccountHint(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected View createContentView() {
        // The inflated root is also stored in titleBar, which initViews binds ButterKnife to.
        return titleBar = View.inflate(this, R.layout.activity_apply_sign, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is read as a Matisse selection regardless of request code. Only the first
        // URI is used, since the picker allows one.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && !uris.isEmpty()) {
                Uri originalUri = uris.get(0);

                // 提取出图片真实的绝对物理路径交给工具类压缩
                String realPath = getRealPathFromUri(this, originalUri);
                if (realPath != null) {
                    compressImage(realPath, requestCode);
                } else {
                    UiHelper.showToast(this, "获取图片失败，请重试", false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
    }

    /**
     * Validates the form and checks both photos, then asks for confirmation before submitting. The
     * ID number is uppercased, so a trailing x is sent as X.
     */
    public void onViewClicked() {
        String realName = mEdtRealName.getText().toString().trim();
        String idCard = edtIdCard.getText().toString().toUpperCase();
        final String bindAccountNo = cardNoTextView.getText().toString().trim();

        // 校验项拆分表
        String errorMsg = "";
        // Checks do not stop at the first failure. Each failing check overwrites errorMsg, so when
        // several fail the toast shows the last one assigned; for example, a bad phone and a
        // one-letter name show the name message.
        boolean isPass = true;

        // 1. 验证短信验证码
        String edtSmsCodeValue = edtSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(edtSmsCodeValue)) {
            errorMsg = "请输入短信验证码";
            isPass = false;
        } else if (edtSmsCodeValue.length() != 6) {
            errorMsg = "请输入6位验证码";
            isPass = false;
        }

        // 2. 验证绑定手机号（11位）
        String phone = tvBindPhone.getText().toString().trim();
        // Only the length is checked here, so any 11 characters pass.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            errorMsg = "请输入正确的手机号";
            isPass = false;
        }

        // 3. 验证真实姓名
        if (TextUtils.isEmpty(realName) || realName.length() < 2) {
            errorMsg = "请输入您的真实姓名";
            isPass = false;
        // 4. 验证身份证号 (兼容 15位老式身份证 和常用的 18位身份证)
        } else if (TextUtils.isEmpty(idCard) || idCard.length() < 15) {
            errorMsg = "请输入正确格式的身份证号码";
            isPass = false;
        // 5. 验证绑定账号
        } else if (TextUtils.isEmpty(bindAccountNo) || bindAccountNo.isEmpty()) {
            errorMsg = "请输入绑定的账号";
            isPass = false;
        }

        // 统一提示错误
        if (!isPass) {
            UiHelper.showToast(this, errorMsg, false);
            return;
        }


        UIUtils.hideKeyboard(this);

        // Photo checks run only after the text fields pass, so problems are reported one stage at
        // a time.
        if (idCardFrontFile == null) {
            UiHelper.showToast(this, "请上传身份证正面照片", false);
            return;
        }

        if (idCardBackFile == null) {
            UiHelper.showToast(this, "请上传身份证反面照片", false);
            return;
        }

        // 弹出确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认信息");

        // 准备好静态好文案
        String confirmMsg =
                String.format("请仔细核对提现账户、绑定手机号的实名认证是否为%s(%s)，如不一致则签约提现功能无法开通", realName, idCard);

        // 转为 SpannableString 并应用红色
        SpannableString spannableMsg = new SpannableString(confirmMsg);
        // The span runs from 0 to the message length, so all of the text is red.
        spannableMsg.setSpan(
                new ForegroundColorSpan(Color.RED),
                0,
                spannableMsg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        builder.setMessage(spannableMsg);

        // Submission happens only from this button. Backing out of the dialog leaves the form as
        // it is.
        builder.setPositiveButton("确认提交", (dialog, which) -> {
            // 真正触发网络请求提交 Multipart 表单
            submitSignRequest(realName, idCard, bindAccountNo);
        });
        builder.setNegativeButton("返回修改", (dialog, which) -> {
            dialog.dismiss();
        });

        builder.create().show();
    }

}
