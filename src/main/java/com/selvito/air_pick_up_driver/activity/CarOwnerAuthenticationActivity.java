/*
 * Shows the car owner's six verification photos and a tappable support phone number. The photos
 * are the two sides of the driver's licence, the two sides of the vehicle licence, and the front
 * and rear of the car. initData fires two independent requests: the "carowner" document request
 * fills the image views through Glide, and the app-config request stores the service phone used by
 * the dial handler. The replies may arrive in either order, since neither one depends on the
 * other.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.l;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.ResponseHttpCallback;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.AppConfig2;
import com.selvito.air_pick_up_driver.model.AppQuery2;
import com.selvito.air_pick_up_driver.model.DocumentResponse;

/**
 * 车主认证
 */

public class CarOwnerAuthenticationActivity extends ZMBase_Activity {

    @BindView(R.id.iv_driver_license_positive)
    ImageView         iv_driver_license_positive;
    @BindView(R.id.iv_driver_license_reverse_side)
    ImageView         iv_driver_license_reverse_side;
    @BindView(R.id.iv_driving_license_positive)
    ImageView         iv_driving_license_positive;
    @BindView(R.id.iv_driving_license_reverse_side)
    ImageView         iv_driving_license_reverse_side;
    @BindView(R.id.iv_car_positive)
    ImageView         iv_car_positive;
    @BindView(R.id.iv_car_reverse_side)
    ImageView         iv_car_reverse_side;
    @BindView(R.id.tv_call_phone)
    TextView          tv_call_phone;

    /**
     * Stays empty until the config reply arrives, so tapping the phone label does nothing before
     * then.
     */
    private String phoneNumber = "";

    @Override
    protected void initView() {
        // Binds against titleBar, which createContentView sets to the inflated layout root, so the
        // views exist only after that inflation.
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("车主认证");
        tv_call_phone.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            if (!TextUtils.isEmpty(phoneNumber))
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        });
        loadLicensePhotos();
        loadOwnerInfo();
    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_car_owner_authentication, null);
    }

    private void loadOwnerInfo() {
        // Only the service phone is taken from the config reply.
        fbtApi.getAppConfig(AppQuery2.buildDefaultQuery())
                .a(new SessionHttpCallback<AppConfig2>(this, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<AppConfig2> response) {
                        AppConfig2 appConfig2 = response.getData();
                        phoneNumber = appConfig2.getServicePhone();
                    }
                });
    }

    private void loadLicensePhotos() {
        fbtApi.getDocuments("carowner")
                .a(new ResponseHttpCallback<DocumentResponse>(this, null, null) {
                    @Override
                    public void onSuccess(l<DocumentResponse> response) {
                        // All three levels are checked before any image loads, so a missing reply,
                        // body or data object skips every photo rather than only some of them.
                        if (response != null && response.a() != null && response.a().data != null) {
                            DocumentResponse body = response.a();
                            if (body.data == null) return;
                            // Each photo goes into its own view with R.mipmap.jd_people_3 passed
                            // to W. The same three-line block repeats for all six views, so adding
                            // a photo means adding one more block.
                            RequestBuilder<?> load = Glide.with(mContext).load(body.data.driverLicenseHomepage).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_driver_license_positive);

                            load = Glide.with(mContext).load(body.data.driverLicenseSubpage).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_driver_license_reverse_side);

                            load = Glide.with(mContext).load(body.data.drivingLicenseHomepage).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_driving_license_positive);

                            load = Glide.with(mContext).load(body.data.drivingLicenseSubpage).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_driving_license_reverse_side);

                            // The last two slots hold the car's front and rear photos.
                            load = Glide.with(mContext).load(body.data.carFront).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_car_positive);

                            load = Glide.with(mContext).load(body.data.carAfter).d();
                            load = load.W(R.mipmap.jd_people_3);
                            load.into(iv_car_reverse_side);
                        }
                    }
                });
    }

}
