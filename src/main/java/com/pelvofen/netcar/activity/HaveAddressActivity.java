/*
 * Shows the driver's saved home address with its go-home and leave-home time windows, loaded from
 * the server when the screen starts. Tapping the modify row opens SelectAddressTimeActivity with
 * type "1" and the current address under request code 100, and any result from it triggers a fresh
 * load.
 */
package com.pelvofen.netcar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.me.DriverHomeAddr;

public class HaveAddressActivity extends ZMBase_Activity {
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_go_home_time)
    TextView tv_go_home_time;
    @BindView(R.id.tv_leave_home_time)
    TextView tv_leave_home_time;
    @BindView(R.id.rl_modify_address)
    RelativeLayout rl_modify_address;
    /**
     * Latest server answer; null until the first load finishes, and in that case null is what the
     * edit screen receives.
     */
    DriverHomeAddr homeAddress = null;

    @Override
    protected void initViews() {
        // Binds against the view inflated in createContentView, which that method stores in
        // titleBar.
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("常用地址");
        rl_modify_address.setOnClickListener(
                v -> {
                    Intent intent = new Intent(mContext, SelectAddressTimeActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("homeAddressResp", homeAddress);
                    startActivityForResult(intent, 100);
                });
        loadHomeAddress();
    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_have_address, null);
        return titleBar;
    }

    private void loadHomeAddress() {
        fbtApi.getDriverHomeAddr().enqueue(new EntityHttpCallback<DriverHomeAddr>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<DriverHomeAddr> getEntityWrapper) {
                homeAddress = getEntityWrapper.getData();
                tv_address.setText(homeAddress.homeDetail);
                // Formats each window as start 至 end; with 18:00 and 19:00 the line reads 回家时间:
                // 18:00 至 19:00.
                tv_go_home_time.setText("回家时间:  " + homeAddress.backHomeTimeStart + " 至 " + homeAddress.backHomeTimeEnd);
                tv_leave_home_time.setText("离家时间:  " + homeAddress.liveHomeTimeStart + " 至 " + homeAddress.liveHomeTimeEnd);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every returned result, whatever the request or result code, so a cancelled
        // edit also refetches.
        loadHomeAddress();
    }
}
