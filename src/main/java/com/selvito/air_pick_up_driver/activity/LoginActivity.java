/*
 * Runs the driver login screen: it clears any earlier session, restores the saved phone number and
 * optionally the saved password, and signs in with the password sent under a fresh AES key that is
 * wrapped with a server-supplied RSA public key. The RSA key is fetched asynchronously when the
 * screen opens, and submitLogin refuses to run until it has arrived. A persisted failure counter
 * and server error codes decide when a picture captcha is fetched, shown and attached to the
 * request. On success the token and member data go into PrefsUtils, push and location services
 * start, and MainActivity replaces this screen.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.Call;
import c.Callback;
import c.Response;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.selvito.air_pick_up_driver.LocationService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.ActivityStack;
import com.selvito.air_pick_up_driver.model.LoginRequest2;
import com.selvito.air_pick_up_driver.model.RsaKeyResp2;
import com.selvito.air_pick_up_driver.model.TextPair;
import com.selvito.air_pick_up_driver.model.auth.AccessToken2;
import com.selvito.air_pick_up_driver.model.auth.MemberVo2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.crypto.SecretKey;

import entity.ValueHolder;
import utility.AesUtils;
import utility.AppInfo;
import utility.DebouncedClickListener;
import utility.RsaUtils;
import utility.StatusBarUtils;
import utility.ToastUtils2;
import utility.UiHelper;

/**
 * 登录类
 */
public class LoginActivity extends ZMBase_Activity {

    /**
     * Static counter shared by every instance; each alias bind uses two sequence numbers, so the
     * first login after process start uses 1 for the alias and 2 for the tags, and the next uses 3
     * and 4.
     */
    private static int aliasSequence = 1;


    private EditText phoneInput = null;// 手机号输入框
    private EditText passwordInput = null;// 密码输入框
    /**
     * Time of the last accepted back press in milliseconds; starting at 0 means the first press
     * always shows the exit hint.
     */
    private long lastBackPressTime4 = 0;
    /**
     * Holds 0 while the password is masked and 1 while it is shown in clear text; the toggle
     * handler flips it.
     */
    private int passwordVisible = 0;
    /**
     * Login proceeds only while this is 0; a tap on the agreement icon sets it to 1 and shows the
     * unselected icon, which makes the submit handler refuse with the agreement message.
     */
    private int agreementChecked = 0;// 协议勾选状态
    /**
     * 1 or 0, mirroring the "remember_me" preference; when it is 1, onLoginSuccess writes the
     * password text to "saved_password".
     */
    private int rememberMe = 0;
    private ImageView agreementButton = null;// 协议勾选按钮
    private ImageView clearPhoneButton = null;// 清除手机号按钮
    private ImageView passwordToggleButton = null;// 密码显示切换按钮
    private ImageView rememberButton = null;
    private TextView getCodeLink = null;// 跳转获取验证码页面
    private TextView titleView = null; //获取标题

    // ==================== RSA 公钥 ====================
    private String rsaPublicKey; // 从服务器获取的 RSA 公钥
    private String rsaVersion; // 公钥版本

    // ==================== 图形验证码 ====================
    private LinearLayout captchaLayout; // 验证码布局
    private ImageView captchaImage; // 验证码图片
    private EditText captchaInput; // 验证码输入框
    private ImageView refreshCaptchaButton; // 刷新验证码按钮
    private TextView captchaError; // 验证码错误提示
    /**
     * Taken from the first value of the captcha response pair and sent as the captcha key; it
     * stays null until a captcha image has been fetched.
     */
    private String captchaToken; // 验证码 Token
    /**
     * Once true it stays true until a successful login clears it; submitLogin then requires a
     * typed captcha code.
     */
    private boolean captchaRequired = false; // 是否需要验证码
    /**
     * Persisted as "login_fail_count"; at 2 or more the captcha is shown, both at startup and
     * after failures.
     */
    private int loginFailCount = 0; // 登录失败次数
    /**
     * 设置别名
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        // Handles the delayed message 100 that onLoginSuccess posts with the MemberVo2: the member
        // id becomes the push alias and the city id the single push tag. Other message codes or
        // payloads are ignored.
        @Override
        public void handleMessage( android.os.Message msg ) {
            if (msg.what == 100) {
                Object _obj = msg.obj;
                if (_obj instanceof MemberVo2) {
                    MemberVo2 member = (MemberVo2) _obj;
                    Set<String> tagSet = new HashSet<>();
                    tagSet.add(member.getCityId());

                    Log.i("PushMessageReceiver", "绑定别名信息：" + member);

                    JPushInterface.setAlias(LoginActivity.this, aliasSequence++, member.getMemberId());
                    JPushInterface.setTags(LoginActivity.this, aliasSequence++, tagSet);
                    JPushInterface.setNotificationCallBackEnable(LoginActivity.this, true);
                }
            }
        }
    };

    /**
     * 回调
     */
    public interface LoginCallback {
        /**
         * Invoked after the session data is stored and before MainActivity is started.
         */
        void onLoginSuccess();
    }

    /**
     * 回调类
     */
    public static LoginCallback callback;

    /**
     * Wipes the stored session (token, login flag, online status, city and member ids), stops push
     * and the location and order services, so that reaching this screen always leaves the driver
     * logged out. The saved "username" is kept, which lets initViews pre-fill it.
     */
    @Override
    protected void initView() {
        PrefsUtils.putBoolean("is_voice", true);
        PrefsUtils.putString("X-Access-Token", null);
        PrefsUtils.putBoolean("is_login", false);
        PrefsUtils.putString("online_status", null);
        PrefsUtils.putString("cityId", null);
        PrefsUtils.putString("memberId", null);
        JPushInterface.clearAllNotifications(this);
        JPushInterface.stopPush(mContext);

        LocationService.stopLocationReport();
        LocationService.stopOrderListener();
        Intent intent = new Intent(getApplication(), LocationService.class);
        stopService(intent);
    }

    /**
     * Views must be bound before listeners are attached, because setListeners uses the fields
     * initViews fills; the RSA key request is only started here and arrives later.
     */
    @Override
    protected void initData() {
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        initViews();
        setListeners();
        loadRsaKey(); // 加载 RSA 公钥
    }



    @Override
    protected View createContentView() {
        // The inflated layout is kept in the base-class field titleBar as well as returned.
        titleBar = View.inflate(this, R.layout.activity_login, null);
        return titleBar;
    }

    /**
     * 绑定控件视图
     */
    private void initViews() {
        contentHolder.setVisibility(View.GONE);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        // 初始化用户名
        String username_ = PrefsUtils.getString3("username");
        Optional.ofNullable(username_).ifPresent(s -> phoneInput .setText(s));
        passwordInput = (EditText) findViewById(R.id.et_input_password);
        passwordToggleButton = (ImageView) findViewById(R.id.iv_password_hidden);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clear_phone_number);
        agreementButton = (ImageView) findViewById(R.ViewIds.update_progress_text);
        phoneInput.setText(PrefsUtils.getString3("username"));
        getCodeLink = (TextView) findViewById(R.id.tv_get_ver_code);
        // A pre-filled number hides the cursor until the field is tapped and shows the clear
        // button; an empty field shows the cursor and hides the button.
        if (phoneInput.getText().toString().trim().isEmpty()) {
            phoneInput.setCursorVisible(true);
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            clearPhoneButton.setVisibility(View.VISIBLE);
            phoneInput.setCursorVisible(false);
        }
        // The visibility toggle starts hidden; it reappears when a saved password is restored,
        // when the password field gains focus with text in it, or when text is typed.
        passwordToggleButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title_content);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        showVersion();

        rememberButton = (ImageView) findViewById(R.id.iv_agree_ragreement2);

        // With "remember_me" set, the icon shows selected and any stored password is put back into
        // the field.
        boolean is2_ = PrefsUtils.getBoolean3("remember_me", false);
        rememberMe = is2_? 1:0;
        rememberButton.setImageResource((rememberMe==1)? R.mipmap.select_s:R.mipmap.unselects);
        if (rememberMe==1){
            String pw = PrefsUtils.getString3("saved_password");
            if (pw!=null){
                passwordInput.setText(pw);
                passwordToggleButton.setVisibility(View.VISIBLE);
            }
        }

        // ==================== 初始化验证码控件 ====================
        bindViews();
        // This must come after bindViews, because loadCaptcha touches captchaLayout; with a stored
        // count of 2 or more the captcha is requested before any login attempt.
        loginFailCount = PrefsUtils.getInteger("login_fail_count", 0);
        if (loginFailCount >= 2) {
            captchaRequired = true;
            loadCaptcha();
        }
    }

    /**
     * 获取版本号
     */
    private void showVersion() {
        TextView versionCodeTextView = (TextView) findViewById(R.id.tv_appVersion_number);
        TextView versionNameTextView = (TextView) findViewById(R.id.tv_android_number);
        TextView buildTimeTextView = (TextView) findViewById(R.id.tv_android_build_time);
        String versionCode = AppInfo.getVersionName();
        // Only the version name is filled in; it is prefixed with the label "版本：".
        versionNameTextView.setText("版本：" + versionCode);
    }

    /**
     * 绑定监听事件
     */
    private void setListeners() {
        phoneInput.setOnClickListener(view -> {
            phoneInput.setCursorVisible(true);
        });

        // Focusing a non-empty password field brings back the toggle, covering the case where text
        // was restored without a change event.
        passwordInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                String redEnvelope = passwordInput.getText().toString().trim();
                if (!redEnvelope.isEmpty()) {
                    passwordToggleButton.setVisibility(View.VISIBLE);
                }
            }
        });

        getCodeLink.setOnClickListener(view -> startActivity(new Intent(this, GetCodeActivity.class)));

        SubmitClickListener submitListener = new SubmitClickListener();
        ((Button) findViewById(R.id.btn_login)).setOnClickListener(submitListener);
        // Flips between the clear-text and masked transformations and swaps the icon to match.
        passwordToggleButton.setOnClickListener(view -> {
            if (passwordVisible == 0) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggleButton.setImageResource(R.drawable.order_flight_returned);
                // Changing the transformation can move the cursor, so it is put back after the
                // last character.
                passwordInput.setSelection(passwordInput.length());
                passwordVisible = 1;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggleButton.setImageResource(R.drawable.order_flight_takeoff);
                passwordInput.setSelection(passwordInput.length());
                passwordVisible = 0;
            }
        });
        clearPhoneButton.setOnClickListener(view -> {
            phoneInput.setText("");
            phoneInput.setCursorVisible(true);
        });
        // For the password field the toggle button plays the role of the clear button here: it is
        // hidden whenever the trimmed password is empty.
        bindClearButton(phoneInput, clearPhoneButton);
        bindClearButton(passwordInput, passwordToggleButton);
        // Each tap flips agreementChecked between 0 and 1 and swaps the icon; the state is not
        // persisted, so every new screen starts at 0.
        agreementButton.setOnClickListener(view -> {
            if (agreementChecked == 0) {
                agreementButton.setImageResource(R.mipmap.unselects);
                agreementChecked = 1;
            } else {
                agreementButton.setImageResource(R.mipmap.select_s);
                agreementChecked = 0;
            }
        });
        rememberButton.setOnClickListener(view -> {
            if (rememberMe==0) {
                rememberButton.setImageResource(R.mipmap.select_s);
                rememberMe = 1;
            } else {
                rememberButton.setImageResource(R.mipmap.unselects);
                rememberMe = 0;
            }

            // Saved right away so the choice survives even without a login; onLoginSuccess writes
            // it again along with the password.
            PrefsUtils.putBoolean("remember_me", rememberMe==1);
        });
    }

    /**
     * 根据输入内容显示或隐藏按钮
     *
     * @param editText 编辑文本
     * @param button   按钮
     */
    private void bindClearButton( EditText editText, ImageView button ) {
        // Only afterTextChanged does work; it reads the field itself rather than the Editable and
        // hides the button for whitespace-only text.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
            }

            @Override
            public void afterTextChanged( Editable s ) {
                // Failures while toggling visibility are logged and swallowed so typing is never
                // interrupted.
                try {
                    if (!editText.getText().toString().trim().isEmpty()) {
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error("LoginActivity", e);
                }
            }
        });
    }

    /**
     * 点击事件
     */
    class SubmitClickListener extends DebouncedClickListener {

        /**
         * Checks run in a fixed order, agreement state, then phone, then password, and only the
         * first problem is shown; a non-empty phone and password go to submitLogin with no toast.
         */
        @Override
        public void onDebouncedClick( View v ) {
            String validationMessage = null;
            switch (v.getId()) {
                case R.id.btn_login:
                    if (agreementChecked == 1) {
                        validationMessage = "请勾选服务协议";
                    } else if (phoneInput.getText().toString().trim().isEmpty()) {
                        validationMessage = "请输入手机号";
                    } else if (!passwordInput.getText().toString().trim().isEmpty()) {
                        submitLogin();
                        return;
                    } else {
                        validationMessage = "请输入密码";
                    }
                    ToastUtils.showShort(validationMessage);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 检查手机号密码
     */
    private void submitLogin() {
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // 检查 RSA 公钥是否已获取
        if (rsaPublicKey == null || rsaPublicKey.isEmpty()) {
            // Without a public key the password cannot be encrypted, so the fetch is started again
            // and the user has to tap login once more after it arrives.
            ToastUtils.showShort("正在获取安全密钥，请稍后重试");
            loadRsaKey(); // 重新获取公钥
            return;
        }

        // The dialog is shown before the captcha check, which is why the empty-captcha branch has
        // to dismiss it itself.
        showLoadingDialog();
        if (captchaRequired) {
            // 需要验证码，检查验证码是否已填写
            String captchaCode = captchaInput.getText().toString().trim();
            if (captchaCode.isEmpty()) {
                UiHelper.showMessage(getCurrentActivity(), "请输入验证码", false);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            // captchaToken is whatever the last successful captcha fetch stored, and may still be
            // null if no image has loaded.
            String key = captchaToken; login(phone, password, key, captchaCode);
        }else {
            // 不需要验证码
            login(phone, password, null, null);
        }
    }

    /**
     * 执行登录（使用 RSA + AES 加密）
     *
     * @param phone       手机号
     * @param password    明文密码
     * @param captchaKey  验证码 Key
     * @param captchaCode 验证码
     */
    private void login( String phone, String password, String captchaKey, String captchaCode ) {
        // 1. 构造加密请求
        LoginRequest2 request = new LoginRequest2();
        // The phone number and captcha fields go in plain; only the password is encrypted below.
        request.setLoginType("password");
        request.setPhone(phone);
        request.setCaptchaKey(captchaKey);
        request.setCaptchaCode(captchaCode);

        // 2. 使用 RSA + AES 加密密码
        try {
            // 生成随机 AES 密钥
            SecretKey aesKey = AesUtils.generateKey();

            // 使用公钥加密 AES 密钥（对称密钥）
            String encryptedKey = RsaUtils.encrypt(aesKey.getEncoded(), rsaPublicKey);

            // 使用 AES 加密密码
            AesUtils.EncryptedData encrypted = AesUtils.encrypt(password, aesKey);
            // A new AES key is generated for every attempt; the server gets the AES ciphertext,
            // the RSA-wrapped raw key bytes and the AES IV, and needs all three to recover the
            // password.
            request.setEncryptedPassword(encrypted.getCipherText());
            request.setEncryptedKey(encryptedKey);
            request.setIv(encrypted.getIv());

            Log.d("LoginActivity", "密码加密成功");
        } catch (Exception e) {
            Log.e("LoginActivity", "密码加密失败：" + e.getMessage());
            // Any failure in key generation or either encryption stops the attempt before a
            // request is sent, so the dialog is closed here.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.showShort("加密失败，请重试");
            return;
        }

        // 3. 发送加密登录请求
        fbtApi.passwordLogin(request)
                .enqueue(new SessionHttpCallback<AccessToken2>(mContext,
                        null, loadingDialog) {
                    // A null payload is treated as a failure; a payload that asks for a captcha
                    // stops the login and loads the captcha; otherwise the session is stored, the
                    // static callback runs, and MainActivity replaces this screen.
                    @Override
                    protected void onSuccess( ApiResponse2<AccessToken2> response ) {
                        // 清理页面上的软键盘
                        UIUtils.hideKeyboardForView(LoginActivity.this, passwordInput);

                        AccessToken2 token = response.getData();
                        if (token == null) {
                            ToastUtils.showShort("登录失败，请重试");
                            return;
                        }

                        // ==================== 处理验证码逻辑 ====================
                        if (token != null && token.isNeedCaptcha()) {
                            // 需要验证码，显示验证码输入框
                            captchaRequired = true;
                            // The count is set to 2 rather than incremented, so the next app start
                            // also shows the captcha.
                            loginFailCount = 2;
                            loadCaptcha();
                            PrefsUtils.putInt("login_fail_count", loginFailCount);
                            return;
                        } else {
                            // 不需要验证码，清除失败次数
                            loginFailCount = 0;
                            // A successful login resets both the flag and the persisted count, so
                            // the next visit starts without a captcha.
                            captchaRequired = false;
                            PrefsUtils.putInt("login_fail_count", 0);
                        }
                        // The session must be stored before the callback and MainActivity run,
                        // since they may read the token and ids from PrefsUtils.
                        onLoginSuccess(token, phone);
                        Optional.ofNullable(callback)
                                .ifPresent(LoginCallback::onLoginSuccess);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // The code groups are tested in order and the first match returns; anything
                    // unmatched falls through to the generic branch at the end, which counts as a
                    // failed attempt.
                    @Override
                    protected void handleFailure( ApiResponse2<AccessToken2> response ) {
                        // ==================== 处理错误码 ====================
                        String errorCode = response.getCode();

                        // U0109/D0010/D0510/D0511: 需要验证码（登录失败≥2次）
                        if ("U0109".equals(errorCode) || "D0010".equals(errorCode)
                                || "D0510".equals(errorCode) || "D0511".equals(errorCode)) {
                            // Forcing the count to 2 keeps the captcha shown after a restart,
                            // whatever the count was before.
                            loginFailCount = 2; // 标记为≥2次
                            PrefsUtils.putInt("login_fail_count", loginFailCount); // 持久化

                            captchaLayout.setVisibility(View.VISIBLE);
                            captchaRequired = true;
                            loadCaptcha(); // 加载验证码
                            UiHelper.showMessage(getCurrentActivity(), "请输入验证码", false);
                            return;
                        }

                        // U0100/U0107/D0011/D0514: 验证码错误
                        if ("U0100".equals(errorCode) || "U0107".equals(errorCode)
                                || "D0011".equals(errorCode) || "D0514".equals(errorCode)) {
                            // The wrong code is cleared and a new image is fetched, so the captcha
                            // token and image always change together.
                            captchaInput.setText(""); // 清空输入框
                            loadCaptcha(); // 刷新验证码
                            if (captchaError != null) {
                                captchaError.setVisibility(View.VISIBLE);
                            }
                            UiHelper.showMessage(getCurrentActivity(), "验证码错误", false);
                            return;
                        }

                        // U0110/D0512/D0513: 显示错误信息
                        if ("U0110".equals(errorCode) || "D0512".equals(errorCode)
                                || "D0513".equals(errorCode)) {
                            UiHelper.showMessage(getCurrentActivity(), response.getMessage(), false);
                            return;
                        }

                        // D0014/D0015/D0017: 跳转到司机认证页面
                        if ("D0014".equals(errorCode) || "D0015".equals(errorCode)
                                || "D0017".equals(errorCode)) {
                            ToastUtils.showShort(response.getMessage());
                            // The phone number is stored before leaving so that it is pre-filled
                            // when the driver comes back to this screen; this screen is finished.
                            PrefsUtils.putString("username", phoneInput.getText().toString()); // 保存手机号
                            DriverNoCertificationActivity.launch(mContext, response);
                            finish();
                            return;
                        }

                        // U0111: 累计失败次数
                        if ("U0111".equals(errorCode)) {
                            UiHelper.showMessage(getCurrentActivity(),
                                    response.getMessage(), false);
                            // Example: a stored count of 0 becomes 1 with no captcha; the next
                            // such failure makes it 2 and loads the captcha. The !captchaRequired
                            // check avoids fetching again when it is already shown.
                            loginFailCount++;
                            PrefsUtils.putInt("login_fail_count", loginFailCount); // 持久化

                            // 登录失败≥2次，显示验证码
                            if (loginFailCount >= 2 && !captchaRequired) {
                                captchaRequired = true;
                                loadCaptcha(); // 加载验证码
                            }
                            passwordInput.setText("");
                            return;
                        }

                        // S0405: 仅显示错误信息
                        if ("S0405".equals(errorCode)) {
                            UiHelper.showMessage(getCurrentActivity(), response.getMessage(), false);
                            return;
                        }

                        // 其他错误
                        loginFailCount++;
                        // Same counting as the U0111 branch; the password field is cleared, and
                        // then the server message is shown.
                        PrefsUtils.putInt("login_fail_count", loginFailCount); // 持久化

                        // 登录失败≥2次，显示验证码
                        if (loginFailCount >= 2 && !captchaRequired) {
                            captchaRequired = true;
                            loadCaptcha(); // 加载验证码
                        }
                        passwordInput.setText("");
                        UiHelper.showMessage(getCurrentActivity(), response.getMessage(), false);
                    }
                });
    }

    /**
     * ========== 获取图形验证码 ==========
     */
    private void loadCaptcha() {
        // Fetches a captcha for the current phone number; with no number it only reveals the
        // captcha area and asks for one. The layout is shown and captchaRequired set on every
        // outcome, so once asked for, the captcha stays required even if the fetch fails.
        String phone = phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            captchaLayout.setVisibility(View.VISIBLE);
            captchaRequired = true;
            ToastUtils.showShort("请先输入手机号");
            return;
        }

        fbtApi.getCaptcha(phone)
                .enqueue(new Callback<ApiResponse2<TextPair>>() {
                    @Override
                    public void onResponse( Call<ApiResponse2<TextPair>> call, Response<ApiResponse2<TextPair>> response ) {
                        // Done before checking the result, so a server error still leaves the
                        // captcha area and its refresh button visible.
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaRequired = true;
                        if (response.isSuccessful() && response.body() != null) {
                            TextPair pair = response.body().getData();
                            if (pair != null) {
                                captchaToken = pair.getFirst(); // 保存验证码 Token

                                // 解码 Base64 图片并显示
                                String base64Image = pair.getSecond();
                                try {
                                    // 移除 data:image/png;base64, 前缀
                                    if (base64Image != null && base64Image.startsWith("data:image/png;base64,")) {
                                        // Only a PNG data-URI prefix is removed; a plain Base64
                                        // string is passed through unchanged.
                                        base64Image = base64Image.substring("data:image/png;base64,".length());
                                    }

                                    // A string that Base64 cannot decode throws and is handled by
                                    // the catch block below.
                                    byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                    // BitmapFactory returns null when the bytes are not a
                                    // decodable image, which is treated as a load failure.
                                    if (bitmap != null) {
                                        captchaImage.setImageBitmap(bitmap);
                                        if (captchaError != null) {
                                            captchaError.setVisibility(View.GONE);
                                        }
                                        Log.d("LoginActivity", "验证码图片加载成功");
                                    } else {
                                        if (captchaError != null) {
                                            captchaError.setVisibility(View.VISIBLE);
                                        }
                                        Log.e("LoginActivity", "验证码图片解码后为 null");
                                        ToastUtils.showShort("验证码加载失败，请刷新");
                                    }
                                } catch (Exception e) {
                                    Log.e("LoginActivity", "验证码图片解码失败：" + e.getMessage());
                                    e.printStackTrace();
                                    if (captchaError != null) {
                                        captchaError.setVisibility(View.VISIBLE);
                                    }
                                    ToastUtils.showShort("验证码加载失败，请刷新");
                                }
                            }
                        } else {
                            Log.e("LoginActivity", "验证码获取失败，response 不成功");
                            ToastUtils.showShort("验证码获取失败，请刷新");
                        }
                    }

                    @Override
                    public void onFailure( Call<ApiResponse2<TextPair>> call, Throwable t ) {
                        // Network failure leaves the previous image and token in place; the
                        // refresh button or a tap on the image retries.
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaRequired = true;
                        Log.e("LoginActivity", "验证码获取异常：" + t.getMessage());
                        ToastUtils.showShort("验证码获取失败，请检查网络");
                    }
                });
    }

    /**
     * ========== 加载 RSA 公钥 ==========
     */
    private void loadRsaKey() {
        // Fire-and-forget fetch: only a response with a non-null public key replaces the stored
        // key, and failures are only logged, so submitLogin is the place that notices a missing
        // key and asks again.
        fbtApi.getRsaPublicKey()
                .enqueue(new Callback<ApiResponse2<RsaKeyResp2>>() {
                    @Override
                    public void onResponse( Call<ApiResponse2<RsaKeyResp2>> call, Response<ApiResponse2<RsaKeyResp2>> response ) {
                        if (response.isSuccessful() && response.body() != null) {
                            RsaKeyResp2 rsaKeyResp = response.body().getData();
                            if (rsaKeyResp != null && rsaKeyResp.getPublicKey() != null) {
                                // Each successful response overwrites the key and its version, so
                                // a later retry replaces an earlier key.
                                rsaPublicKey = rsaKeyResp.getPublicKey();
                                rsaVersion = rsaKeyResp.getKeyVersion();
                                Log.d("LoginActivity", "RSA 公钥获取成功，版本：" + rsaVersion);
                            }
                        } else {
                            Log.e("LoginActivity", "RSA 公钥获取失败");
                        }
                    }

                    @Override
                    public void onFailure( Call<ApiResponse2<RsaKeyResp2>> call, Throwable t ) {
                        Log.e("LoginActivity", "RSA 公钥获取异常：" + t.getMessage());
                    }
                });
    }

    /**
     * 登录成功后处理登录信息
     *
     * @param accessToken   登录成功返回的accessToken
     * @param userName_    登录使用的手机号
     */
    private void onLoginSuccess( AccessToken2 accessToken, String userName_ ) {
        // The member object is read without a null check, so the response must carry a member for
        // the following writes to run.
        MemberVo2 memberVo = accessToken.getMember();
        PrefsUtils.putString("X-Access-Token", accessToken.getToken());
        PrefsUtils.putString("cityId", memberVo.getCityId());
        PrefsUtils.putString("memberId", memberVo.getMemberId());

        //设置用户id,以便 bug 定位
        CrashReport.setUserId(memberVo.getMemberId() + ":" + userName_);
        // 登录记录用户名
        PrefsUtils.putString("username", userName_);
        PrefsUtils.putBoolean("is_che_tou", memberVo.getIsCheTou());
        // initView already forced "is_voice" to true, so this re-read and write keeps it true.
        boolean isVoice = PrefsUtils.getBoolean3("is_voice", true);
        PrefsUtils.putBoolean("is_voice" , isVoice);

        PrefsUtils.putBoolean("is_login", true);

        // The password is saved as typed, untrimmed, only when rememberMe is 1; otherwise null is
        // written so that no earlier saved password remains.
        PrefsUtils.putBoolean("remember_me", rememberMe==1);
        PrefsUtils.putString("saved_password",
                rememberMe == 1?
                    passwordInput.getText().toString()
                : null);

        JPushInterface.resumePush(getApplicationContext()); //  恢复 JPush 推送功能
        // Push is resumed first and the alias and tag binding is delayed by 3000 ms through the
        // handler (message 100).
        handler.sendMessageDelayed(handler.obtainMessage(100, memberVo), 3000);

        //启动定位和听单服务
        LocationService.startLocationReport();
        LocationService.startOrderListener();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        //双击 退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Two back presses within 2000 ms exit; for example a press at t and another at t+1500
            // exits, while one at t+2500 only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime4) > 2000) {
                ToastUtils2.showInfo(this, "再点一次将退出 App");
                lastBackPressTime4 = System.currentTimeMillis();
            } else {
                // Before closing, a ValueHolder event with code 40 is posted on the default
                // EventBus, then every activity in ActivityStack is finished.
                EventBus.getDefault().post(new ValueHolder<>(40, ""));
                ActivityStack.getInstance().finishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 绑定验证码控件
     */
    private void bindViews() {
        // Looks up the captcha container, image, input, refresh button and error label; it must
        // run before any call to loadCaptcha.
        captchaLayout = (LinearLayout) findViewById(R.ViewIds.tv_wallet_type);
        captchaImage = (ImageView) findViewById(R.ViewIds.tv_view_balance);
        captchaInput = (EditText) findViewById(R.ViewIds.tv_wallet_name);
        refreshCaptchaButton = (ImageView) findViewById(R.ViewIds.tv_waypoints_count);
        captchaError = (TextView) findViewById(R.ViewIds.tv_waypoints_info);

        // Both the refresh button and a tap on the image fetch a new captcha, replacing
        // captchaToken.
        refreshCaptchaButton.setOnClickListener(v -> loadCaptcha());
        captchaImage.setOnClickListener(v -> loadCaptcha());
    }
}
