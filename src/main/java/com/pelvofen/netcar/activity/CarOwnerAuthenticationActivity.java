/*
 * Shows the images the car owner submitted for certification and lets the user dial a service
 * phone number. initData starts two independent asynchronous requests. The "carowner"
 * certification info supplies six image URLs, which Glide loads into the bound ImageViews. The app
 * config supplies servicePhone, which the call view reads when it is tapped. Views are bound
 * against titleBar, which createContentView assigns to the inflated layout, so the base class has
 * to call createContentView before initViews.
 */
package com.pelvofen.netcar.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.api.RawHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.AppConfig;
import com.pelvofen.netcar.resp.AppQuery;
import com.pelvofen.netcar.resp.DriverAuthenticationResp;

public class CarOwnerAuthenticationActivity extends ZMBase_Activity {
    /**
     * Starts out empty and is filled only when getAppConfig succeeds, so taps on the call view
     * before then do nothing.
     */
    private String servicePhone = "";
    @BindView(R.id.iv_driver_license_positive)
    ImageView iv_driver_license_positive;
    @BindView(R.id.iv_driver_license_reverse_side)
    ImageView iv_driver_license_reverse_side;

    @BindView(R.id.iv_driving_license_positive)
    ImageView iv_driving_license_positive;
    @BindView(R.id.iv_driving_license_reverse_side)
    ImageView iv_driving_license_reverse_side;

    @BindView(R.id.iv_car_positive)
    ImageView iv_car_positive;
    @BindView(R.id.iv_car_reverse_side)
    ImageView iv_car_reverse_side;

    @BindView(R.id.tv_call_phone)
    TextView tv_call_phone;

    /**
     * Binds against the inflated content view held in titleBar rather than the activity window.
     * The _ViewBinding constructor then looks each id up inside that view.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("车主认证");

        // The listener reads servicePhone when the user taps, not when it is set, so a number that
        // arrives later is still used.
        tv_call_phone.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(servicePhone)) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }

        });

        // The two requests are independent and can finish in either order; neither callback
        // touches the other's state.
        loadAuthImages();
        loadServicePhone();
    }


    private void loadServicePhone() {
        // The success callback only stores the phone number, and nothing on screen changes until
        // the user taps the call view.
        fbtApi.getAppConfig(AppQuery.toMap()).enqueue(new EntityHttpCallback<AppConfig>(this, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<AppConfig> resp) {
                AppConfig data = resp.getData();
                servicePhone = data.getServicePhone();
            }
        });
    }

    private void loadAuthImages() {
        fbtApi.getCertificationInfo("carowner").enqueue(new RawHttpCallback<DriverAuthenticationResp>(this, null, null) {
            @Override
            public void onSuccess2(Response<DriverAuthenticationResp> resp) {

                // A missing response, body or data leaves every ImageView as the layout defined
                // it, and no image request is made.
                if (resp == null || resp.body() == null || resp.body().data == null) {
                    return;
                }
                DriverAuthenticationResp authenticationResp = resp.body();
                if (authenticationResp.data == null) {
                    return;
                }
                // All six loads follow the same pattern: the image is center-cropped and the
                // jd_people_3 placeholder shows while it loads. The driver license homepage goes
                // to the front view and the subpage to the reverse view.
                RequestBuilder<Drawable> load = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.driverLicenseHomepage).centerCrop();
                load.placeholder(R.mipmap.jd_people_3).into(iv_driver_license_positive);

                RequestBuilder<Drawable> loadSubpage = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.driverLicenseSubpage).centerCrop();
                loadSubpage.placeholder(R.mipmap.jd_people_3).into(iv_driver_license_reverse_side);

                // The driving license uses the same front and reverse split, with homepage to
                // front and subpage to back.
                RequestBuilder<Drawable> drivingLicenseLoad = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.drivingLicenseHomepage).centerCrop();
                drivingLicenseLoad.placeholder(R.mipmap.jd_people_3).into(iv_driving_license_positive);

                RequestBuilder<Drawable> drivingLicenseLoadSubpage = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.drivingLicenseSubpage).centerCrop();
                drivingLicenseLoadSubpage.placeholder(R.mipmap.jd_people_3).into(iv_driving_license_reverse_side);

                // carFront fills the front car view and carAfter fills the reverse car view.
                RequestBuilder<Drawable> carLoad = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.carFront).centerCrop();
                carLoad.placeholder(R.mipmap.jd_people_3).into(iv_car_positive);

                RequestBuilder<Drawable> carLoadSubpage = Glide.with(CarOwnerAuthenticationActivity.this.mContext).load(authenticationResp.data.carAfter).centerCrop();
                carLoadSubpage.placeholder(R.mipmap.jd_people_3).into(iv_car_reverse_side);
            }
        });
    }

    @Override
    protected View createContentView() {
        // The inflated layout is stored in titleBar as well as returned, because initViews binds
        // the annotated fields against titleBar.
        return titleBar = View.inflate(this, R.layout.activity_car_owner_authentication, null);
    }
}
