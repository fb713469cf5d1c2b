/*
 * Shows one vehicle-condition record: launch() puts a serializable VehicleConditionInfo2 into the
 * Intent under "vehicleConditionInfo", and initView() reads it back into a field. onCreate() first
 * runs super.onCreate, then binds the five views with ButterKnife, hides the title bar's right
 * text and fills the screen. Filling the screen uses the field set by initView and shows the
 * upload time plus four photos, each loaded by its own Glide request. When the extra is absent,
 * the field stays null and the layout is shown unchanged.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.model.VehicleConditionInfo2;

/**
 * 车辆状况查看Activity
 * 用于显示车辆的四张照片和上传时间
 */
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

    /**
     * Set only from the launching Intent; loadImages treats null as "nothing to show".
     */
    private VehicleConditionInfo2 vehicleConditionInfo;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_vehicle_condition_view, null);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one written in launch(); a missing extra gives null, and a
            // Serializable of another type fails this cast with ClassCastException.
            vehicleConditionInfo = (VehicleConditionInfo2) intent.getSerializableExtra("vehicleConditionInfo");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call, so loadImages has to run after it.
        ButterKnife.bind(this);

        initTitleBar();
        loadImages();
    }

    @Override
    protected void initData() {
        // 数据已在initView中初始化
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle("车况查看");
        // rightText belongs to the base activity's title bar and is not used on this screen.
        rightText.setVisibility(View.GONE);
    }

    /**
     * 加载车辆照片
     */
    private void loadImages() {
        // With no record, neither the upload-time text nor any photo is set.
        if (vehicleConditionInfo == null) {
            return;
        }

        // 显示上传时间
        tvUploadTime.setText("上传时间：" + vehicleConditionInfo.getUploadTime());

        // 加载车辆照片
        Glide.with(this)
                .load(vehicleConditionInfo.getLeftAnglePic())
                .W(R.drawable.selector_titlebar_menubtn_bg)
                .i(R.drawable.selector_titlebar_menubtn_bg)
                .into(ivFrontLeft45);

        // Each photo has its own Glide request into its own ImageView, so a bad URL for one angle
        // leaves the other three unaffected.
        Glide.with(this)
                .load(vehicleConditionInfo.getRightAnglePic())
                .W(R.drawable.selector_titlebar_menubtn_bg)
                .i(R.drawable.selector_titlebar_menubtn_bg)
                .into(ivFrontRight45);

        Glide.with(this)
                .load(vehicleConditionInfo.getBackSeatImageUrl())
                .W(R.drawable.selector_titlebar_menubtn_bg)
                .i(R.drawable.selector_titlebar_menubtn_bg)
                .into(ivBackSeat);

        Glide.with(this)
                .load(vehicleConditionInfo.getFrontSeatImageUrl())
                .W(R.drawable.selector_titlebar_menubtn_bg)
                .i(R.drawable.selector_titlebar_menubtn_bg)
                .into(ivFrontSeat);
    }

    /**
     * 启动车辆状况查看Activity
     * @param context 上下文
     * @param vehicleConditionInfo 车辆状况信息
     */
    public static void launch(Context context, VehicleConditionInfo2 vehicleConditionInfo) {
        Intent intent = new Intent(context, VehicleConditionViewActivity.class);
        // Uses the same key that initView reads; the record travels as a Serializable extra.
        intent.putExtra("vehicleConditionInfo", vehicleConditionInfo);
        context.startActivity(intent);
    }
}
