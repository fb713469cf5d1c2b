/*
 * Shows a driver whose login did not pass certification either an under-review panel or a prompt
 * to certify, chosen from the code of the login response passed in the intent. initViews reads
 * that response, and initData binds the views, sets up the title bar and calls
 * updateCertificationView. The submit button opens the certification web page with the response's
 * token. The title bar's right text offers logout, which signs out on the server, clears the
 * stored login flags and returns to LoginActivity.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.base_tools.ServerUrls;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.login.AccessToken;

public class DriverNoCertificationActivity extends ZMBase_Activity {

    @BindView(R.id.tv_certification_title)
    TextView mTvCertificationTitle;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.ll_no_certification)
    LinearLayout mLlNoCertification;
    @BindView(R.id.ll_under_review)
    LinearLayout mLlUnderReview;
    /**
     * Intent extra key under which launch stores the login response and initViews reads it back.
     */
    public static final String DATA_SIGN = "LoginResp";

    private BaseEntityV1<AccessToken> loginResp = null;

    /**
     * Filled by updateCertificationView. It stays null when the response has no data.
     */
    private String token = null;

    //显示退出登录dialog
    private void showLogoutDialog(View parentView) {
        // Runs only after the user confirms. signOut is enqueued but not awaited, so local state
        // is cleared and the screen closes whatever the server answers.
        TipPopup tipPopup = new TipPopup(mContext, "您确定要退出登录", () -> {
            fbtApi
                    .signOut()
                    .enqueue(new DriverNoCertCallback(this));
            SpUtils.putBoolean("is_voice", false);
            SpUtils.putString("X-Access-Token", "");
            SpUtils.putBoolean("is_login", false);
            SpUtils.putBoolean("is_online", false);
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            DriverNoCertificationActivity.this.finish();
        });
        // The popup is centered and shifted 100 up from the middle.
        tipPopup.showAtLocation(parentView, Gravity.CENTER, 0, -100);
    }

    private void updateCertificationView() {
        if (loginResp == null) {
            return;
        }
        token = loginResp.getData() != null ? loginResp.getData().getToken() : null;
        String code = loginResp.getCode();
        // D0014 shows the under-review panel. D0015 shows the rejection title, the limit reason
        // when there is one, and a 去修改 button. Any other code, including null, shows the plain
        // certify prompt with the reason hidden.
        if ("D0014".equals(code)) {
            mLlUnderReview.setVisibility(View.VISIBLE);
            mLlNoCertification.setVisibility(View.GONE);
        } else if ("D0015".equals(code)) {
            mLlUnderReview.setVisibility(View.GONE);
            mLlNoCertification.setVisibility(View.VISIBLE);
            mTvReason.setVisibility(View.VISIBLE);
            if (loginResp.getData() != null && loginResp.getData().getLimitReason() != null) {
                mTvReason.setText(loginResp.getData().getLimitReason());
            }
            mBtnSubmit.setText("去修改");
            mTvCertificationTitle.setText("您的车主认证审核未通过请及时查看原因，再次申请");
        } else {
            mLlUnderReview.setVisibility(View.GONE);
            mLlNoCertification.setVisibility(View.VISIBLE);
            mTvReason.setVisibility(View.GONE);
            mBtnSubmit.setText("去认证");
            mTvCertificationTitle.setText("您已注示例出行司机,请完成车主认证即可马上接单了");
        }
    }

    public static void launch(Context context, BaseEntityV1<AccessToken> loginResp) {
        Intent intent = new Intent(context, DriverNoCertificationActivity.class);
        intent.putExtra(DATA_SIGN, loginResp);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The extra must have been put as a Serializable. If it is absent, loginResp stays null
        // and updateCertificationView changes nothing.
        loginResp = (BaseEntityV1<AccessToken>) getIntent().getSerializableExtra(DATA_SIGN);
    }

    @Override
    protected void initData() {
        // Views are bound here, so the call to updateCertificationView must stay after this line.
        ButterKnife.bind(this);
        titleText.setText("演示平台司机端");
        rightOperationText.setText("退出登录");
        rightOperationText.setVisibility(View.VISIBLE);
        backButtonLayout.setVisibility(View.GONE);
        updateCertificationView();
        rightOperationText.setOnClickListener(this::showLogoutDialog);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_driver_no_certification, null);
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // A null token is concatenated as the text null.
        CommonWebViewActivity.launch(mContext, ServerUrls.certificateUrl + token, "司机认证");
    }
}
