/*
 * Shows the driver's two stored ID card images. createContentView inflates the layout into
 * rootView, and initData sets the title, binds the two image fields to that view with ButterKnife
 * and requests the certification info. The response's two image addresses are then loaded into the
 * views.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.RawHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.resp.DriverAuthenticationResp;

public class RealNameAuthenticationActivity extends ZMBase_Activity {
    //region BindView
    @BindView(R.id.iv_positive)
    ImageView iv_positive;
    @BindView(R.id.iv_reverse_side)
    ImageView iv_reverse_side;
    //endregion
    //region 定义
    private View rootView = null;
    //endregion

    @Override
    protected void initViews() {

    }

    /**
     * ButterKnife.bind needs rootView, which is null until createContentView has inflated the
     * layout.
     */
    @Override
    protected void initData() {
        //region 初始化基础类
        titleText.setText("实名认证");
        //endregion
        //region 将rootView注入
        ButterKnife.bind(this, rootView);
        //endregion

        loadIdCardImages();
    }

    private void loadIdCardImages() {
        // The "idcar" argument is passed to getCertificationInfo as it stands.
        fbtApi.getCertificationInfo("idcar").enqueue(new RawHttpCallback<DriverAuthenticationResp>(this, null, null) {
            @Override
            public void onSuccess2(Response<DriverAuthenticationResp> response) {
                // A missing response, body or data leaves the views unloaded.
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                DriverAuthenticationResp authResp = response.body();
                // Each image is center-cropped, and the placeholder stays visible until the load
                // finishes.
                Glide.with(RealNameAuthenticationActivity.this.mContext)
                        .load(authResp.data.idCardHomepage)
                        .centerCrop()
                        .placeholder(R.mipmap.jd_people_3)
                        .into(RealNameAuthenticationActivity.this.iv_positive);
                Glide.with(RealNameAuthenticationActivity.this.mContext)
                        .load(authResp.data.idCardSubpage)
                        .centerCrop()
                        .placeholder(R.mipmap.jd_people_3)
                        .into(RealNameAuthenticationActivity.this.iv_reverse_side);
            }
        });
    }

    @Override
    protected View createContentView() {
        // Kept in a field so initData can bind the image views against it.
        rootView = View.inflate(this, R.layout.activity_real_name_authentication, null);
        return rootView;
    }

}
