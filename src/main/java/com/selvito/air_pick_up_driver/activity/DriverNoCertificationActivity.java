/*
 * Shows the driver's certification state from a login response passed in the Intent, and offers
 * certification or logout. initView reads the serialized ApiResponse2 stored under DATA_SIGN.
 * initData binds the views, sets up the title bar and calls showCertificationState, which keeps
 * the token and picks one of three layouts by response code. The submit button opens a web view at
 * the certificate URL with that token appended, and the right title text opens a logout
 * confirmation.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.ApiUrls;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.auth.AccessToken2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;

/**
 * 未认证/审核中界面
 */
public class DriverNoCertificationActivity extends ZMBase_Activity {

    /**
     * "LoginResp"
     */
    public static final String DATA_SIGN = "LoginResp";

    @BindView(R.id.tv_certification_title)
    TextView mTvCertificationTitle;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_payout_settlementTime_layout)
    Button mBtnSubmit;
    @BindView(R.id.ll_no_certification)
    LinearLayout mLlNoCertification;
    @BindView(R.id.ll_under_review)
    LinearLayout mLlUnderReview;

    /**
     * Null when the extra is absent. showCertificationState then returns without changing any
     * view.
     */
    private ApiResponse2<AccessToken2> loginResponse = null;

    private void showLogoutDialog(View view){
        // On confirmation, the logout request is enqueued and the login flags and access token are
        // reset locally without waiting for the reply. LoginActivity then starts with
        // FLAG_ACTIVITY_CLEAR_TASK.
        new ConfirmPopup(mContext, "您确定要退出登录", () -> {
            fbtApi.logout().enqueue(new DriverNoCertCallback(this));
            PrefsUtils.putBoolean("is_voice",false);
            PrefsUtils.putString("X-Access-Token","");
            PrefsUtils.putBoolean("is_login",false);
            PrefsUtils.putBoolean("is_online",false);
            Intent intent = new Intent(mContext, LoginActivity.class);
            // 清空之前的任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }).showAtLocation(view, Gravity.CENTER, 0, -100);
    }
    /**
     * Filled only from non-null response data, inside showCertificationState.
     */
    private String  token = null;

    /**
     * 根据登录返回码显示认证状态
     */
    private void showCertificationState() {
        if(loginResponse==null) return;
        if(loginResponse.getData()!=null) token=loginResponse.getData().getToken();
        String code = loginResponse.getCode();
        // D0014 shows the under-review layout. D0015 shows the rejection layout with its reason.
        // Every other code, including null, shows the not-yet-certified layout with the reason
        // hidden.
        if ("D0014".equals(code)) {
            mLlUnderReview.setVisibility(View.VISIBLE);
            mLlNoCertification.setVisibility(View.GONE);
        } else {
            if ("D0015".equals(code)) {
                mLlUnderReview.setVisibility(View.GONE);
                mLlNoCertification.setVisibility(View.VISIBLE);
                mTvReason.setVisibility(View.VISIBLE);
                // With no limit reason, mTvReason stays visible and keeps its layout text.
                if(loginResponse.getData()!=null&&loginResponse.getData().getLimitReason()!=null){
                    mTvReason.setText(loginResponse.getData().getLimitReason());
                }
                mBtnSubmit.setText("去修改");
                mTvCertificationTitle.setText("您的车主认证审核未通过请及时查看原因，再次申请");
            } else {
                mLlUnderReview.setVisibility(View.GONE);
                mLlNoCertification.setVisibility(View.VISIBLE);
                mTvReason.setVisibility(View.GONE);
                mBtnSubmit.setText("去认证");
                mTvCertificationTitle.setText("您已注蓝海出行司机,请完成车主认证即可马上接单了");
            }
        }
    }

    public static void launch(Context context, ApiResponse2<AccessToken2> loginResponse) {
        Intent intent = new Intent(context, DriverNoCertificationActivity.class);
        // Stored as a Serializable extra, so everything inside the response must serialize for the
        // Intent to be delivered.
        intent.putExtra(DATA_SIGN, loginResponse);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

        // Unchecked cast: the extra carries no generic type, so data of another type would fail
        // only later, when getData is read.
        loginResponse = (ApiResponse2<AccessToken2>) getIntent().getSerializableExtra(DATA_SIGN);
    }

    @Override
    protected void initData() {
        ButterKnife.bind(this);
        titleText.setText("云途司机端");
        rightText.setText("退出登录");
        rightText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        showCertificationState();
        rightText.setOnClickListener(this::showLogoutDialog);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this,R.layout.activity_driver_no_certification,null);
    }

    @OnClick(2131362891)
    public void onViewClicked() {
        // Uses the token set by showCertificationState, so initData must have run first for the
        // token to be set.
        CommonWebViewActivity.launch(mContext, ApiUrls.certificateUrl+token, "司机认证");
    }
}
