/*
 * Collects a driver's identity, payout account and SMS-verification details and submits a
 * withdrawal signing application, with two ID-card photos, as one multipart request. On start it
 * fetches the user's identity record, which prefills name, ID and phone and can lock the form, and
 * the account types for the wallet type given to launch, which fill the spinner. The photo buttons
 * open an image picker with request code 1001 or 1002. The picked URI is turned into a path
 * (copied into the cache if needed), compressed, size-checked and stored as the front or back
 * file. Submission validates the fields, requires both photos and a confirmation, then posts;
 * status 1 or 3 moves on to the balance screen.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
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
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.ValueDesc2;
import com.selvito.air_pick_up_driver.wallet.ContractingSignInfo;
import com.selvito.air_pick_up_driver.wallet.ContractingSignResult2;
import com.selvito.air_pick_up_driver.wallet.IdCardInfo2;
import com.selvito.air_pick_up_driver.wallet.SendSmsResult2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import utility.UiHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@SuppressLint("NonConstantResourceId")
public class PreSignActivity extends ZMBase_Activity {


    /**
     * Passed to the picker's capture strategy in openImagePicker, so camera captures are shared
     * through this provider authority.
     */
    public final static String authority = "com.selvito.air_pick_up_driver.fileprovider";



    @BindView(R.id.et_your_real_name)
    TextView mEdtRealName = null;
    @BindView(R.id.fragment_withdrawal_other_time)
    LinearLayout llWithdrawOtherTimeLayout = null;


    @BindView(R.id.et_id_card)
    TextView edtIdCard = null;


    @BindView(R.id.et_bind_phone)
    AppCompatEditText tvBindPhone = null;

    @BindView(R.id.et_card_no)
    EditText cardNoTextView = null;
    
    @BindView(R.id.edt_sms_code)
    EditText edtSmsCode = null;
    
    @BindView(R.id.tv_order_process_label)
    Button btnGetSmsCode = null;
    
    
    @BindView(R.id.sp_account_type)
    Spinner spinnerAccountType = null;

    @BindView(R.id.tv_old_init_score)
    Button btnAcceptSign = null;

    @BindView(R.id.tv_other_type_label)
    Button btnRejectSign = null;
    
    /**
     * Set only by compressImage once a compressed picture passes its size check; stays null until
     * then, and onViewClicked refuses to continue while it is null.
     */
    private File idCardFrontFile = null;
    
    
    /**
     * Counterpart of idCardFrontFile for request code 1002 (any code other than 1001 in
     * compressImage).
     */
    private File idCardBackFile = null;
    
    
    @BindView(R.id.img_idcard_front)
    ImageView imgIdCardFront = null;
    
    @BindView(R.id.img_idcard_back)
    ImageView imgIdCardBack = null;
    
    
    @BindView(R.id.tv_payout_realAmount)
    Button btnSelectFront = null;
    
    
    @BindView(R.id.tv_payout_process)
    Button btnSelectBack = null;
    
    @BindView(R.id.ll_sms_code)
    LinearLayout llSmsCode = null;
    
    @BindView(R.id.ll_bind_phone)
    LinearLayout llBindPhone = null;
    
    
    /**
     * Server-supplied list whose order matches the spinner entries built in initView, so a spinner
     * position indexes straight into it; null until getAccountTypes succeeds.
     */
    private List<ContractingSignInfo> accountTypes = null;
    
    
    /**
     * Read from the launch intent in initView; its value is sent both when loading account types
     * and when submitting the application.
     */
    private ValueDesc2<Integer> walletType = null;
    
    
    /**
     * Filled by the identity request in initView and also read by requestSmsCode to show the phone
     * number the code went to.
     */
    private IdCardInfo2 idCardInfo = null;
    
    
    private CountDownTimer countDownTimer = null;
    
    
    /**
     * Gate for the SMS button: cleared when a countdown starts and set again only in the timer's
     * onFinish.
     */
    private boolean canRequestSms = true;

    /**
     * Builds the image picker selection on the Matisse spec; requestCode is handed to the spec and
     * comes back through onActivityResult, where compressImage treats 1001 as the front side and
     * any other code as the back.
     */
    private void openImagePicker(int requestCode) {
        SelectionCreator spec = Matisse
                .from(this)
                .choose(MimeType.ofImage());
        spec.c(true);
        spec.f(1);
        spec.a(true);
        spec.captureStrategy(new CaptureStrategy(true, authority));
        spec.imageEngine(new com.zhihu.matisse.d.b.a_2());
        spec.d(requestCode);
    }

    
    /**
     * Asks the server to send a verification code; on success the countdown length comes from the
     * response, and on a business error a retry message is shown after the base handling.
     */
    private void requestSmsCode() {
        fbtApi.sendSmsCode(1)
                .a(new SessionHttpCallback<SendSmsResult2>(mContext, null, null) {
            @Override
            protected void onBusinessError(ApiResponse2<SendSmsResult2> response) {
                super.onBusinessError(response);
                UiHelper.showMessage(PreSignActivity.this, "发送验证码失败，请重试", false);
            }
            
            @Override
            protected void onSuccess(ApiResponse2<SendSmsResult2> response) {
                SendSmsResult2 result = response.getData();
                // Falls back to an empty string when the identity record has not loaded yet or has
                // no phone, so the message still shows.
                String phoneNum = "";
                if (idCardInfo != null && !TextUtils.isEmpty(idCardInfo.getPhone())) {
                    
                    phoneNum = idCardInfo.getPhone();
                }
                
                UiHelper.showMessage(PreSignActivity.this, "验证码已发送至 " + phoneNum, true);
                
                
                startSmsCountdown(result.getCountdown());
            }
        });
    }

    
    /**
     * Shows the chosen photo full screen; called from the image views, which can be tapped before
     * any photo was picked, hence the null check.
     */
    private void showImagePreview(File imageFile) {
        if (imageFile == null) {
            Logger.warn("PreSignActivity", "图片不存在,不要点击了");
            return;
        }
        
        
        View previewView = getLayoutInflater().inflate(R.layout.dialog_withdrawal_sign_hint, null);
        
        
        ImageView imgSign = previewView.findViewById(R.id.img_sign);
        Glide.with(this)
                .load(imageFile)
                .into(imgSign);
        
        
        // The last argument makes the popup focusable so it takes touches; the transparent
        // background lets outside taps reach the dismiss behaviour.
        PopupWindow popupWindow = new PopupWindow(
                previewView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
        );
        
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        
        
        // Any touch on the preview closes it, and returning true consumes the event so it does not
        // reach views below.
        previewView.setOnTouchListener((v, event) -> {
            popupWindow.dismiss();
            return true;
        });
        
        
        popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    
    /**
     * Locks the SMS button for the given number of seconds and shows the remaining time on it; for
     * 60 seconds the timer runs 60000 ms with one tick per 1000 ms.
     */
    private void startSmsCountdown(long seconds) {
        canRequestSms = false;
        btnGetSmsCode.setEnabled(false);
        
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds, so 59999 ms shows as "59s".
                btnGetSmsCode.setText((millisUntilFinished / 1000) + "s");
            }
            
            @Override
            public void onFinish() {
                canRequestSms = true;
                btnGetSmsCode.setEnabled(true);
                btnGetSmsCode.setText("获取验证码");
            }
        };
        // The timer is kept in a field so onDestroy can cancel it.
        countDownTimer.start();
    }

    
    /**
     * Sends the application; callers reach it only after onViewClicked has checked the text fields
     * and that both photo files are set.
     */
    private void submitSignApplication(String realName, String idCardNo, String cardNo) {
        if (accountTypes == null || accountTypes.isEmpty()) {
            UiHelper.showMessage(this, "请先选择账户类型", false);
            return;
        }
        
        
        // Each photo is uploaded as a form part named idCardFront or idCardBack, using the
        // compressed file's own name.
        RequestBody requestFile1 = RequestBody.create(MediaType.parse("image/*"), idCardFrontFile);
        RequestBody requestFile2 = RequestBody.create(MediaType.parse("image/*"), idCardBackFile);
        
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("idCardFront", idCardFrontFile.getName(), requestFile1);
        MultipartBody.Part body2 = MultipartBody.Part.createFormData("idCardBack", idCardBackFile.getName(), requestFile2);
        
        // Blocks repeat taps while the request is in flight; every callback branch below makes the
        // button clickable again.
        btnAcceptSign.setClickable(false);
        
        
        RequestBody idCardNoBody = toRequestBody(idCardNo);
        RequestBody realNameBody = toRequestBody(realName);
        RequestBody cardNoBody = toRequestBody(cardNo);
        RequestBody phoneBody = toRequestBody(tvBindPhone.getText().toString());
        RequestBody smsCodeBody = toRequestBody(edtSmsCode.getText().toString());
        // The spinner position indexes accountTypes because the adapter was built from that same
        // list in the same order; the chosen item's result value is sent as the account type.
        RequestBody accountTypeBody = toRequestBody(accountTypes.get(spinnerAccountType.getSelectedItemPosition()).getResult().toString());
        
        
        // Assumes walletType was supplied through launch; its value goes as plain text like the
        // other fields.
        RequestBody walletTypeBody = toRequestBody(walletType.getValue());
        
        loadingDialog.show();
        
        fbtApi.applySign(idCardNoBody, realNameBody, phoneBody, cardNoBody,
                        accountTypeBody, walletTypeBody, smsCodeBody, body1, body2)
                .a(new SessionHttpCallback<ContractingSignResult2>(this, null, loadingDialog) {
                    @Override
                    protected void onSuccess(ApiResponse2<ContractingSignResult2> response) {
                        loadingDialog.dismiss();
                        btnAcceptSign.setClickable(true);
                        
                        ContractingSignResult2 result = response.getData();
                        // Status 1 is reported as an accepted application and 3 as pending review;
                        // both go to MyBalanceActivity and close this screen, and any other status
                        // shows the server's message and stays here.
                        int signStatus = result.getStatus();
                        
                        
                        if (Integer.valueOf(1).equals(signStatus) || Integer.valueOf(3).equals(signStatus)) {
                            UiHelper.showMessage(PreSignActivity.this, 
                                    Integer.valueOf(1).equals(result.getStatus()) ? "申请签约成功" : "签约中，请等待审核结果", true);
                            
                            Intent intent = new Intent(PreSignActivity.this, MyBalanceActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            
                            UiHelper.showMessage(PreSignActivity.this, result.getMessage(), false);
                        }
                    }

                    @Override
                    public void onFailure(c.b_2<ApiResponse2<ContractingSignResult2>> call, Throwable t) {
                        btnAcceptSign.setClickable(true);
                        loadingDialog.dismiss();
                        super.onFailure(call, t);
                    }

                    @Override
                    protected void onBusinessError(ApiResponse2<ContractingSignResult2> response) {
                        loadingDialog.dismiss();
                        btnAcceptSign.setClickable(true);
                    }
                });
    }


    /**
     * Sets the account input hint from the selected type's reason text, the same text the spinner
     * displays; out-of-range positions and a missing list are ignored.
     */
    private void showAccountHint(int position) {
        if (accountTypes == null || accountTypes.isEmpty() || position >= accountTypes.size()) {
            return;
        }
        
        String hint = "请输入" + accountTypes.get(position).getReason() + "账号";
        cardNoTextView.setHint(hint);
    }

    /**
     * The extra key must match the one read in initView, where the value is cast back to
     * ValueDesc2.
     */
    public static void launch(Context context, ValueDesc2<Integer> valueDesc2) {
        Intent intent = new Intent(context, PreSignActivity.class);
        intent.putExtra("walletType", valueDesc2);
        context.startActivity(intent);
    }

    
    /**
     * When either the real name or the ID number is empty, every input and action on the form is
     * disabled and a dialog that cannot be cancelled sends the user to the balance screen and
     * closes this one.
     */
    private void showRealNameRequired(IdCardInfo2 idCardInfo) {
        boolean hasRealName = !TextUtils.isEmpty(idCardInfo.getRealName());
        boolean hasIdCard = !TextUtils.isEmpty(idCardInfo.getIdCard());
        
        if (!hasRealName || !hasIdCard) {
            
            btnAcceptSign.setEnabled(false);
            btnSelectFront.setEnabled(false);
            btnSelectBack.setEnabled(false);
            spinnerAccountType.setEnabled(false);
            cardNoTextView.setEnabled(false);
            // These three views are null-checked, unlike the controls above, before being
            // disabled.
            if (tvBindPhone != null) {
                tvBindPhone.setEnabled(false);
            }
            if (edtSmsCode != null) {
                edtSmsCode.setEnabled(false);
            }
            if (btnGetSmsCode != null) {
                btnGetSmsCode.setEnabled(false);
            }
            
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("实名认证提示")
                    .setMessage("您的证件号码为空，需要找车队管理进行实名认证。认证通过之后才允许申请提现签约流程。")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        startActivity(new Intent(PreSignActivity.this, MyBalanceActivity.class));
                        finish();
                    })
                    .setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    
    /**
     * Compresses the picked image into the external cache dir, or the internal cache dir when
     * there is none, then stores the result as the front file for request code 1001 and the back
     * file otherwise, showing it in the matching image view.
     */
    private void compressImage(final String inputFilePath, final int requestCode) {
        Luban.Builder builder = Luban.with(this);
        builder.i(inputFilePath);
        File cacheDir = this.getExternalCacheDir();
        builder.k((cacheDir != null ? cacheDir : this.getCacheDir()).getAbsolutePath());
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                Logger.debug("signActivity", "compress start");
            }

            @Override
            public void onSuccess(File file) {
                if (!file.exists()) {
                    UiHelper.showMessage(PreSignActivity.this, "图片选择错误", false);
                    return;
                }
                
                // Rejects compressed files larger than 1024 * 512 = 524288 bytes; such a file is
                // not stored, so the previous choice for that side stays.
                if (file.length() > 1024 * 512) {
                    UiHelper.showMessage(PreSignActivity.this, "图片过大，请更换图片,小于5M", false);
                    return;
                }

                if (requestCode == 1001) {
                    idCardFrontFile = file;
                    Glide.with(PreSignActivity.this)
                            .load(file)
                            .into(imgIdCardFront);
                } else {
                    idCardBackFile = file;
                    Glide.with(PreSignActivity.this)
                            .load(file)
                            .into(imgIdCardBack);
                }
            }

            @Override
            public void onError(Throwable e) {
                UiHelper.showMessage(PreSignActivity.this, "图片压缩失败，请重试", false);
            }
        });
        builder.h();
    }

    
    /**
     * Copies a content URI's bytes into the cache dir and returns the new path, or null when the
     * target falls outside the cache dir, the stream cannot be opened, or an IOException occurs.
     */
    private String copyUriToFile(Context context, Uri uri) {
        
        // getName keeps only the last path segment of the display name, so a name such as
        // "a/b/photo.jpg" becomes "photo.jpg".
        String fileName = new File(queryDisplayName(context, uri)).getName();
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            // A name that is empty or a dot entry is replaced by a time-based one, since it cannot
            // serve as a file name.
            fileName = "img_" + System.currentTimeMillis() + ".jpg";
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        
        
        File outputFile = new File(cacheDir, fileName);
        try {
            // Comparing canonical paths keeps the written file a direct child of the cache dir;
            // any other resolved parent makes the method return null without writing.
            File parent = outputFile.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(cacheDir.getCanonicalFile())) return null;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            
            OutputStream out = Files.newOutputStream(outputFile.toPath());
            
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    
    /**
     * Wraps a value as a plain-text part; null becomes an empty string, so the field is still
     * sent.
     */
    private RequestBody toRequestBody(Object value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value.toString());
    }

    
    /**
     * Returns the provider's display name for content URIs, or a time-based "img_<millis>.jpg"
     * name when the URI is not a content URI, the query finds no row or column, or it throws; it
     * never returns null.
     */
    private String queryDisplayName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index != -1) {
                        result = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = "img_" + System.currentTimeMillis() + ".jpg";
        }
        return result;
    }

    
    /**
     * Turns a picker URI into a file path: file URIs give their path directly, content URIs are
     * looked up in the media DATA column, and other schemes give null, which onActivityResult
     * reports as a failure.
     */
    private String resolveFilePath(Context context, Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().equals("file")) {
            return uri.getPath();
        }
        
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            
            String[] proj = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the column is absent, which sends the flow
                    // into the catch and copies the content instead.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                }
            } catch (Exception e) {
                // no readable file path: copy the content into the cache dir instead
                result = copyUriToFile(context, uri);
            }
        }
        // Can also be null when the content query returns no row or the column holds null, since
        // copying is only tried after an exception.
        return result;
    }

    @Override
    protected void initView() {
        if (titleBar != null) {
            // Binds the @BindView fields against the root inflated in createContentView; if
            // titleBar is null nothing is bound and the view fields stay null.
            ButterKnife.bind(this, titleBar);
        }
        
        llWithdrawOtherTimeLayout.setVisibility(View.GONE);
        titleText.setText("申请签约提现开通功能");
        
        
        // Must be read before the account-type request below, which uses its value.
        walletType = (ValueDesc2<Integer>) getIntent().getSerializableExtra("walletType");
        
        
        // This request and the account-type request run independently, so either may finish first;
        // each only updates the views it owns.
        fbtApi.getIdCardInfo()
                .a(new SessionHttpCallback<IdCardInfo2>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<IdCardInfo2> response) {
                        idCardInfo = response.getData();
                        
                        Optional.ofNullable(idCardInfo).ifPresent(idCardInfo -> {
                            mEdtRealName.setText(idCardInfo.getRealName());
                            edtIdCard.setText(idCardInfo.getIdCard());
                            tvBindPhone.setText(idCardInfo.getPhone());
                            // The extra layout is hidden above and shown only when the record
                            // reports an other-type flag.
                            if (idCardInfo.getIsOther()) {
                                llWithdrawOtherTimeLayout.setVisibility(View.VISIBLE);
                            }
                            
                            
                            // Runs only with a non-null record, so the check can lock the form
                            // once the real name and ID are known.
                            showRealNameRequired(idCardInfo);
                        });
                    }
                });
        
        
        fbtApi.getAccountTypes(walletType.getValue())
                .a(new SessionHttpCallback<List<ContractingSignInfo>>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<List<ContractingSignInfo>> response) {
                        accountTypes = response.getData();
                        
                        if (accountTypes != null && !accountTypes.isEmpty()) {
                            
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(PreSignActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    accountTypes.stream()
                                            .map(ContractingSignInfo::getReason)
                                            .toArray(String[]::new));
                            
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerAccountType.setAdapter(adapter);
                            
                            
                            // Selects the first type and sets its hint at once, so the account
                            // field has a hint even before the listener fires.
                            spinnerAccountType.setSelection(0);
                            showAccountHint(0);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        
        // Request codes 1001 and 1002 below tell compressImage which side a picked photo belongs
        // to.
        btnAcceptSign.setOnClickListener(v -> onViewClicked());
        
        btnSelectFront.setOnClickListener(v -> openImagePicker(1001));
        btnSelectBack.setOnClickListener(v -> openImagePicker(1002));
        
        
        imgIdCardFront.setOnClickListener(v -> showImagePreview(idCardFrontFile));
        imgIdCardBack.setOnClickListener(v -> showImagePreview(idCardBackFile));
        btnRejectSign.setOnClickListener(v -> UIUtils.closeCurrentActivity());
        
        
        // Taps during a countdown are ignored, since canRequestSms is false until the timer
        // finishes.
        btnGetSmsCode.setOnClickListener(v -> {
            if (canRequestSms) {
                requestSmsCode();
            }
        });
        
        
        spinnerAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showAccountHint(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected View createContentView() {
        // Kept in titleBar so initView can bind the views against this same root.
        titleBar = View.inflate(this, R.layout.activity_apply_sign, null);
        return titleBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; with several URIs only the first is used.
        if (resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.g(data);
            if (mSelected != null && !mSelected.isEmpty()) {
                Uri uri = mSelected.get(0);
                String filePath = resolveFilePath(this, uri);
                if (filePath == null) {
                    UiHelper.showMessage(this, "获取图片失败，请重试", false);
                    return;
                }
                // The picker's request code is passed through unchanged so the compressed file
                // goes to the right side.
                compressImage(filePath, requestCode);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callbacks do not keep updating the button after this
        // screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Validates the form, checks both photos, then asks for confirmation before calling
     * submitSignApplication.
     */
    public void onViewClicked() {
        
        String realName = mEdtRealName.getText().toString().trim();
        // Upper-casing turns a trailing lowercase x in the ID number into X before it is checked
        // and sent; unlike the other fields it is not trimmed.
        String idCardNo = edtIdCard.getText().toString().toUpperCase();
        String cardNo = cardNoTextView.getText().toString().trim();
        String smsCode = edtSmsCode.getText().toString().trim();
        
        boolean isValid = true;
        String errorMessage = null;

        if (TextUtils.isEmpty(smsCode)) {
            isValid = false;
            errorMessage = "请输入短信验证码";
        } else if (smsCode.length() != 6) {
            isValid = false;
            errorMessage = "请输入6位验证码";
        }

        // Later checks overwrite errorMessage, so only the last failing group is shown: name, ID
        // or account beats phone, which beats the SMS code; for an empty code and a 10-digit phone
        // the phone message appears.
        String phone = tvBindPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            isValid = false;
            errorMessage = "请输入正确的手机号";
        }
        
        // Only the first failure in this chain is kept: a name shorter than 2 characters, then an
        // ID number shorter than 15, then an empty account number.
        if (TextUtils.isEmpty(realName) || realName.length() < 2) {
            isValid = false;
            errorMessage = "请输入您的真实姓名";
        } else if (TextUtils.isEmpty(idCardNo) || idCardNo.length() < 15) {
            isValid = false;
            errorMessage = "请输入正确格式的身份证号码";
        } else if (TextUtils.isEmpty(cardNo) || cardNo.isEmpty()) {
            isValid = false;
            errorMessage = "请输入绑定的账号";
        }

        if (!isValid) {
            UiHelper.showMessage(this, errorMessage, false);
            return;
        }
        
        
        // The keyboard is hidden only once the text fields pass, before the photo checks.
        UIUtils.hideKeyboard(this);
        
        
        if (idCardFrontFile == null) {
            UiHelper.showMessage(this, "请上传身份证正面照片", false);
            return;
        }
        if (idCardBackFile == null) {
            UiHelper.showMessage(this, "请上传身份证反面照片", false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认信息");

        // The whole message, including the entered name and ID number, is coloured red from index
        // 0 to its full length.
        String message = String.format("请仔细核对提现账户、绑定手机号的实名认证是否为%s(%s)，如不一致则签约提现功能无法开通", realName, idCardNo);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        builder.setMessage(spannableString);
        builder.setPositiveButton("确认提交", (dialog, which) -> {
            
            // Submits the values captured above, so edits made while the dialog is open are not
            // sent.
            submitSignApplication(realName, idCardNo, cardNo);
        });
        builder.setNegativeButton("返回修改", (dialog, which) -> {
            dialog.dismiss();
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
