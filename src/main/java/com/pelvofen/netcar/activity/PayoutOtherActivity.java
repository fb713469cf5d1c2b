/*
 * Lets a user ask for another person to collect their payout. initViews fetches the last
 * authorization record for the wallet type into the shared authorization field and fills the form
 * from it. Each select button stores its target ImageView in selectedImageView and calls
 * pickImage. The gallery or camera result reaches onActivityResult, passes a 5 MB check and goes
 * to uploadImage, whose returned URL is written into that ImageView and the matching authorization
 * field. The SMS button checks the form before requesting a code, and onViewClicked copies the
 * typed fields into authorization, checks completeness and, after a confirmation dialog,
 * submitApplication sends it.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.BalanceRefreshEvent;
import com.pelvofen.netcar.helper.OssUploader;
import com.pelvofen.netcar.resp.withdraw.PayoutAuthorization;
import com.pelvofen.netcar.utility.UiHelper;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NonConstantResourceId")
public class PayoutOtherActivity extends ZMBase_Activity {
    /**
     * Made visible only when the loaded record's status is 2, and then holds the record's reason
     * text.
     */
    @BindView(R.id.tv_auth_tip)
    TextView tvRejectTip = null;
    @BindView(R.id.edt_real_name)
    TextView mEdtRealName = null;
    /**
     * Shows the applier ID from the record, or a red prompt when it is empty; the SMS button
     * requires its trimmed text to be 15 to 18 characters.
     */
    @BindView(R.id.tv_id_card)
    TextView tvIdCard = null;
    @BindView(R.id.img_id_card_front)
    ImageView imgIdCardFront = null;
    @BindView(R.id.btn_select_id_card_front)
    Button btnSelectFront = null;
    @BindView(R.id.img_id_card_back)
    ImageView imgIdCardBack = null;
    @BindView(R.id.btn_select_id_card_back)
    Button btnSelectBack = null;
    @BindView(R.id.img_auth)
    ImageView imgAuthBack = null;
    @BindView(R.id.btn_select_auth)
    Button btnSelectAuth = null;
    @BindView(R.id.edt_auth_real_name)
    AppCompatEditText edtAuthRealName = null;
    @BindView(R.id.edt_auth_id_card)
    AppCompatEditText edtAuthIdCard = null;
    @BindView(R.id.edt_auth_phone)
    AppCompatEditText edtAuthPhone = null;
    @BindView(R.id.img_id_be_card_front)
    ImageView imgIdBeCardFront = null;
    @BindView(R.id.btn_select_id_be_card_front)
    Button btnSelectBeFront = null;
    @BindView(R.id.img_id_be_card_back)
    ImageView imgIdBeCardBack = null;
    @BindView(R.id.btn_select_id_be_card_back)
    Button btnSelectBeIdCardBack = null;
    @BindView(R.id.btn_get_code)
    Button btnGetCode = null;
    @BindView(R.id.btn_commit)
    Button btnCommit = null;
    @BindView(R.id.btn_cancel)
    Button btnCancel = null;
    /**
     * Created in initData; every uploadImage call goes through it.
     */
    OssUploader uploader = null;
    /**
     * Read only in onViewClicked, where it becomes the record's SMS code.
     */
    @BindView(R.id.edt_validator_sms_code)
    AppCompatEditText inputSmsCode = null;

    /**
     * Set by the five select buttons just before pickImage and read when an upload finishes; the
     * upload callback compares it by reference, so a second selection made before the first upload
     * ends redirects that result.
     */
    private ImageView selectedImageView = null;

    /**
     * Null until getLastPayoutAuthorization succeeds; the upload callback, the SMS checks and
     * onViewClicked all read and change this same object, which submitApplication sends.
     */
    PayoutAuthorization authorization = null;
    Integer selectedIndex = 0;

    // 相机图片文件
    private File cameraImageFile = null;
    /**
     * Filled from the launch extra in initViews, used for the first fetch and copied into
     * authorization before submitting.
     */
    private Integer walletType = null;

    /**
     * createTempFile appends its own random part after the millisecond prefix, so two calls in the
     * same millisecond still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }


    /**
     * 提现申请
     *
     * @param walletType 钱包类型
     */
    public static void launch(Context context, Integer walletType) {
        Intent intent = new Intent(context, PayoutOtherActivity.class);
        // The key must match the getIntExtra call in initViews.
        intent.putExtra("walletType", walletType);
        context.startActivity(intent);
    }

    /**
     * requestCode is handed back unchanged to onActivityResult.
     */
    private void pickImage(int requestCode) {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The whole chooser is built inside this check, so when no camera app resolves, nothing
        // opens, not even the gallery.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // Each call replaces cameraImageFile with a new empty file; onActivityResult reads
                // it when the result carries no URI.
                cameraImageFile = createImageFile();
                // The camera app writes through this content URI; the authority string has to
                // match the FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.pelvofen.netcar.fileprovider",
                        cameraImageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } catch (IOException ex) {
                // Error occurred while creating the File
                LogUtil.e("PayoutOtherActivity", "Error creating image file", ex);
                // Only logged; the user sees no chooser and no message.
                return;
            }

            pickPhotoIntent.setType("image/*");

            Intent chooser = Intent.createChooser(pickPhotoIntent, "Select Image");
            // The gallery is the chooser's main intent and the camera is added as an extra option,
            // so both appear in one list.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});

            startActivityForResult(chooser, requestCode);
        }
    }

    private void submitApplication() {
        // Blocks a second submission while the request runs; both callback paths below make the
        // button clickable again.
        btnCommit.setClickable(false);
        showLoadingDialog();
        fbtApi.applyPayoutAuthorization(authorization).enqueue(new EntityHttpCallback<Boolean>(mContext, null, null) {
            @Override
            protected void codeFailRequired(BaseEntityV1<Boolean> result) {
                dissmissLoadingDialog();
                btnCommit.setClickable(true);
                // super runs last so its default failure handling follows the button and dialog
                // reset.
                super.codeFailRequired(result);
            }

            @Override
            protected void onSuccess(BaseEntityV1<Boolean> result) {
                btnCommit.setClickable(true);
                dissmissLoadingDialog();
                // Listeners on the EventBus are told to refresh the balance; then
                // MyBalanceActivity opens and this screen finishes, so Back does not return to the
                // submitted form.
                EventBus.getDefault().post(new BalanceRefreshEvent(true, false));
                UiHelper.showToast(PayoutOtherActivity.this, "申请已提交，请耐心等待审核", true);
                Intent intent = new Intent(PayoutOtherActivity.this, MyBalanceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void uploadImage(File file) {
        showLoadingDialog();
        // Index 0 is passed for every image and ignored in the callback; the target comes from
        // selectedImageView at completion, not at start.
        uploader.uploadImage(0, file.getAbsolutePath(), new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(int index, String uploadPath, String imageUrl) {
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传成功");

                LogUtils.i("图片上传成功 imageUrl = " + imageUrl + "\n uploadPath = " + uploadPath);

                // View and record updates are posted to the main thread because the uploader's
                // callback thread is not fixed here.
                runOnUiThread(() -> {
                    // Null when no select button has been pressed; the URL is then dropped.
                    if (selectedImageView == null) {
                        return;
                    }

                    // Each branch shows the remote image with Glide and stores the URL, so the
                    // checks in the SMS button and onViewClicked see the upload.
                    if (selectedImageView == imgIdCardFront) {
                        Glide.with(PayoutOtherActivity.this).load(imageUrl).into(imgIdCardFront);
                        authorization.setApplierIdCardFront(imageUrl);
                    } else if (selectedImageView == imgIdCardBack) {
                        Glide.with(PayoutOtherActivity.this).load(imageUrl).into(imgIdCardBack);
                        authorization.setApplierIdCardBack(imageUrl);
                    } else if (selectedImageView == imgAuthBack) {
                        Glide.with(PayoutOtherActivity.this).load(imageUrl).into(imgAuthBack);
                        authorization.setApplierAuthorization(imageUrl);
                    } else if (selectedImageView == imgIdBeCardFront) {
                        Glide.with(PayoutOtherActivity.this).load(imageUrl).into(imgIdBeCardFront);
                        authorization.setAgentIdCardFront(imageUrl);
                    } else if (selectedImageView == imgIdBeCardBack) {
                        Glide.with(PayoutOtherActivity.this).load(imageUrl).into(imgIdBeCardBack);
                        authorization.setAgentIdCardBack(imageUrl);
                    }
                });
            }

            @Override
            public void onUploadFailed(int index) {
                // On failure the record keeps whatever URL that slot held before.
                dissmissLoadingDialog();
                ToastUtils.showShort("图片上传失败");
            }

            @Override
            public void onProgress(int index, long currentSize, long totalSize) {
            }
        });
    }

    @Override
    protected void initViews() {
        // Fills the @BindView fields; everything below and all of initData rely on them.
        ButterKnife.bind(this);
        titleText.setText("授权他人提现申请");
        // Falls back to 10 when the extra is absent.
        walletType = getIntent().getIntExtra("walletType", 10);
        // The form stays empty until this returns; onViewClicked ignores clicks while
        // authorization is still null.
        fbtApi.getLastPayoutAuthorization(walletType).enqueue(new EntityHttpCallback<PayoutAuthorization>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<PayoutAuthorization> result) {
                // The returned record becomes the object that later uploads and onViewClicked fill
                // in.
                authorization = result.getData();

                mEdtRealName.setText(authorization.getApplierName());
                // Without an applier ID the flow cannot continue: a dialog that cannot be
                // cancelled leads to MyBalanceActivity, every action button is disabled, and the
                // return skips loading the stored images.
                if (TextUtils.isEmpty(authorization.getApplierIdCard())) {
                    tvIdCard.setText("请联系车队管理录入身份证号");
                    tvIdCard.setTextColor(getResources().getColor(R.color.red));
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayoutOtherActivity.this);
                    AlertDialog dialog = builder.setTitle("实名认证提示")
                            .setMessage("您的证件号码为空，需要找车队管理进行实名认证。认证通过之后才允许申请代领授权流程。")
                            .setPositiveButton("确定", (dialog1, which) -> {
                                dialog1.dismiss();
                                Intent intent1 = new Intent(PayoutOtherActivity.this, MyBalanceActivity.class);
                                startActivity(intent1);
                                finish();
                            }).setCancelable(false).create();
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
                tvIdCard.setText(authorization.getApplierIdCard());

                // Stored URLs are loaded only when non-empty, so photos uploaded earlier reappear
                // and still count for the completeness checks without being uploaded again.
                if (!TextUtils.isEmpty(authorization.getApplierIdCardFront())) {
                    Glide.with(PayoutOtherActivity.this).load(authorization.getApplierIdCardFront()).into(imgIdCardFront);
                }

                if (!TextUtils.isEmpty(authorization.getApplierIdCardBack())) {
                    Glide.with(PayoutOtherActivity.this).load(authorization.getApplierIdCardBack()).into(imgIdCardBack);
                }

                if (!TextUtils.isEmpty(authorization.getApplierAuthorization())) {
                    Glide.with(PayoutOtherActivity.this).load(authorization.getApplierAuthorization()).into(imgAuthBack);
                }

                if (!TextUtils.isEmpty(authorization.getAgentIdCardFront())) {
                    Glide.with(PayoutOtherActivity.this).load(authorization.getAgentIdCardFront()).into(imgIdBeCardFront);
                }

                if (!TextUtils.isEmpty(authorization.getAgentIdCardBack())) {
                    Glide.with(PayoutOtherActivity.this).load(authorization.getAgentIdCardBack()).into(imgIdBeCardBack);
                }

                if (!TextUtils.isEmpty(authorization.getAgentName())) {
                    edtAuthRealName.setText(authorization.getAgentName());
                }

                if (!TextUtils.isEmpty(authorization.getAgentIdCard())) {
                    edtAuthIdCard.setText(authorization.getAgentIdCard());
                }

                // A null status leaves the form as it is; 2 shows the reason, 1 hides the commit
                // button and shows a toast.
                Optional.ofNullable(authorization.getStatus()).ifPresent(s -> {
                    if (s == 2) {
                        tvRejectTip.setVisibility(View.VISIBLE);
                        tvRejectTip.setText(authorization.getReason());
                    } else if (s == 1) {
                        btnCommit.setVisibility(View.GONE);
                        UiHelper.showToast(PayoutOtherActivity.this, "申请已通过，请前往签约", true);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Cancel closes whatever activity UIUtils reports as foreground.
        btnCancel.setOnClickListener(view -> UIUtils.closeForegroundActivity());
        btnCommit.setOnClickListener(view -> onViewClicked());

        // Checks run in order and stop at the first failure with a toast; for example, a 14- or
        // 19-character trimmed ID number is rejected, and a phone entry needs at least 11
        // characters after trimming.
        btnGetCode.setOnClickListener(view -> {
            // 验证授权人信息

            CharSequence tvIdCardText = tvIdCard.getText();
            if (tvIdCardText == null || TextUtils.isEmpty(tvIdCardText.toString().trim()) || tvIdCardText.toString().trim().length() < 15 || tvIdCardText.toString().trim().length() > 18) {
                UiHelper.showToast(this, "授权人身份证号有误，请联系车队管理修改", false);
                return;
            }

            Editable edtAuthRealNameText = edtAuthRealName.getText();
            if (edtAuthRealNameText == null || TextUtils.isEmpty(edtAuthRealNameText.toString().trim())) {
                UiHelper.showToast(this, "被授权人姓名不能为空", false);
                return;
            }
            Editable edtAuthPhoneText = edtAuthPhone.getText();
            if (edtAuthPhoneText == null || TextUtils.isEmpty(edtAuthPhoneText.toString().trim()) || edtAuthPhoneText.toString().trim().length() < 11) {
                UiHelper.showToast(this, "被授权人手机号为空", false);
                return;
            }

            Editable edtAuthIdCardText = edtAuthIdCard.getText();
            if (edtAuthIdCardText == null || TextUtils.isEmpty(edtAuthIdCardText.toString().trim()) || edtAuthIdCardText.toString().trim().length() < 15 || edtAuthIdCardText.toString().trim().length() > 18) {
                UiHelper.showToast(this, "被授权人身份证号有误，请详细核对", false);
                return;
            }

            // Image checks read the URLs stored in authorization, that is, uploads that succeeded,
            // not what the ImageViews show.
            if (TextUtils.isEmpty(authorization.getApplierAuthorization())) {
                UiHelper.showToast(this, "请上传授权书与授权人的合影图片", false);
                return;
            }

            if (TextUtils.isEmpty(authorization.getApplierIdCard()) ||
                    TextUtils.isEmpty(authorization.getAgentIdCardFront()) ||
                    TextUtils.isEmpty(authorization.getAgentIdCardBack()) ||
                    TextUtils.isEmpty(authorization.getApplierIdCardBack()) ||
                    TextUtils.isEmpty(authorization.getApplierIdCardFront())) {
                UiHelper.showToast(this, "请先上传图片", false);
                return;
            }

            // Reached only when every check above passes; the code the user receives is typed into
            // inputSmsCode and read by onViewClicked.
            fbtApi.sendWithdrawalSms(2).enqueue(new PayoutOtherSmsCallback(this, this, null, null));
        });

        // 初始化上传
        uploader = new OssUploader(this, "payout");

        // All five buttons use request code 1 and differ only in the ImageView they target.
        btnSelectFront.setOnClickListener(view -> {
            selectedImageView = imgIdCardFront;
            pickImage(1);
        });

        btnSelectBack.setOnClickListener(view -> {
            selectedImageView = imgIdCardBack;
            pickImage(1);
        });

        btnSelectAuth.setOnClickListener(view -> {
            selectedImageView = imgAuthBack;
            pickImage(1);
        });

        btnSelectBeFront.setOnClickListener(view -> {
            selectedImageView = imgIdBeCardFront;
            pickImage(1);
        });

        btnSelectBeIdCardBack.setOnClickListener(view -> {
            selectedImageView = imgIdBeCardBack;
            pickImage(1);
        });
    }

    @Override
    protected View createContentView() {
        // The inflated layout is also kept in titleBar before being returned as the content view.
        return titleBar = View.inflate(this, R.layout.other_withdrawal, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving cameraImageFile and the record untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A gallery pick returns a content URI, which UIUtils turns into a file path.
                    if (data != null && data.getData() != null) {
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            // 处理选择的图片
                            try {
                                File file = new File(UIUtils.getImagePathFromUri(this, imageUri));
                                // The limit is 5 × 1024 × 1024 = 5,242,880 bytes: a 6,000,000-byte
                                // photo is refused before upload, while one of exactly 5,242,880
                                // bytes passes.
                                if (file.length() > 1024 * 1024 * 5) {
                                    ToastUtils.showShort("图片大小不能超过5M");
                                    return;
                                }
                                uploadImage(file);
                            } catch (Exception e) {
                                // Any failure while resolving the path or building the file is
                                // only logged; the user gets no message.
                                LogUtil.e("PayoutOtherActivity", "Error getting file from URI", e);
                            }
                        }
                    } else {
                        // A camera capture given EXTRA_OUTPUT usually returns no data Intent or one
                        // without a URI; the photo is then read from cameraImageFile, which pickImage created before
                        // the chooser opened.
                        if (cameraImageFile == null) {
                            return;
                        }
                        if (cameraImageFile.length() > 1024 * 1024 * 5) {
                            ToastUtils.showShort("图片大小不能超过5M");
                            return;
                        }
                        uploadImage(cameraImageFile);
                    }
                    break;

                case 2:
                    // 处理图片
                    if (cameraImageFile == null) {
                        return;
                    }
                    if (cameraImageFile.length() > 1024 * 1024 * 5) {
                        ToastUtils.showShort("图片大小不能超过5M");
                        return;
                    }
                    uploadImage(cameraImageFile);
                    break;
            }
        }
    }

    /**
     * The typed fields are copied into authorization before validating, so the record holds the
     * latest input even when the check below fails; requireNonNull throws if a field returns no
     * Editable.
     */
    public void onViewClicked() {
        if (authorization == null) {
            return;
        }
        authorization.setWalletType(walletType);
        authorization.setAgentIdCard(Objects.requireNonNull(edtAuthIdCard.getText()).toString().trim());
        authorization.setAgentName(Objects.requireNonNull(edtAuthRealName.getText()).toString().trim());
        authorization.setSmsCode(Objects.requireNonNull(inputSmsCode.getText()).toString().trim());
        authorization.setAgentPhone(Objects.requireNonNull(edtAuthPhone.getText()).toString().trim());

        // Only emptiness is checked here; the length rules for ID numbers and phone run in the SMS
        // button listener.
        if (!TextUtils.isEmpty(authorization.getAgentName()) &&
                !TextUtils.isEmpty(authorization.getAgentIdCard()) &&
                !TextUtils.isEmpty(authorization.getApplierIdCard()) &&
                !TextUtils.isEmpty(authorization.getApplierIdCardFront()) &&
                !TextUtils.isEmpty(authorization.getApplierIdCardBack()) &&
                !TextUtils.isEmpty(authorization.getApplierAuthorization()) &&
                !TextUtils.isEmpty(authorization.getAgentIdCardFront()) &&
                !TextUtils.isEmpty(authorization.getAgentPhone()) &&
                !TextUtils.isEmpty(authorization.getAgentIdCard()) &&
                !TextUtils.isEmpty(authorization.getAgentName()) &&
                !TextUtils.isEmpty(authorization.getSmsCode()) &&
                !TextUtils.isEmpty(authorization.getAgentIdCardBack())) {

            UIUtils.hideKeyboard(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // submitApplication runs only from the confirm button; the negative button just closes
            // the dialog.
            AlertDialog dialog = builder.setTitle("重要提示").setMessage("一个人只能授权一个账号，不能给多个账号进行授权，否则审核失败。\n\n请确认您的授权信息无误后提交。")
                    .setPositiveButton("确认提交", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        submitApplication();
                    }).setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss()).create();
            dialog.show();
            return;
        }
        // Any empty field ends here, with one toast that does not name the field.
        ToastUtils.showShort("请检查所有资料是否填写完整");
    }
}
