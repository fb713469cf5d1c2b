/*
 * Collects a home address and two one-hour time windows and saves them through
 * fbtApi.updateProfile. Typing in et_address runs an asynchronous Inputtips search, and its
 * results fill rv_address; tapping a tip copies its text and coordinates into the form. Each time
 * row opens a BottomTipDialog with a WheelView over the 24 strings built by initTime, and
 * confirming writes the chosen range's start and end into string fields. With type "1" the fields
 * start from a DriverHomeAddr extra and success returns RESULT_OK; with "0" success only shows a
 * toast before finishing. initData relies on the fields and list that initViews sets.
 */
package com.pelvofen.netcar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.popup.BottomTipDialog;
import com.pelvofen.netcar.resp.me.DriverHomeAddr;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAddressTimeActivity extends ZMBase_Activity {

    @BindView(R.id.ll_go_home_time)
    LinearLayout ll_go_home_time;
    @BindView(R.id.ll_leave_home_time)
    LinearLayout ll_leave_home_time;
    @BindView(R.id.tv_leave_home_time)
    TextView tv_leave_home_time;
    @BindView(R.id.tv_go_home_time)
    TextView tv_go_home_time;
    @BindView(R.id.rv_address)
    RecyclerView rv_address;
    @BindView(R.id.et_address)
    EditText et_address;
    /**
     * Each wheel is looked up again from the dialog view every time its picker is shown, so these
     * hold the wheel of the latest shown dialog, whose position onConfirm reads.
     */
    private WheelView<String> goHomeTimeWheel;
    private WheelView<String> leaveTimeWheel;
    /**
     * Created once in initData and reused every time the matching picker opens.
     */
    private BottomTipDialog goHomePopup;
    private BottomTipDialog leaveHomePopup;


    /**
     * This list is shared by reference with addressAdapter and is cleared and refilled in place,
     * so the adapter must be notified after each change.
     */
    private List<Tip> tipList = new ArrayList<>();
    private CommonAdapter<Tip> addressAdapter;
    /**
     * Filled by initTime with 24 range labels; index 0 runs from midnight to one o'clock and index
     * 23 wraps back to midnight.
     */
    private List<String> timeOptions;
    /**
     * Intent extra: "0" adds an address and "1" edits one passed in as homeAddressResp; the value
     * decides the toast and the result on save.
     */
    private String type;
    /**
     * Zero means no address has been chosen yet; the save handler refuses to submit while either
     * coordinate is zero.
     */
    private double homeLongitude = 0.0;
    private double homeLatitude = 0.0;
    /**
     * Empty means unset; each is filled as "HH:MM" text, e.g. "19:00", either from the picker or
     * from the edited DriverHomeAddr.
     */
    private String backHomeTimeEnd = "";
    private String backHomeTimeStart = "";
    private String liveHomeTimeEnd = "";
    private String liveHomeTimeStart = "";
    DriverHomeAddr homeAddr=null;

    /**
     * Setting et_address text after a tap fires afterTextChanged and a new search, and this flag
     * drops that search's result so the list stays empty.
     */
    private boolean skipNextSearch = false; // 选中地址后跳过下一次搜索结果

    /**
     * Binds the wheel inside the shown dialog to timeOptions with blue highlighting and preselects
     * index 8, the 08:00 to 09:00 slot.
     */
    private void initLeaveTimeWheel(View view) {
        leaveTimeWheel = view.findViewById(R.id.dialog_out_time_date);
        leaveTimeWheel.setWheelData(timeOptions);
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.holoBorderColor = Color.parseColor("#D9D9D9");
        wheelViewStyle.selectedTextColor = Color.BLUE;
        wheelViewStyle.textSize = 18;
        leaveTimeWheel.setStyle(wheelViewStyle);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext);
        leaveTimeWheel.setWheelAdapter(adapter);
        leaveTimeWheel.setSkin(WheelView.Skin.Holo);
        leaveTimeWheel.setSelection(8);
    }

    /**
     * Wires the save button, the two time rows and the address search; it must run after
     * initAddressList because the text watcher uses addressAdapter.
     */
    private void bindListeners() {
        rightOperationText.setOnClickListener(v -> {
            // 提交
            if (backHomeTimeEnd.isEmpty() || backHomeTimeStart.isEmpty()) {
                ToastUtils.showShort("请选择回家时间");
                return;
            } else if (liveHomeTimeEnd.isEmpty() || liveHomeTimeStart.isEmpty()) {
                ToastUtils.showShort("请选择离家时间");
                return;
            } else if (homeLongitude == 0 || homeLatitude == 0) {
                ToastUtils.showShort("请选择地址");
                return;
            }
            submitHomeAddress();
        });

        ll_go_home_time.setOnClickListener(v -> {
            // 回家时间
            UIUtils.hideKeyboard(mContext);
            showGoHomeTimePicker();
        });

        ll_leave_home_time.setOnClickListener(v -> {
            // 离家时间
            UIUtils.hideKeyboard(mContext);
            showLeaveHomeTimePicker();
        });

        // 地址输入框监听
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field clears the suggestions without sending a query.
                if (s == null || s.length() <= 0) {
                    tipList.clear();
                    addressAdapter.notifyDataSetChanged();
                    return;
                }
                String city = GlobalLocationManager.getInstance().getCity();
                // When the location manager has no city, location is started again and the city is
                // re-read before querying.
                if ("未知市".equals(city)) {//没找到城市时重新获取一遍
                    GlobalLocationManager.getInstance().startLocation(false);
                    city = GlobalLocationManager.getInstance().getCity();
                }
                // Every non-empty edit, including text set by code, starts a new query.
                searchAddressTips(city, String.valueOf(s));
            }
        });
    }

    /**
     * Shows the back-home picker; confirming it opens the leave-home picker right away, so one tap
     * on the back-home row walks through both windows.
     */
    private void showGoHomeTimePicker() {
        goHomePopup.show(mContext, R.layout.popup_out_time, "请选择回家时间", true, new BottomTipDialog.TipActionListener() {
            @Override
            public void onShown(View view) {
                initGoHomeTimeWheel(view);
            }

            @Override
            public void onConfirm() {
                // Worked example: position 19 gives "19 : 00   至   20 : 00". Removing spaces
                // yields "19:00至20:00", which is shown as "19:00-20:00", and splitting on 至 gives
                // start "19:00" and end "20:00". Index 23 gives end "00:00".
                String selectedTime = timeOptions.get(goHomeTimeWheel.getCurrentPosition());
                tv_go_home_time.setText(selectedTime.replace(" ", "").replace("至", "-"));
                backHomeTimeStart = selectedTime.replace(" ", "").split("至")[0];
                backHomeTimeEnd = selectedTime.replace(" ", "").split("至")[1];
                showLeaveHomeTimePicker();
            }
        });
    }

    /**
     * Same flow as the back-home picker, but it writes the leave-home fields and ends there.
     */
    private void showLeaveHomeTimePicker() {
        leaveHomePopup.show(mContext, R.layout.popup_out_time, "请选择离家时间", true, new BottomTipDialog.TipActionListener() {
            @Override
            public void onShown(View view) {
                initLeaveTimeWheel(view);
            }

            @Override
            public void onConfirm() {
                String selectedTime = timeOptions.get(leaveTimeWheel.getCurrentPosition());
                tv_leave_home_time.setText(selectedTime.replace(" ", "").replace("至", "-"));
                liveHomeTimeStart = selectedTime.replace(" ", "").split("至")[0];
                liveHomeTimeEnd = selectedTime.replace(" ", "").split("至")[1];
            }
        });
    }

    /**
     * Sends the four time strings, the trimmed address text and both coordinates as one map. The
     * address text is whatever the field holds at submit time, which may differ from the tip that
     * set the coordinates.
     */
    private void submitHomeAddress() {
        HashMap<String, Object> parame = new HashMap<>();
        parame.put("backHomeTimeEnd", backHomeTimeEnd);
        parame.put("backHomeTimeStart", backHomeTimeStart);
        parame.put("liveHomeTimeEnd", liveHomeTimeEnd);
        parame.put("liveHomeTimeStart", liveHomeTimeStart);
        parame.put("homeDetail", et_address.getText().toString().trim());
        parame.put("homeLatitude", homeLatitude);
        parame.put("homeLongitude", homeLongitude);

        // Only onSuccess is overridden; failure handling is left to EntityHttpCallback.
        fbtApi.updateProfile(parame).enqueue(new EntityHttpCallback<Boolean>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> response) {
                // Type "0" shows a toast and finishes; type "1" also sets RESULT_OK for the
                // caller; any other type leaves the screen open.
                if ("0".equals(type)) {
                    ToastUtils.showShort("添加成功");
                } else if ("1".equals(type)) {
                    Intent intent = new Intent();
                    ToastUtils.showShort("修改成功");
                    setResult(RESULT_OK, intent);
                } else {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Builds an Inputtips query for the key within the given city; setCityLimit(false) lets
     * results come from outside that city.
     */
    private void searchAddressTips(String city, String addressKey) {
        InputtipsQuery inputquery = new InputtipsQuery(addressKey, city);
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(this, inputquery);
        // The listener replaces tipList in place and refreshes the list, and a null or empty
        // result leaves the list empty. Each keystroke makes its own request, so responses may
        // arrive in any order and the last one to arrive wins.
        inputTips.setInputtipsListener((list, rCode) -> {
            if (skipNextSearch) {
                skipNextSearch = false;
                return; // 跳过搜索结果处理
            }
            tipList.clear();
            if (list != null && !list.isEmpty()) {
                tipList.addAll(list);
            }
            addressAdapter.notifyDataSetChanged();
        });
        // A failure to start the request is only logged, and the current suggestions stay as they
        // are.
        try {
            inputTips.requestInputtipsAsyn();
        } catch (Exception e) {
            LogUtil.log("SelectAddressTimeActivity", "输入提示搜索失败: " + e.getMessage());
        }
    }

    /**
     * Sets up the suggestion list over tipList; each row shows the district, then the district
     * joined with the name.
     */
    private void initAddressList() {
        rv_address.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        addressAdapter = new CommonAdapter<Tip>(this, R.layout.item_select_address, tipList) {
            @Override
            protected void convert(ViewHolder holder, Tip tip, int position) {
                LinearLayout ll_item = holder.getView(R.id.ll_item);
                TextView tv_city_district = holder.getView(R.id.tv_city_district);
                TextView tv_address = holder.getView(R.id.tv_address);
                tv_city_district.setText(tip.getDistrict());
                tv_address.setText(tip.getDistrict() + tip.getName());

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.hideKeyboard(SelectAddressTimeActivity.this);
                        // Setting the text triggers the watcher and a fresh search. The
                        // skipNextSearch flag set below suppresses that result, because the query
                        // answers asynchronously after this handler returns.
                        et_address.setText(tip.getDistrict() + tip.getName());
                        // A tip without a point keeps the previous coordinates, which may be zero
                        // or those of an earlier pick.
                        if (tip.getPoint() != null) {
                            homeLatitude = tip.getPoint().getLatitude();
                            homeLongitude = tip.getPoint().getLongitude();
                        }
                        // 清空数据
                        tipList.clear();
                        addressAdapter.notifyDataSetChanged();
                        skipNextSearch = true;
                    }
                });
            }
        };
        rv_address.setAdapter(addressAdapter);
    }

    /**
     * Sets the title bar and shows the save button; for an edit it prefills the address text and
     * the two time labels. It runs before the text watcher is attached, so the prefilled text
     * starts no search.
     */
    private void fillExistingAddress() {
        titleText.setText("添加常用地址");
        rightOperationText.setVisibility(View.VISIBLE);
        rightOperationText.setText("保存");
        if (homeAddr != null) {
            if (!TextUtils.isEmpty(homeAddr.homeDetail)) {
                et_address.setText(homeAddr.homeDetail);
                et_address.setSelection(homeAddr.homeDetail.length());
            }
            // Labels are built from the fields copied in initViews; for example, "07:00" and
            // "08:00" show as "07:00-08:00".
            tv_go_home_time.setText(backHomeTimeStart + "-" + backHomeTimeEnd);
            tv_leave_home_time.setText(liveHomeTimeStart + "-" + liveHomeTimeEnd);
        }
    }

    /**
     * Same setup as initLeaveTimeWheel with a different highlight colour, preselecting index 19,
     * the 19:00 to 20:00 slot.
     */
    private void initGoHomeTimeWheel(View view) {
        goHomeTimeWheel = view.findViewById(R.id.dialog_out_time_date);
        goHomeTimeWheel.setWheelData(timeOptions);
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.holoBorderColor = Color.parseColor("#D9D9D9");
        wheelViewStyle.selectedTextColor = Color.parseColor("#025CE7");
        wheelViewStyle.textSize = 18;
        goHomeTimeWheel.setStyle(wheelViewStyle);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext);
        goHomeTimeWheel.setWheelAdapter(adapter);
        goHomeTimeWheel.setSkin(WheelView.Skin.Holo);
        goHomeTimeWheel.setSelection(19);
    }

    /**
     * Binds views against titleBar, which createContentView inflated, and reads the type extra.
     * For an edit it copies the stored address into the fields, then builds the time options.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this, titleBar);
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            //修改地址 获取地址详情
            homeAddr = (DriverHomeAddr) getIntent().getSerializableExtra("homeAddressResp");
            if (homeAddr != null) {
                backHomeTimeEnd = homeAddr.backHomeTimeEnd;
                backHomeTimeStart = homeAddr.backHomeTimeStart;
                liveHomeTimeEnd = homeAddr.liveHomeTimeEnd;
                liveHomeTimeStart = homeAddr.liveHomeTimeStart;
                homeLongitude = homeAddr.homeLongitude;
                homeLatitude = homeAddr.homeLatitude;
            }
        }
        // The list must exist before initTime adds to it.
        timeOptions=new ArrayList<>();
        initTime();
    }

    /**
     * Order matters here: initAddressList creates addressAdapter before bindListeners attaches the
     * watcher that uses it.
     */
    @Override
    protected void initData() {
        fillExistingAddress();
        goHomePopup = new BottomTipDialog();
        leaveHomePopup = new BottomTipDialog();
        initAddressList();
        bindListeners();

    }

    /**
     * The inflated layout is kept in titleBar, which initViews passes to ButterKnife.
     */
    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_select_address_time, null);
        return titleBar;
    }

    /**
     * Builds 24 labels in "HH : 00   至   HH : 00" form; index i spans i to i+1 o'clock.
     */
    public void initTime() {
        for (int i = 0; i < 24; i++) {
            // Hour 23 ends at "00 : 00" rather than 24.
            if (i == 23) {
                timeOptions.add(i + " : 00" + "   至   " + "00 : 00");
            } else if (i >= 10) {
                timeOptions.add(i + " : 00" + "   至   " + (i + 1) + " : 00");
            } else {
                timeOptions.add(String.format("%02d", i) + " : 00" + "   至   " + String.format("%02d", i + 1) + " : 00");
            }
        }
    }
}
