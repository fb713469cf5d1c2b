/*
 * Shows the signed-in user's profile, vehicle summary, unread-message badge and account amounts,
 * and sends taps on its rows to other screens. Loading runs as a chain: loadProfile fills the
 * header and keeps the response in profileInfo, and only its success callback calls
 * loadAccountInfo for the four amount fields. A load starts from onResume once initData has set
 * isInitialized, and from setUserVisibleHint through loadIfVisible when the page becomes visible.
 * profileInfo is shared with onViewClicked, which reads it for the evaluation and virtual-auth
 * screens, so those taps see null until the first profile response arrives. The vehicle-condition
 * row runs up to two requests in order before it picks a screen.
 */
package com.pelvofen.netcar.fragment;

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
import com.pelvofen.netcar.activity.CompositeScoreActivity;
import com.pelvofen.netcar.activity.EvaluateActivity;
import com.pelvofen.netcar.activity.GoodsReportingActivity;
import com.pelvofen.netcar.activity.HaveAddressActivity;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.MyDataActivity;
import com.pelvofen.netcar.activity.OrderHistoryActivity;
import com.pelvofen.netcar.activity.SettingActivity;
import com.pelvofen.netcar.activity.VehicleConditionUploadActivity;
import com.pelvofen.netcar.activity.VehicleConditionViewActivity;
import com.pelvofen.netcar.activity.VirtualAuthActivity;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ProfileInfo;
import com.pelvofen.netcar.resp.VehicleConditionInfo;
import com.pelvofen.netcar.resp.account.AccountInfo;
import com.pelvofen.netcar.resp.account.Common;

import java.util.Optional;

public class MeFragment extends BaseFragment {

    @BindView(R.id.rl_history)
    LinearLayout rl_history;
    @BindView(R.id.ll_person)
    LinearLayout ll_person;

    @BindView(R.id.iv_head_view)
    CircleImageView iv_head_view = null;
    @BindView(R.id.tv_name)
    TextView tv_name = null;
    @BindView(R.id.tv_car_number)
    TextView tv_car_number = null;
    @BindView(R.id.tv_car_type)
    TextView tv_car_type = null;
    @BindView(R.id.tv_score)
    TextView tv_score = null;
    @BindView(R.id.tv_order)
    TextView tv_order = null;

    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount = null;
    @BindView(R.id.tv_withdrawable_amount)
    TextView tvWithdrawableAmount = null;
    @BindView(R.id.tv_frozen_amount)
    TextView tvFrozenAmount = null;
    @BindView(R.id.tv_settlement_amount)
    TextView tvSettlementAmount = null;

    @BindView(R.id.tv_view_balance)
    TextView tvViewBalance;
    @BindView(R.id.ll_total_amount)
    LinearLayout llTotalAmount;
    @BindView(R.id.ll_withdrawable_amount)
    LinearLayout llWithdrawableAmount;
    @BindView(R.id.rl_evaluate)
    LinearLayout rl_evaluate;
    @BindView(R.id.rl_setting)
    LinearLayout rl_setting;
    @BindView(R.id.rl_vehicle_condition)
    LinearLayout rl_vehicle_condition;
    @BindView(R.id.btn_logout)
    View btn_logout;

    /**
     * Unread badge: it shows the message count from the profile and is hidden when that count is
     * not above zero.
     */
    @BindView(R.id.iv_message_has_new)
    TextView iv_message_has_new = null;
    @BindView(R.id.iv_message)
    ImageView iv_message = null;
    /**
     * Last profile response. It is null until loadProfile first succeeds, and it is replaced on
     * every later success.
     */
    private ProfileInfo profileInfo = null;

    /**
     * Requests the profile and fills the header views inside the success callback. The account
     * request at the end is made only from this callback, so the amounts refresh only together
     * with the profile.
     */
    private void loadProfile() {
        repository.getProfile().enqueue(
                new EntityHttpCallback<ProfileInfo>(getActivity(), null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<ProfileInfo> entity) {
                        profileInfo = entity.getData();
                        // The flag is stored only when the server sent it, so a missing value
                        // leaves the previously stored boolean in place.
                        if (profileInfo.getIsCheTou() != null) {
                            SpUtils.putBoolean("is_che_tou", entity.getData().getIsCheTou());
                        }

                        // An empty head-picture URL skips Glide entirely, so the view keeps
                        // whatever image it already shows.
                        if (!TextUtils.isEmpty(profileInfo.getHeadPic())) {
                            Glide.with(getActivity())
                                    // 加载地址
                                    .load(profileInfo.getHeadPic())
                                    // 下载错误时加载的图片
                                    .error(R.mipmap.head_pic).into(iv_head_view);
                        }

                        String name = profileInfo.getName();
                        tv_name.setText(name);
                        tv_car_number.setText(profileInfo.getCarNo());
                        // carInfo starts with a space so it can follow the car-type description.
                        // For example, brand X, colour white and desc Sedan give "Sedan X·white";
                        // with no car type the text stays " X·white".
                        String carInfo = " " + profileInfo.getCarBand() + "·" + profileInfo.getCarColor();
                        tv_car_type.setText(carInfo);
                        Optional.ofNullable(profileInfo.getCarType())
                                .ifPresent(desc -> tv_car_type.setText(desc.getDesc() + carInfo));
                        tv_score.setText(profileInfo.getScore());
                        tv_order.setText(profileInfo.getCount());
                        Integer messageCount = profileInfo.getMessageCount();
                        // A count of 3 shows the badge with the text "3". Zero hides it with GONE,
                        // so it takes no layout space.
                        if (messageCount > 0) {
                            iv_message_has_new.setVisibility(View.VISIBLE);
                            iv_message_has_new.setText(messageCount.toString());
                        } else {
                            iv_message_has_new.setVisibility(View.GONE);
                        }
                        // Chained here so the account amounts are fetched only after a profile
                        // response has been handled.
                        loadAccountInfo();
                    }
                });
    }

    /**
     * Fetches today's vehicle-condition record. An existing record opens the view screen with that
     * record; a null record opens the upload screen.
     */
    private void loadVehicleCondition() {
        repository.getVehicleConditionToday().enqueue(
                new EntityHttpCallback<VehicleConditionInfo>(getActivity(), null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<VehicleConditionInfo> entity) {
                        VehicleConditionInfo vehicleConditionInfo = entity.getData();
                        if (vehicleConditionInfo != null) {
                            VehicleConditionViewActivity.launch(getActivity(), vehicleConditionInfo);
                        } else {
                            Intent intent = new Intent(getActivity(), VehicleConditionUploadActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Runs the first of up to two requests. Only an explicit TRUE in couldUpload goes on to
     * loadVehicleCondition; FALSE or a null value opens the upload screen directly.
     */
    private void checkVehicleCondition() {
        repository.checkVehicleConditionToday().enqueue(
                new EntityHttpCallback<Boolean>(getActivity(), null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<Boolean> entity) {
                        Boolean couldUpload = entity.getData();
                        if (Boolean.TRUE.equals(couldUpload)) {
                            loadVehicleCondition();
                        } else {
                            Intent intent = new Intent(getActivity(), VehicleConditionUploadActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {
        // Setting isInitialized here is what lets onResume and loadIfVisible start loads; calls
        // that arrive before this point do nothing.
        isInitialized = true;

        // setOnClickListener replaces whatever listener iv_message already had. This one and the
        // iv_message branch of onViewClicked both open the notice screen.
        iv_message.setOnClickListener(view -> UIUtils.openNoticeActivity(getActivity()));
    }

    /**
     * Loads only when the fragment is initialized and isLoaded flags it as visible. It then clears
     * isLoaded, so the same visibility signal cannot load twice.
     */
    private void loadIfVisible() {
        if (isInitialized && isLoaded) {
            loadProfile();
            isLoaded = false;
        }
    }

    /**
     * Fills the four amount fields, reading the data through its Common type. A null data object
     * leaves the previous amounts on screen.
     */
    private void loadAccountInfo() {
        repository.getAccountInfo().enqueue(
                new EntityHttpCallback<AccountInfo>(getActivity(), null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<AccountInfo> entity) {
                        AccountInfo data = entity.getData();
                        if (data != null) {
                            Common account = data;
                            tvTotalAmount.setText(account.getTotal());
                            tvWithdrawableAmount.setText(account.getDisplayUsable());
                            tvFrozenAmount.setText(account.getFreeze());
                            tvSettlementAmount.setText(account.getSettlement());
                        }
                    }
                });
    }

    @Override
    public View createView() {
        // Inflated with no parent, so the root element's layout attributes are not turned into
        // layout params here.
        return View.inflate(getActivity(), R.layout.fragment_me, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume after initialization. isLoaded is cleared first, so a pending
        // visibility flag cannot start a second load right after.
        if (isInitialized) {
            isLoaded = false;
            loadProfile();
        }
    }

    /**
     * Every id listed here must exist in fragment_me. rl_goods, rl_home_address, ll_score and
     * ll_virtual_auth have no fields and are wired for clicks only.
     */
    @OnClick({R.id.rl_history, R.id.ll_person, R.id.tv_view_balance,
            R.id.ll_total_amount, R.id.ll_withdrawable_amount, R.id.rl_evaluate,
            R.id.rl_setting,
            R.id.rl_goods,
            R.id.rl_home_address,
            R.id.ll_score,
            R.id.ll_virtual_auth,
            R.id.rl_vehicle_condition,
            R.id.iv_message,
            R.id.btn_logout
    })
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_history:
                // 跳转到历史订单活动
                intent = new Intent(getActivity(), OrderHistoryActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_person:
                // 跳转到我的资料活动
                intent = new Intent(getActivity(), MyDataActivity.class);
                getActivity().startActivity(intent);
                break;
            // These three ids share one branch, so the balance link and both amount rows open the
            // same balance screen.
            case R.id.tv_view_balance:
            case R.id.ll_total_amount:
            case R.id.ll_withdrawable_amount:
                getActivity().startActivity(new Intent(getActivity(), MyBalanceActivity.class));
                break;
            case R.id.rl_evaluate:
                intent = new Intent(getActivity(), EvaluateActivity.class);
                // Passes the cached score, or "5.0" while no profile has loaded yet.
                intent.putExtra("score", Optional.ofNullable(profileInfo).map(ProfileInfo::getScore).orElse("5.0"));
                getActivity().startActivity(intent);
                break;
            case R.id.rl_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_goods:
                GoodsReportingActivity.launch(context);
                break;
            case R.id.rl_home_address:
                getActivity().startActivity(new Intent(getActivity(), HaveAddressActivity.class));
                break;
            case R.id.ll_score:
                CompositeScoreActivity.launch(context);
                break;
            case R.id.ll_virtual_auth:
                // profileInfo is passed as it stands, which is null if no profile response has
                // succeeded yet.
                VirtualAuthActivity.launch(context, profileInfo);
                break;
            case R.id.iv_message:
                UIUtils.openNoticeActivity(getActivity());
                break;
            case R.id.rl_vehicle_condition:
                checkVehicleCondition();
                break;
            case R.id.btn_logout:
                // Logout asks for confirmation first. The negative button has no listener and only
                // dismisses the dialog.
                new AlertDialog.Builder(getActivity()).setTitle("提示")
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // 清空保存的所有登录信息
                            SpUtils.clear();
                            // 跳转到登录活动
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts login in a task emptied of
                            // its previous activities, so Back cannot return to this screen.
                            // finish also closes the host activity.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                            getActivity().finish();
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isLoaded = isVisibleToUser;
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

}
