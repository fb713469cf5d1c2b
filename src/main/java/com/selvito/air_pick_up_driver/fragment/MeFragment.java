/*
 * Shows the driver's profile page, with name, plate, vehicle, score, order count, an
 * unread-message badge and account balances, and sends taps on its rows to other screens. The
 * profile is fetched each time the fragment resumes once initData has set ready, and also through
 * setUserVisibleHint via lazyLoad. A successful profile fetch then starts the balance fetch, so
 * balances refresh only after the profile arrives. The userInfo field keeps the last profile, and
 * the click handler later reads it for the virtual-auth and evaluate screens. The
 * vehicle-condition row first asks the server whether a record exists; it fetches and shows the
 * record if so, and otherwise opens the upload screen.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.CircleImageView;
import com.bumptech.glide.Glide;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.activity.CompositeScoreActivity;
import com.selvito.air_pick_up_driver.activity.EvaluateActivity;
import com.selvito.air_pick_up_driver.activity.GoodsReportingActivity;
import com.selvito.air_pick_up_driver.activity.LoginActivity;
import com.selvito.air_pick_up_driver.activity.MyBalanceActivity;
import com.selvito.air_pick_up_driver.activity.MyDataActivity;
import com.selvito.air_pick_up_driver.activity.OrderHistoryActivity;
import com.selvito.air_pick_up_driver.activity.SettingActivity;
import com.selvito.air_pick_up_driver.activity.VehicleConditionUploadActivity;
import com.selvito.air_pick_up_driver.activity.VehicleConditionViewActivity;
import com.selvito.air_pick_up_driver.activity.VirtualAuthActivity;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.ProfileInfo2;
import com.selvito.air_pick_up_driver.model.VehicleConditionInfo2;
import com.selvito.air_pick_up_driver.account.AccountInfo2;
import com.selvito.air_pick_up_driver.account.Common2;

import java.util.Optional;

public class MeFragment extends BaseFragment {
    @BindView(R.id.ll_person)
    LinearLayout ll_person;
    @BindView(R.id.iv_head_view)
    CircleImageView iv_head_view = null;
    @BindView(R.id.tv_name)
    TextView tv_name = null;
    // 号牌
    @BindView(R.id.tv_car_number)
    TextView tv_car_number = null;
    @BindView(R.id.tv_car_type)
    TextView tv_car_type = null;

    @BindView(R.id.tv_score)
    TextView tv_score = null;
    @BindView(R.id.tv_order)
    TextView tv_order = null;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvWithdrawableAmount)
    TextView tvWithdrawableAmount;
    @BindView(R.id.tvFrozenAmount)
    TextView tvFrozenAmount;
    @BindView(R.id.tvSettlementAmount)
    TextView tvSettlementAmount;
    @BindView(R.id.tvViewBalance)
    TextView tvViewBalance;
    @BindView(R.id.llTotalAmount)
    LinearLayout llTotalAmount;
    @BindView(R.id.llWithdrawableAmount)
    LinearLayout llWithdrawableAmount;

    @BindView(R.id.rl_history) // 历史订单
    LinearLayout rl_history;
    @BindView(R.id.rl_vehicle_condition) // 车况展示
    LinearLayout rl_vehicle_condition;
    @BindView(R.id.rl_evaluate)  // 成功评价
    LinearLayout rl_evaluate;
    @BindView(R.id.rl_setting) // 设置
    LinearLayout rl_setting;

    @BindView(R.id.iv_message_has_new)  // 有未读消息
    TextView iv_message_has_new = null;
    @BindView(R.id.iv_message)
    ImageView iv_message = null;

    @BindView(R.id.tv_order_status_text) // 退出登录
    View btn_logout;

    /**
     * Last profile received by loadUserInfo. It stays null until the first fetch succeeds, so
     * readers in onViewClicked must allow for null: the evaluate case falls back to "5.0", and
     * virtual-auth passes the value as it is.
     */
    private ProfileInfo2 userInfo = null;

    /**
     * Requests the profile. On success it fills the header views, stores the is_che_tou flag only
     * when the server sent one, and then calls loadBalance.
     */
    private void loadUserInfo() {
        ApiClient.h().a(new SessionHttpCallback<ProfileInfo2>(getActivity(), null, null) {
            @Override
            protected void onSuccess(ApiResponse2<ProfileInfo2> response) {
                userInfo = response.getData();
                // Only a non-null value is written, so a missing flag keeps whatever was stored
                // before.
                if (userInfo.getIsCheTou() != null)
                    PrefsUtils.putBoolean("is_che_tou", response.getData().getIsCheTou());
                // A null or empty head-picture URL leaves the current avatar as it is instead of
                // starting a load.
                if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
                    Glide.with(MeFragment.this.getActivity()).load(userInfo.getHeadPic()).i(R.mipmap.head_pic).into(iv_head_view);
                }
                tv_name.setText(userInfo.getName());
                tv_car_number.setText(userInfo.getCarNo());
                // The label starts with a space and joins brand and colour with a middle dot, so
                // brand "X" and colour "white" give " X·white".
                String carInfo = " " + userInfo.getCarBand() + "·" + userInfo.getCarColor();
                tv_car_type.setText(carInfo);

                // When a car type is present, its description is put in front and replaces the
                // text set just above, so "Sedan" plus " X·white" gives "Sedan X·white". Without a
                // car type, the brand-and-colour label stays.
                Optional.ofNullable(userInfo.getCarType()).ifPresent(carType -> tv_car_type.setText(carType.getDesc() + carInfo));

                tv_score.setText(userInfo.getScore());
                tv_order.setText(userInfo.getCount());

                // A positive count shows the badge with the number, so 3 shows "3". Zero or a
                // negative count hides the badge with GONE, so it takes no layout space.
                Integer messageCount = userInfo.getMessageCount();
                // 有未读消息
                if (messageCount > 0) {
                    iv_message_has_new.setVisibility(View.VISIBLE);
                    iv_message_has_new.setText(messageCount.toString());
                } else {
                    iv_message_has_new.setVisibility(View.GONE);
                }
                // Started here so the balance request goes out only after a successful profile
                // response.
                loadBalance();
            }
        });
    }

    /**
     * Fetches the stored vehicle condition. A non-null record opens the view screen with that
     * record, and a null payload opens the upload screen instead.
     */
    private void loadVehicleCondition() {
        ApiClient.W().a(new SessionHttpCallback<VehicleConditionInfo2>(getActivity(), null, null) {

            @Override
            protected void onSuccess(ApiResponse2<VehicleConditionInfo2> response) {
                VehicleConditionInfo2 data = response.getData();
                if (data != null) {
                    VehicleConditionViewActivity.launch(getActivity(), data);
                } else {
                    Intent intent = new Intent(getActivity(), VehicleConditionUploadActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * First step of the vehicle-condition flow. Only an explicit TRUE from the server leads on to
     * loadVehicleCondition; false or null go straight to the upload screen.
     */
    private void checkVehicleCondition() {
        ApiClient.E().a(new SessionHttpCallback<Boolean>(getActivity(), null, null) {

            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                Boolean data = response.getData();
                if (Boolean.TRUE.equals(data)) {
                    loadVehicleCondition();
                } else {
                    Intent intent = new Intent(getActivity(), VehicleConditionUploadActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the profile only when ready and visible are both true. It then clears visible, so a
     * repeated call with no new visibility change does nothing.
     */
    private void lazyLoad() {
        if (!ready || !visible) {
            return;
        }
        loadUserInfo();
        visible = false;
    }

    /**
     * Fills the four balance views from the account response. A null payload leaves the values
     * already shown.
     */
    private void loadBalance() {
        ApiClient.k0().a(new SessionHttpCallback<AccountInfo2>(getActivity(), null, null) {
            @Override
            protected void onSuccess(ApiResponse2<AccountInfo2> response) {
                Common2 data = response.getData();
                if (data != null) {
                    // 设置账户数据
                    tvTotalAmount.setText(data.getTotal());
                    tvWithdrawableAmount.setText(data.getDisplayUsable());
                    tvFrozenAmount.setText(data.getFreeze());
                    tvSettlementAmount.setText(data.getSettlement());
                }
            }
        });
    }

    @Override
    public void initView() {
        // Fills the @BindView fields and hooks the @OnClick handler to the inflated rootView;
        // every view field used elsewhere is null until this runs.
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {
        // Marks the views as usable, so onResume and lazyLoad may start fetching.
        ready = true;
        // Setting a listener here replaces any listener set earlier on iv_message, such as the one
        // from binding. It opens the same notice page as the iv_message case in onViewClicked.
        iv_message.setOnClickListener(view -> UIUtils.openNoticePage(getActivity()));
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_sending, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile on every resume once ready. visible is cleared first, so a
        // following lazyLoad does not fetch again until visibility is reported anew.
        if (ready) {
            visible = false;
            loadUserInfo();
        }
    }

    @OnClick({R.id.iv_message, R.id.rl_history, R.id.rl_evaluate, R.id.rl_reporting, R.id.rl_vehicle_condition, R.id.rl_setting, R.id.ll_person,
            R.id.virtual_auth, R.id.composite_score, R.id.tvViewBalance, R.id.llTotalAmount, R.id.llWithdrawableAmount, R.id.tv_order_status_text})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_person:
                intent = new Intent(getActivity(), MyDataActivity.class);
                break;
            case R.id.composite_score:
                CompositeScoreActivity.launch(context);
                return;
            case R.id.virtual_auth:
                VirtualAuthActivity.launch(context, userInfo);
                return;
            case R.id.rl_reporting:
                GoodsReportingActivity.launch(context);
                return;
            case R.id.tv_order_status_text:
                // 退出登录
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // Clears all stored preferences, including the is_che_tou flag written
                            // by loadUserInfo. It then starts the login screen with NEW_TASK and
                            // CLEAR_TASK, which removes the task's existing activities, so Back
                            // cannot return here.
                            PrefsUtils.clear();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        })
                        .setNegativeButton("取消", null).show();
                return;
            case R.id.iv_message:
                UIUtils.openNoticePage(getActivity());
                return;
            case R.id.rl_history:
                intent = new Intent(getActivity(), OrderHistoryActivity.class);
                break;
            case R.id.rl_vehicle_condition:
                checkVehicleCondition();
                return;
            case R.id.rl_evaluate:
                intent = new Intent(getActivity(), EvaluateActivity.class);
                // Falls back to "5.0" both when no profile has loaded yet and when the profile's
                // score is null, because map yields an empty Optional for a null result.
                String score = Optional.ofNullable(userInfo).map(ProfileInfo2::getScore).orElse("5.0");
                intent.putExtra("score", score);
                break;
            case R.id.rl_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            // All three balance views lead to the same balance screen.
            case R.id.tvViewBalance:
            case R.id.llWithdrawableAmount:
            case R.id.llTotalAmount:
                Intent i = new Intent(getActivity(), MyBalanceActivity.class);
                getActivity().startActivity(i);
                return;
            default:
                return;
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded before lazyLoad runs, because lazyLoad reads it. Becoming hidden
        // only clears the flag.
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

}
