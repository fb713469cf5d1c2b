/*
 * Shows a read-only vehicle condition screen: four photos and an upload time taken from a
 * VehicleConditionInfo passed in the launching Intent. launch stores the object as a Serializable
 * extra, initViews reads it back into info, and onCreate binds the views, sets the title bar and
 * then fills them. loadImages depends on info already being set, and does nothing if it is still
 * null.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.resp.VehicleConditionInfo;

public class VehicleConditionViewActivity extends ZMBase_Activity {

    @BindView(R.id.iv_front_left_45)
    ImageView ivFrontLeft45;

    @BindView(R.id.iv_front_right_45)
    ImageView ivFrontRight45;

    @BindView(R.id.iv_back_seat)
    ImageView ivBackSeat;

    @BindView(R.id.iv_front_seat)
    ImageView ivFrontSeat;

    @BindView(R.id.tv_upload_time)
    TextView tvUploadTime;

    private VehicleConditionInfo info;

    /**
     * The object must be Serializable for putExtra, because initViews reads it back with
     * getSerializableExtra under the same "vehicleConditionInfo" key.
     */
    public static void launch(Context context, VehicleConditionInfo vehicleConditionInfo){
        Intent intent = new Intent(context, VehicleConditionViewActivity.class);
        intent.putExtra("vehicleConditionInfo", vehicleConditionInfo);
        context.startActivity(intent);
    }

    /**
     * titleText and rightOperationText are inherited from the base activity. The right-hand action
     * is hidden because this screen has nothing to submit.
     */
    private void setupTitleBar(){
        titleText.setText("车况查看");
        rightOperationText.setVisibility(View.GONE);
    }

    private void loadImages(){
        // A missing or wrongly typed extra leaves info null. The screen then keeps its layout
        // defaults: no upload time and no images.
        if (this.info == null){
            return;
        }

        this.tvUploadTime.setText("上传时间："+this.info.getUploadTime());

        // Each of the four images uses the same placeholder drawable while loading and on error,
        // so a failed URL looks like an image that has not loaded yet.
        Glide.with(this).load(this.info.getLeftAnglePic())
                .placeholder(R.drawable.image_placeholder_background).error(R.drawable.image_placeholder_background)
                .into(this.ivFrontLeft45);
        Glide.with(this).load(this.info.getRightAnglePic())
                .placeholder(R.drawable.image_placeholder_background).error(R.drawable.image_placeholder_background)
                .into(this.ivFrontRight45);

        Glide.with(this).load(this.info.getBackSeatImageUrl())
                .placeholder(R.drawable.image_placeholder_background).error(R.drawable.image_placeholder_background)
                .into(this.ivBackSeat);

        Glide.with(this).load(this.info.getFrontSeatImageUrl())
                .placeholder(R.drawable.image_placeholder_background).error(R.drawable.image_placeholder_background)
                .into(this.ivFrontSeat);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_vehicle_condition_view, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before loadImages, which writes to the bound ImageView and TextView
        // fields.
        ButterKnife.bind(this);
        setupTitleBar();
        loadImages();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null){
            this.info = (VehicleConditionInfo) intent.getSerializableExtra("vehicleConditionInfo");
        }
    }

    @Override
    protected void initData() {

    }
}
