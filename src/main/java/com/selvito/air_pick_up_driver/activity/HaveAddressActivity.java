/*
 * Shows the driver's saved home address together with the back-home and leave-home time windows
 * fetched from fbtApi.getHomeAddress. Tapping the modify row opens SelectAddressTimeActivity with
 * type "1", the loaded address and request code 100. Any returned result, whatever its code,
 * reloads the address.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.assign.DriverHomeAddress;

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
     * Null until the first load succeeds; a tap on the modify row before then passes null as the
     * extra.
     */
    DriverHomeAddress homeAddress = null;

    @Override
    protected void a() {
        // Binds against rootView, which only c() assigns, so c() must already have run.
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void b() {
        titleText.setText("常用地址");
        rl_modify_address.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SelectAddressTimeActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("homeAddressResp", homeAddress);
            startActivityForResult(intent, 100);
        });
        loadHomeAddress();
    }

    private void loadHomeAddress() {
        fbtApi.getHomeAddress().a(new SessionHttpCallback<DriverHomeAddress>(mContext, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<DriverHomeAddress> response) {
                homeAddress = response.getData();
                tv_address.setText(homeAddress.homeDetail);
                // Each window is shown as start and end joined by " 至 ", for example "回家时间:  18:00
                // 至 20:00".
                tv_go_home_time.setText("回家时间:  " + homeAddress.backHomeTimeStart + " 至 " + homeAddress.backHomeTimeEnd);
                tv_leave_home_time.setText("离家时间:  " + homeAddress.liveHomeTimeStart + " 至 " + homeAddress.liveHomeTimeEnd);
            }
        });
    }

    @Override
    protected View c() {
        rootView = View.inflate(this, R.layout.activity_have_address, null);
        return rootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request and result codes are.
        loadHomeAddress();
    }
}
