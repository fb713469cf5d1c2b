/*
 * Shows the driver's two identity-card images. initData asks fbtApi for the document info under
 * the key "idcar", and the callback loads the front and back image URLs with Glide into the two
 * bound ImageViews. createContentView inflates the layout and keeps it in rootView, and initData
 * binds the ButterKnife fields against that root.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import http.HttpResponse;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.ResponseHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.model.DocumentResponse;

public class RealNameAuthenticationActivity extends ZMBase_Activity {

    @BindView(R.id.iv_positive)
    ImageView iv_positive;
    @BindView(R.id.iv_reverse_side)
    ImageView iv_reverse_side;
    private  View  rootView=null;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        titleText.setText("实名认证");
        // rootView is assigned only in createContentView, so this binding depends on that method
        // having run before initData.
        ButterKnife.bind(this, rootView);
        loadIdCardImages();
    }

    private void loadIdCardImages(){

        fbtApi.getDocumentInfo( "idcar").enqueue(new ResponseHttpCallback<DocumentResponse>(this, null, null) {

            @Override
            public void onSuccess(HttpResponse<DocumentResponse> response) {
                // If the response, its body or its data is null, the callback returns without
                // touching either image view.
                if (response==null||response.body()==null||response.body().data==null) return;
                DocumentResponse response1 = response.body();
                Glide.with(mContext).
                        load(response1.data.idCardHomepage).d()
                        .W(R.mipmap.jd_people_3)
                        .into(iv_positive);

                Glide.with(mContext).
                        load(response1.data.idCardSubpage).d()
                        .W(R.mipmap.jd_people_3)
                        .into(iv_reverse_side);
            }

        });
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, R.layout.activity_real_name_authentication, null);
        return rootView;
    }
}
