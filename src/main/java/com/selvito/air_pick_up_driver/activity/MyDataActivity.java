/*
 * Shows the driver's profile. After the layout is inflated and bound, it attaches one shared click
 * listener to seven rows and requests the driver info. The response fills the avatar, name, phone,
 * city, company and car number, and a flag from it is saved to preferences. Taps on the name,
 * vehicle and online car-hailing rows open other activities; the avatar, phone, city and company
 * rows only show a "not supported" toast.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.ProfileInfo2;

/*个人资料 */

public class MyDataActivity extends ZMBase_Activity implements View.OnClickListener {

    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.rl_head_portrait)
    RelativeLayout rl_head_portrait;
    @BindView(R.id.rl_company)
    RelativeLayout rl_company;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.rl_city)
    RelativeLayout rl_city;
    @BindView(R.id.rl_wyc_auth)
    RelativeLayout rl_wyc_auth;
    @BindView(R.id.tv_driver_name)
    TextView tv_driver_name;
    @BindView(R.id.tv_driver_phone)
    TextView tv_driver_phone;
    @BindView(R.id.tv_driver_company)
    TextView tv_driver_company;

    @BindView(R.id.rl_authentication)
    RelativeLayout rl_authentication;

    @BindView(R.id.tv_driver_authentication)
    TextView tv_driver_authentication;

    @BindView(R.id.driver_city)
    TextView driver_city;
    /**
     * Holds the layout inflated in createContentView so initData can bind against it.
     */
    private View rootView = null;

    @Override
    protected void initView() {

    }

    /**
     * 加载司机资料
     */
    private void loadDriverInfo(){
        // Runs asynchronously; the views are filled only in onSuccess, so until then they show
        // what the layout defines.
        fbtApi.getDriverInfo().subscribe(new SessionHttpCallback<ProfileInfo2>(this, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<ProfileInfo2> apiResponse2) {
                //司机基本资料
                if(!TextUtils.isEmpty(apiResponse2.getData().getHeadPic())){
                    Glide.with(mContext).load(apiResponse2.getData().getHeadPic()).into(iv_head);
                }
                // Only a non-null flag is written, so a missing value leaves the previously stored
                // one in place.
                if(apiResponse2.getData().getIsCheTou()!=null)
                    PrefsUtils.putBoolean("is_che_tou", apiResponse2.getData().getIsCheTou());

                ProfileInfo2 profileInfo2 = apiResponse2.getData();
                tv_driver_name.setText(profileInfo2.getName());
                tv_driver_phone.setText(profileInfo2.getPhone());
                driver_city.setText(profileInfo2.getCity());
                tv_driver_company.setText(profileInfo2.getCompany());
                // The authentication row displays the car number.
                tv_driver_authentication.setText(profileInfo2.getCarNo());

            }
        });
    }
    @Override
    protected void initData() {
        titleText.setText("我的资料");
        // Binding happens here, not in initView, so the bound fields are null until this line; the
        // listener setup below must come after it.
        ButterKnife.bind(this, rootView);

        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_head_portrait.setOnClickListener(this);
        rl_wyc_auth.setOnClickListener(this);
        // Requested on each run of initData, after the listeners are in place.
        loadDriverInfo();
    }

    @Override
    protected View createContentView() {
        return rootView = View.inflate(this, R.layout.activity_my_data, null);
    }

    @Override
    public void onClick(View view) {
        // break and return act the same here because nothing follows the switch; an id without a
        // case does nothing.
        switch (view.getId()) {
            case R.id.rl_head_portrait: //换头像
                ToastUtils.showShort("暂不支持更换头像");
                break;
            case R.id.rl_name: //姓名

                startActivity(new Intent(this, RealNameAuthenticationActivity.class));
                break;
            case R.id.rl_phone: //手机号
                ToastUtils.showShort("暂不支持更换手机号");
                return;
            case R.id.rl_city: //更换城市
                ToastUtils.showShort("暂不支持更换服务城市");
                return;
            case R.id.rl_company: //公司
                ToastUtils.showShort("暂不支持更换公司");
                return;

            case R.id.rl_authentication: //车主资料 车辆资质证明
                startActivity(new Intent(this, CarOwnerAuthenticationActivity.class));
                break;

            case R.id.rl_wyc_auth:  //网约车认证
                startActivity(new Intent(this, NetCarAuthenticationActivity.class));
                break;

        }
    }
}
