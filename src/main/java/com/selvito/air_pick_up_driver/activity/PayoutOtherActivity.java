/*
 * Collects and submits a request that lets another person (the agent) withdraw this driver's
 * payout on their behalf. initView loads any saved authorization for the wallet type into
 * applierInfo and fills the form. Each of the five image slots opens a gallery/camera chooser,
 * uploads the chosen file through OssUploadManager and writes the returned URL into applierInfo.
 * The code button and the commit button each validate that shared object before calling the API.
 * After the user confirms, submitApply posts the whole object, broadcasts a balance refresh and
 * moves to MyBalanceActivity.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.event.BalanceRefreshEvent2;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.OssUploadManager;
import com.selvito.air_pick_up_driver.wallet.PayoutAuthorization2;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

import utility.UiHelper;

@SuppressLint("NonConstantResourceId")
public class PayoutOtherActivity extends ZMBase_Activity {

    /**
     * Shown only when the loaded authorization has status 2, with the server's rejection reason as
     * its text.
     */
    @BindView(R.id.tv_reject_tip)
    TextView tvRejectTip;
    @BindView(R.id.edt_real_name)
    TextView mEdtRealName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.img_applier_id_card_front)
    ImageView imgIdCardFront;
    /**
     * The five select buttons that follow each pair with the image view bound just above them; the
     * button chooses which view becomes pendingImageView.
     */
    @BindView(R.id.tv_payout_realAmount)
    Button btnSelectFront;
    @BindView(R.id.img_applier_id_card_back)
    ImageView imgIdCardBack;
    @BindView(R.id.tv_payout_process)
    Button btnSelectBack;
    @BindView(R.id.img_applier_auth_back)
    ImageView imgAuthBack;
    @BindView(R.id.tv_payout_handlerTime)
    Button btnSelectAuth;
    @BindView(R.id.edt_auth_real_name)
    AppCompatEditText edtAuthRealName;
    @BindView(R.id.edt_auth_id_card)
    AppCompatEditText edtAuthIdCard;
    @BindView(R.id.edt_auth_phone)
    AppCompatEditText edtAuthPhone;
    @BindView(R.id.img_agent_id_card_front)
    ImageView imgIdBeCardFront;
    @BindView(R.id.tv_payout_orderNo)
    Button btnSelectBeFront;
    @BindView(R.id.img_agent_id_card_back)
    ImageView imgIdBeCardBack;
    @BindView(R.id.tv_payout_handlerTime_layout)
    Button btnSelectBeIdCardBack;
    /**
     * Requests an SMS code only after the same identity and image checks that commit relies on
     * have passed.
     */
    @BindView(R.id.tv_order_process)
    Button btnGetCode;
    @BindView(R.id.tv_order_expected_in_layout)
    Button btnCommit;
    @BindView(R.id.tv_order_estimate_mileage)
    Button btnCancel;
    /**
     * Created in initData; uploadImage dereferences it, so no upload may start before initData has
     * run.
     */
    OssUploadManager uploader =null;
    @BindView(R.id.input_sms_code)
    AppCompatEditText inputSmsCode;


    /**
     * Set by the select button just before pickImage and read when the upload succeeds; the
     * uploaded URL goes to whichever field matches this view. It is not cleared after an upload.
     */
    private ImageView pendingImageView = null; // 当前正在挑选的图像控件
    /**
     * Null until getPayoutAuthorization succeeds; the code button and onViewClicked return early
     * while it is null. Upload results and form input are written straight into it, and
     * submitApply sends this same instance.
     */
    PayoutAuthorization2 applierInfo = null;
    Integer statusCode =0;
    /**
     * Camera output target created on every pickImage call, even when the user then picks from the
     * gallery; onActivityResult reads it only when no content Uri came back.
     */
    private File imageFile = null;

    /**
     * Read from the launch extra with a default of 10, and copied onto applierInfo at submit time.
     */
    private Integer walletType =null;



    /**
     * createTempFile adds a unique suffix to the "JPEG_<millis>_" prefix, so repeated picks never
     * reuse a name. If getExternalFilesDir returns null, Java places the file in the default temp
     * directory instead.
     */
    private File createImageFile() throws IOException {

        return File.createTempFile(
                "JPEG_" + System.currentTimeMillis() + "_",
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );
    }

    /**
     * Entry point for other screens; the extra key "walletType" must match the one initView reads.
     */
    public static void launch(Context context, Integer walletType) {
        Intent intent = new Intent(context, PayoutOtherActivity.class);
        intent.putExtra("walletType", walletType);
        context.startActivity(intent);
    }



    /**
     * Offers the gallery as the main choice and the camera as an extra option in one chooser, so
     * both sources return through onActivityResult with the same requestCode. If no camera app
     * resolves, or the temp file can't be created, no chooser is started at all.
     */
    private void pickImage(int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                imageFile = createImageFile();
                // FileProvider throws unless this authority and the pictures directory are
                // configured for the app; the camera app writes the full-size photo to this Uri
                // instead of returning it in the result data.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.selvito.air_pick_up_driver.fileprovider",
                        imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } catch (IOException ex) {
                Logger.error("PayoutOtherActivity", "Error creating image file", ex);
                return;
            }

            galleryIntent.setType("image/*");
            Intent chooser = Intent.createChooser(galleryIntent, "Select Image");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(chooser, requestCode);
        }
    }


    /**
     * Makes the commit button unclickable for the duration of the request so a second tap can't
     * send a duplicate application; both handled callbacks restore it.
     */
    private void submitApply() {
        btnCommit.setClickable(false);
        showLoadingDialog();
        fbtApi.submitPayoutAuthorization(applierInfo).enqueue(new SessionHttpCallback<Boolean>(mContext, null, null) {
            @Override
            protected void onBusinessError(ApiResponse2<Boolean> response) {
                dissmissLoadingDialog();
                btnCommit.setClickable(true);
                super.onBusinessError(response);
            }

            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                btnCommit.setClickable(true);
                dissmissLoadingDialog();
                // Tells balance screens subscribed on the event bus to reload, since a pending
                // authorization changes what they should show.
                EventBus.c().j(new BalanceRefreshEvent2(true, false));
                UiHelper.showMessage(PayoutOtherActivity.this, "申请已提交，请耐心等待审核", true);
                Intent intent = new Intent(PayoutOtherActivity.this, MyBalanceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }








    /**
     * Shows the loading dialog for the duration of the upload; it is dismissed in both onSuccess3
     * and onFailure2. The id 0 passed to the uploader is not used to tell slots apart;
     * pendingImageView does that.
     */
    private void uploadImage(File fileToUpload) {
        showLoadingDialog();

        uploader.uploadImage (0, fileToUpload.getAbsolutePath(), new OssUploadManager.UploadCallback() {
            @Override
            public void onSuccess3(int id, String objectKey, String fullUrl) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传成功");
                LogUtils.i("图片上传成功 imageUrl = " + fullUrl + "\n uploadPath = " + objectKey);
                // The view update and the applierInfo field write happen together, so the preview
                // shown and the URL later submitted always come from the same upload.
                runOnUiThread(() -> {

                    // A successful upload with no slot selected is discarded: nothing is previewed
                    // or stored.
                    if (pendingImageView == null) return;

                    if (pendingImageView == imgIdCardFront) {
                         Glide.with(PayoutOtherActivity.this).load (fullUrl).into (imgIdCardFront);
                        applierInfo.setApplierIdCardFront(fullUrl);
                    } else if (pendingImageView == imgIdCardBack) {
                         Glide.with(PayoutOtherActivity.this).load (fullUrl).into (imgIdCardBack);
                        applierInfo.setApplierIdCardBack(fullUrl);
                    } else if (pendingImageView == imgAuthBack) {
                         Glide.with(PayoutOtherActivity.this).load (fullUrl).into (imgAuthBack);
                        applierInfo.setApplierAuthorization(fullUrl);
                    } else if (pendingImageView == imgIdBeCardFront) {
                         Glide.with(PayoutOtherActivity.this).load (fullUrl).into (imgIdBeCardFront);
                        applierInfo.setAgentIdCardFront(fullUrl);
                    } else if (pendingImageView == imgIdBeCardBack) {
                         Glide.with(PayoutOtherActivity.this).load (fullUrl).into (imgIdBeCardBack);
                        applierInfo.setAgentIdCardBack(fullUrl);
                    }
                });

            }

            @Override
            public void onFailure2(int id) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
            }

            @Override
            public void onProgress(int id, long bytesWritten, long contentLength) {

            }

        });

    }



    @Override
    protected void initView() {
        ButterKnife.bind(this);
        titleText.setText("授权他人提现申请");
        // Default 10 applies when the activity was started without the extra, e.g. not through
        // launch.
        walletType = getIntent().getIntExtra("walletType", 10);
        fbtApi.getPayoutAuthorization(walletType).enqueue(new SessionHttpCallback<PayoutAuthorization2>(mContext, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<PayoutAuthorization2> response) {
                applierInfo = response.getData();
                mEdtRealName.setText (applierInfo.getApplierName());
                // An empty applier ID number blocks the whole flow: the dialog can't be cancelled,
                // its only button returns to MyBalanceActivity, and every action button is
                // disabled so nothing can be uploaded or submitted meanwhile.
                if (TextUtils.isEmpty(applierInfo.getApplierIdCard())){
                    tvIdCard.setText ("请联系车队管理录入身份证号");
                    tvIdCard.setTextColor (getResources().getColor(R.color.red_bg));
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayoutOtherActivity.this);
                    builder.setTitle("实名认证提示")
                            .setMessage("您的证件号码为空，需要找车队管理进行实名认证。认证通过之后才允许申请代领授权流程。")
                            .setPositiveButton("确定", (dialog, id) -> {
                                dialog.dismiss();

                                Intent intent = new Intent(PayoutOtherActivity.this, MyBalanceActivity.class);
                                startActivity(intent);
                                finish();
                            })
                            .setCancelable(false);
                    AlertDialog dialog = builder.create();

                    dialog.show();
                    btnCommit.setEnabled(false);
                    btnCancel.setEnabled(false);
                    btnGetCode.setEnabled(false);
                    btnSelectFront.setEnabled(false);
                    btnSelectBack.setEnabled(false);
                    btnSelectAuth.setEnabled(false);
                    btnSelectBeFront.setEnabled(false);
                    btnSelectBeIdCardBack.setEnabled(false);
                    return;
                }
                tvIdCard.setText (applierInfo.getApplierIdCard());

                // Each saved image URL is shown only when present, so slots without an upload keep
                // their layout placeholder. The URLs already sit in applierInfo, so a resubmission
                // need not upload them again.
                if (!TextUtils.isEmpty(applierInfo.getApplierIdCardFront())) {
                     Glide.with(PayoutOtherActivity.this).load (applierInfo.getApplierIdCardFront()).into (imgIdCardFront);
                }
                if (!TextUtils.isEmpty(applierInfo.getApplierIdCardBack())) {
                     Glide.with(PayoutOtherActivity.this).load (applierInfo.getApplierIdCardBack()).into (imgIdCardBack);
                }
                if (!TextUtils.isEmpty(applierInfo.getApplierAuthorization())) {
                     Glide.with(PayoutOtherActivity.this).load (applierInfo.getApplierAuthorization()).into (imgAuthBack);
                }
                if (!TextUtils.isEmpty(applierInfo.getAgentIdCardFront())) {
                     Glide.with(PayoutOtherActivity.this).load (applierInfo.getAgentIdCardFront()).into (imgIdBeCardFront);
                }
                if (!TextUtils.isEmpty(applierInfo.getAgentIdCardBack())) {
                     Glide.with(PayoutOtherActivity.this).load (applierInfo.getAgentIdCardBack()).into (imgIdBeCardBack);
                }
                if (!TextUtils.isEmpty(applierInfo.getAgentName())) {
                    edtAuthRealName.setText (applierInfo.getAgentName());
                }
                if (!TextUtils.isEmpty(applierInfo.getAgentIdCard())) {
                    edtAuthIdCard.setText (applierInfo.getAgentIdCard());
                }
                // 检查status并根据status的值设置tvRejectTip的可见性和文本
                Optional.ofNullable(applierInfo.getStatus()).ifPresent(status -> {
                    if (status == 2) { // 审核拒绝

                        tvRejectTip.setVisibility(View.VISIBLE);
                        tvRejectTip.setText(applierInfo.getReason());
                    } else if (status == 1) { // 审核通过

                        // An approved application hides the commit button, so this screen can't
                        // send a second request.
                        btnCommit.setVisibility(View.GONE);
                        UiHelper.showMessage(PayoutOtherActivity.this, "申请已通过，请前往签约", true);
                    }
                });



            }
        });
    }

    @Override
    protected void initData() {
        btnCancel.setOnClickListener (v -> {
            // 取消按钮 返回上一页
            UIUtils.closeForegroundActivity();
        });

        btnCommit.setOnClickListener(v -> {
            // 提交按钮 提交申请
            onViewClicked();
        });

        // 获取验证码
        btnGetCode.setOnClickListener(v -> {
            // Checks run in a fixed order and stop at the first failure with its own message. ID
            // numbers must be 15 to 18 characters after trimming: "11010519491231002X" (18)
            // passes, a 14-character value fails. The phone check only requires at least 11
            // characters.
            if (applierInfo == null) return;
            CharSequence idCard = tvIdCard.getText();
            if (idCard == null || TextUtils.isEmpty(idCard.toString().trim()) || idCard.toString().trim().length() < 15 || idCard.toString().trim().length() > 18) {
                UiHelper.showMessage(PayoutOtherActivity.this, "授权人身份证号有误，请联系车队管理修改", false);
                return;
            }
            Editable name = edtAuthRealName.getText();
            if (name == null || TextUtils.isEmpty(name.toString().trim())) {
                UiHelper.showMessage(PayoutOtherActivity.this, "被授权人姓名不能为空", false);
                return;
            }
            Editable phone = edtAuthPhone.getText();
            if (phone == null || TextUtils.isEmpty(phone.toString().trim()) || phone.toString().trim().length() < 11) {
                UiHelper.showMessage(PayoutOtherActivity.this, "被授权人手机号为空", false);
                return;
            }
            Editable idCardText = edtAuthIdCard.getText();

            if (idCardText == null || TextUtils.isEmpty(idCardText.toString().trim()) || idCardText.toString().trim().length() < 15 || idCardText.toString().trim().length() > 18) {
                UiHelper.showMessage(PayoutOtherActivity.this, "被授权人身份证号有误，请详细核对", false);
                return;
            }
            // The authorization photo is checked first so its more specific message appears before
            // the generic upload prompt below.
            if (TextUtils.isEmpty(applierInfo.getApplierAuthorization())) {
                UiHelper.showMessage(PayoutOtherActivity.this, "请上传授权书与授权人的合影图片", false);
                return;
            }
            // The applier ID number is included here even though the message mentions only images;
            // with the checks above, a code is requested only when every upload URL is already in
            // applierInfo.
            if (TextUtils.isEmpty(applierInfo.getApplierIdCard()) ||
                    TextUtils.isEmpty(applierInfo.getAgentIdCardFront()) ||
                    TextUtils.isEmpty(applierInfo.getAgentIdCardBack()) ||
                    TextUtils.isEmpty(applierInfo.getApplierIdCardBack()) ||
                    TextUtils.isEmpty(applierInfo.getApplierIdCardFront()) ) {
                UiHelper.showMessage(PayoutOtherActivity.this, "请先上传图片", false);
                return;
            }

            // Inside the lambda "this" is still the activity, so both the first and second
            // arguments refer to it.
            fbtApi.sendPayoutSmsCode(2).enqueue(new PayoutCodeCallback(PayoutOtherActivity.this, this, null, null));
        });

        // Created here rather than in a field initializer because the uploader takes this activity
        // as its first argument.
        uploader = new OssUploadManager(this, "payout");

        // All five select buttons pass request code 1; only the pendingImageView assignment
        // differs, and onActivityResult relies on that code.
        btnSelectFront.setOnClickListener(v -> {
            pendingImageView = imgIdCardFront;
            pickImage(1);

        });

        btnSelectBack.setOnClickListener(v -> {
            pendingImageView = imgIdCardBack;
            pickImage(1);

        });

        btnSelectAuth.setOnClickListener(v -> {
            pendingImageView = imgAuthBack;
            pickImage(1);

        });

        btnSelectBeFront.setOnClickListener(v -> {
            pendingImageView = imgIdBeCardFront;
            pickImage(1);

        });

        btnSelectBeIdCardBack.setOnClickListener(v -> {
            pendingImageView = imgIdBeCardBack;
            pickImage(1);

        });
    }

    @Override
    protected View createContentView() {
        // The inflated layout is also kept in the base class's titleBar field before being
        // returned as the content view.
        titleBar = View.inflate(this, R.layout.activity_payout_other, null);
        return titleBar;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing, leaving the previous image and URL in place.
        if (resultCode == Activity.RESULT_OK) {
            // A gallery pick returns a content Uri in data, while a camera capture with
            // EXTRA_OUTPUT typically returns none, so request code 1 with a Uri means gallery and
            // without one means the photo in imageFile.
            if (requestCode == 1 && data != null && data.getData() != null) { // 从相册中选择图片
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    try {
                        // The Uri is resolved to a file path so its size can be checked before
                        // uploading; any exception here is only logged and nothing is uploaded.
                        String path = UIUtils.getFilePathFromUri(this, selectedImage);
                        File fileToUpload = new File(path);
                        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes; a file of 5,300,000
                        // bytes is rejected with a toast before any upload starts.
                        if (fileToUpload.length() > 5 * 1024 * 1024) {
                            // 图片大小不能超过5M
                            ToastUtils.showShort("图片大小不能超过5M");
                            return;
                        }
                        uploadImage(fileToUpload);
                    } catch (Exception e) {
                        Logger.error("PayoutOtherActivity", "Error getting file from URI", e);
                    }
                }
            }else if (requestCode == 2) {
                if (imageFile == null)return;
                if (imageFile.length() > 5*1024*1024) {
                    // 图片大小不能超过5M
                    ToastUtils.showShort("图片大小不能超过5M");
                    return;
                }
                uploadImage(imageFile);
            }else if (requestCode == 1) { // 拍照
                if (imageFile == null)return;
                if (imageFile.length() > 5*1024*1024) {
                    // 图片大小不能超过5M
                    ToastUtils.showShort("图片大小不能超过5M");
                    return;
                }
                uploadImage(imageFile);
            }
        }
    }




    /**
     * Typed input is copied into applierInfo before validation, so those values stay on the object
     * even when the check below fails. requireNonNull throws if any field returns a null Editable.
     */
    public void onViewClicked() {
        // 申请授权提交
        if (applierInfo == null) return;
        // walletType is attached here rather than at load time so the submitted request always
        // carries the type this screen was opened with.
        applierInfo.setWalletType(walletType);
        applierInfo.setAgentIdCard(Objects.requireNonNull (edtAuthIdCard.getText()).toString().trim());
        applierInfo.setAgentName(Objects.requireNonNull (edtAuthRealName.getText()).toString().trim());
        applierInfo.setSmsCode(Objects.requireNonNull (inputSmsCode.getText()).toString().trim());
        applierInfo.setAgentPhone(Objects.requireNonNull (edtAuthPhone.getText()).toString().trim());

        // 尝试提交申请
        if (TextUtils.isEmpty(applierInfo.getAgentName()) ||
                TextUtils.isEmpty(applierInfo.getAgentIdCard()) ||
                TextUtils.isEmpty(applierInfo.getApplierIdCard()) ||
                TextUtils.isEmpty(applierInfo.getApplierIdCardFront()) ||
                TextUtils.isEmpty(applierInfo.getApplierIdCardBack()) ||
                TextUtils.isEmpty(applierInfo.getApplierAuthorization()) ||
                TextUtils.isEmpty(applierInfo.getAgentIdCardFront()) ||
                TextUtils.isEmpty(applierInfo.getAgentPhone()) ||
                TextUtils.isEmpty(applierInfo.getAgentIdCard()) ||
                TextUtils.isEmpty(applierInfo.getAgentName()) ||
                TextUtils.isEmpty(applierInfo.getSmsCode()) ||
                TextUtils.isEmpty(applierInfo.getAgentIdCardBack())) {
            // 任何一个字段为空，弹出信息提示条
            ToastUtils.showShort("请检查所有资料是否填写完整");
            return;
        }

        // Hides the keyboard before the confirmation dialog opens.
        UIUtils.hideKeyboard(this);

        // submitApply runs only from the positive button; cancelling just closes the dialog and
        // leaves the filled form and applierInfo as they are.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重要提示")
                .setMessage("一个人只能授权一个账号，不能给多个账号进行授权，否则审核失败。\n\n请确认您的授权信息无误后提交。")
                .setPositiveButton("确认提交", (dialog, id) -> {
                    // 用户点击了确定按钮的处理逻辑
                    dialog.dismiss();
                    submitApply();
                })
                .setNegativeButton("取消", (dialog, id) -> {
                    // 用户点击了取消按钮的处理逻辑
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

}
