/*
 * Shows the driver's profile and opens related screens from its rows. createContentView keeps the
 * inflated root, and initData binds the annotated views against it, wires each row to this
 * activity's onClick, and then requests the profile from fbtApi. The response fills the head image
 * and the text fields and stores one flag through SpUtils. The rows for wyc authentication, name
 * and authentication start other activities; phone, city, company and head portrait only show a
 * toast.
 */
package com.pelvofen.netcar.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ProfileInfo;

/**
 * 我的资料
 */
public class MyDataActivity extends ZMBase_Activity implements View.OnClickListener {
    @BindView(R.id.rl_wyc_auth)
    RelativeLayout rl_wyc_auth;

    @BindView(R.id.rl_name)
    RelativeLayout rl_name;

    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;

    @BindView(R.id.rl_city)
    RelativeLayout rl_city;

    @BindView(R.id.rl_company)
    RelativeLayout rl_company;

    @BindView(R.id.rl_authentication)
    RelativeLayout rl_authentication;

    @BindView(R.id.rl_head_portrait)
    RelativeLayout rl_head_portrait;

    @BindView(R.id.iv_head)
    CircleImageView iv_head;

    @BindView(R.id.tv_driver_name)
    TextView tv_driver_name;

    @BindView(R.id.tv_driver_phone)
    TextView tv_driver_phone;

    @BindView(R.id.driver_city)
    TextView driver_city;

    @BindView(R.id.tv_driver_company)
    TextView tv_driver_company;

    @BindView(R.id.tv_driver_authentication)
    TextView tv_driver_authentication;

    /**
     * Set in createContentView and used by ButterKnife.bind in initData, so the bound fields stay
     * null until initData has run.
     */
    private View rootView = null;

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, R.layout.activity_my_data, null);
        return rootView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        titleText.setText("我的资料");
        ButterKnife.bind(this, rootView);
        // The rows are wired here by hand rather than by the binding class, so a row left out of
        // this list never reaches onClick.
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_head_portrait.setOnClickListener(this);
        rl_wyc_auth.setOnClickListener(this);

        // Runs after binding and listener setup so that the response callback can write into the
        // bound views.
        loadProfile();
    }

    private void loadProfile() {
        fbtApi.getProfile().enqueue(new EntityHttpCallback<ProfileInfo>(this, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<ProfileInfo> resp) {
                // An empty or null head picture URL skips Glide and leaves iv_head showing
                // whatever it showed before.
                if (!TextUtils.isEmpty(resp.getData().getHeadPic())) {
                    Glide.with(MyDataActivity.this.mContext).load(resp.getData().getHeadPic()).into(iv_head);
                }

                // A null isCheTou leaves any previously stored is_che_tou value untouched rather
                // than overwriting it.
                if (resp.getData().getIsCheTou() != null) {
                    SpUtils.putBoolean("is_che_tou", resp.getData().getIsCheTou());
                }

                ProfileInfo profileInfo = resp.getData();

                tv_driver_name.setText(profileInfo.getName());
                tv_driver_phone.setText(profileInfo.getPhone());
                driver_city.setText(profileInfo.getCity());
                tv_driver_company.setText(profileInfo.getCompany());
                // The authentication row shows the car number from the profile.
                tv_driver_authentication.setText(profileInfo.getCarNo());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases that open a screen set intent and break; all others, default included, return
        // early, so startActivity only ever gets a non-null intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_wyc_auth:
                intent = new Intent(this, NetCarAuthenticationActivity.class);
                break;
            case R.id.rl_name:
                intent = new Intent(this, RealNameAuthenticationActivity.class);
                break;
            case R.id.rl_phone:
                ToastUtils.showShort("暂不支持更换手机号");
                return;
            case R.id.rl_city:
                ToastUtils.showShort("暂不支持更换服务城市");
                return;
            case R.id.rl_company:
                ToastUtils.showShort("暂不支持更换公司");
                return;
            case R.id.rl_authentication:
                intent = new Intent(this, CarOwnerAuthenticationActivity.class);
                break;
            case R.id.rl_head_portrait:
                ToastUtils.showShort("暂不支持更换头像");
                return;
            default:
                return;
        }

        startActivity(intent);
    }
}
