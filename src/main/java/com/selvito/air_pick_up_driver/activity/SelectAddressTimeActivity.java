/*
 * Lets a driver add or edit a home address with a one-hour go-home slot and a one-hour leave-home
 * slot, then saves them through fbtApi. initView reads the intent into fields and builds the 24
 * time slots; initData then fills the views, creates the suggestion search and pickers, and only
 * after that attaches the listeners. Typing in the address box requests Baidu place suggestions
 * into a shared list shown by the RecyclerView, and tapping one stores its coordinates. The save
 * button checks that both slots and the coordinates are set before it submits.
 */
package com.selvito.air_pick_up_driver.activity;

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

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.assign.DriverHomeAddress;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.popup.ActionPopupHelper;
import com.wx.wheelview.a.a_2;
import com.wx.wheelview.widget.WheelView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述： 司机用户添加、修改回家、离家常用地址
 */
public class SelectAddressTimeActivity extends ZMBase_Activity {

    @BindView(R.id.et_address)
    EditText et_address;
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


    private ActionPopupHelper goHomeTimePicker;
    private ActionPopupHelper leaveHomeTimePicker;
    /**
     * Created in initData before setListeners, because both the TextWatcher and the result
     * listener use it.
     */
    SuggestionSearch suggestionSearch;

    /**
     * Holds 24 display strings, one per hour. Both wheels show this list, and the confirm handlers
     * look up the chosen position in it.
     */
    private List<String> timeSlots;

    private CommonAdapter<SuggestionResult.SuggestionInfo> suggestionAdapter;
    private WheelView<String> goHomeWheel;
    private WheelView<String>  leaveHomeWheel;
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>(); //保存要显示的建议对象
    /**
     * A value of 0 means no location has been picked. Only a tapped suggestion with a point, or
     * the saved address in edit mode, sets it, and the save check rejects 0.
     */
    private double homeLongitude=0D;
    private double homeLatitude =0D;
    /**
     * An empty string means the slot has not been chosen yet. Confirming a picker or loading a
     * saved address fills it.
     */
    private String goHomeTimeEnd ="";
    private String goHomeTimeStart ="";
    private String leaveHomeTimeEnd ="";
    private String leaveHomeTimeStart ="";

    /**
     * Every text change resets this flag, so the result listener only drops suggestions that
     * arrive after a tap.
     */
    private boolean addressChosen;//是否已经选定了某一个地址
    /**
     * Stays null unless the intent type is "1".
     */
    DriverHomeAddress homeAddressInfo = null;
    /**
     * After saving, "0" shows the add toast, and "1" shows the edit toast and returns RESULT_OK.
     * Any other value leaves the screen open.
     */
    private String actionType;



    @Override
    protected void initView() {

        // titleBar holds the inflated layout from createContentView, so the fields bind against
        // the whole content view.
        ButterKnife.bind(this,titleBar);

        actionType = getIntent().getStringExtra("type");
        // Only edit mode copies the saved times and coordinates, which lets an unchanged address
        // pass the save checks.
        if("1".equals(actionType)){
            homeAddressInfo = (DriverHomeAddress)getIntent().getSerializableExtra("homeAddressResp");
            if(homeAddressInfo !=null){
                goHomeTimeEnd = homeAddressInfo.backHomeTimeEnd;
                goHomeTimeStart = homeAddressInfo.backHomeTimeStart;
                leaveHomeTimeEnd = homeAddressInfo.liveHomeTimeEnd;
                leaveHomeTimeStart = homeAddressInfo.liveHomeTimeStart;
                homeLongitude = homeAddressInfo.homeLongitude;
                homeLatitude = homeAddressInfo.homeLatitude;
            }
        }
        // initTime appends to this list, so it must start empty. A second call would double the
        // slots.
        timeSlots = new ArrayList<>();
        initTime();
    }

    @Override
    protected void initData() {

        fillSavedAddress();

        suggestionSearch = SuggestionSearch.newInstance();
        goHomeTimePicker = new ActionPopupHelper();
        leaveHomeTimePicker = new ActionPopupHelper();

        initSuggestionList();
        setListeners();

    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_select_address_time, null);
        return titleBar;
    }

    /**
     * Produces strings such as "05 : 00   至   06 : 00" for hour 5 and "23 : 00   至   00 : 00" for
     * the last hour, so the end time wraps to midnight.
     */
    public void initTime(){

        for (int i = 0; i < 24; i++) {
            // Hour 23 is handled on its own because i + 1 would give 24.
            if (i == 23) {
                timeSlots.add(i + " : 00"+"   至   " +"00 : 00");
            } else {
                if(i>=10) {
                    timeSlots.add(i + " : 00"+"   至   " + (i + 1) + " : 00");
                }else{
                    // Hours below 10 are zero-padded with %02d. Hour 9 gives "09 : 00   至   10 :
                    // 00", matching the two-digit form used from 10 on.
                    timeSlots.add(String.format("%02d",i) + " : 00"+"   至   " +String.format("%02d",i+1) + " : 00");
                }

            }
        }

    }

    //回家的时间
    private void showGoHomeTimePicker(){
        goHomeTimePicker.show(mContext,
                R.layout.dialog_time_picker, "请选择回家时间", true,new ActionPopupHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        // goHomeWheel is assigned in onShown, so confirming relies on the popup
                        // having been shown first.
                        String cur = timeSlots.get( goHomeWheel.getCurrentPosition());
                        tv_go_home_time.setText(cur.replace(" ", "").replace("至","-"));
                        // With the spaces removed, a slot reads like "19:00至20:00". Splitting on 至
                        // gives "19:00" as the start and "20:00" as the end, and the label shows
                        // "19:00-20:00".
                        goHomeTimeStart = cur.replace(" ", "").split("至")[0];
                        goHomeTimeEnd =  cur.replace(" ", "").split("至")[1];
                        // Confirming the go-home slot opens the leave-home picker right away, so
                        // both slots are chosen in one pass.
                        showLeaveHomeTimePicker();
                    }
                    @Override
                    public void onShown(View contentView) {
                        // Both pickers inflate the same dialog layout, so each setup method finds
                        // its wheel in the content view of its own popup.
                        setupGoHomeWheel(contentView);
                    }
                });
    }
    //离家的时间
    private void showLeaveHomeTimePicker(){

        leaveHomeTimePicker.show(mContext,
                   R.layout.dialog_time_picker, "请选择离家时间", true,new ActionPopupHelper.ActionCallback() {
                       @Override
                       public void onConfirm() {
                               String cur = timeSlots.get( leaveHomeWheel.getCurrentPosition());
                               tv_leave_home_time.setText(cur.replace(" ", "").replace("至","-"));
                               leaveHomeTimeStart =  cur.replace(" ", "").split("至")[0];
                               leaveHomeTimeEnd =  cur.replace(" ", "").split("至")[1];
                           }
                       @Override
                       public void onShown(View contentView) {
                           setupLeaveHomeWheel(contentView);
                       }
                   });
    }

    private void submitAddress() {

        final HashMap<String, Object> params = new HashMap<>();
        // The backHome keys carry the go-home slot and the liveHome keys carry the leave-home
        // slot. The address text is trimmed before it is sent.
        params.put("backHomeTimeEnd",goHomeTimeEnd);
        params.put("backHomeTimeStart",goHomeTimeStart);
        params.put("liveHomeTimeEnd",leaveHomeTimeEnd);
        params.put("liveHomeTimeStart",leaveHomeTimeStart);
        params.put("homeDetail", et_address.getText().toString().trim());
        params.put("homeLatitude",homeLatitude);
        params.put("homeLongitude",homeLongitude);
       fbtApi.saveHomeAddress( params).enqueue(new SessionHttpCallback<Boolean>(mContext, null, null) {
           @Override
           protected void onSuccess(ApiResponse2<Boolean> response) {
               if("0".equals(actionType)) {
                   ToastUtils.showShort("添加成功");
               }else if("1".equals(actionType)) {
                   Intent intent = new Intent();
                   ToastUtils.showShort("修改成功");
                   setResult(RESULT_OK,intent);
               }else {
                   // For an unknown type the success is ignored and the activity is not finished.
                   return;
               }
               finish();
           }
       });
    }

    /**
     * 设置地址建议列表
     */
    private void initSuggestionList() {

        rv_address.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter shares the suggestions list by reference, so clearing or refilling that list
        // and then calling notifyDataSetChanged is enough to refresh the rows.
        suggestionAdapter = new CommonAdapter<SuggestionResult.SuggestionInfo>(this,
                        R.layout.layout_classic_footer, suggestions) {
                    @Override
                    protected void convert(ViewHolder viewHolder, final SuggestionResult.SuggestionInfo suggestionInfo, final int position) {
                        final LinearLayout ll_address_content = viewHolder.getView(R.id.ll_address_content);
                        final TextView tv_address_city = viewHolder.getView(R.id.tv_address_city);
                        final TextView  addressText = viewHolder.getView(R.id.address_text);

                        tv_address_city.setText(suggestionInfo.city + suggestionInfo.district);
                        // The row label joins city, district and the keyword. Tapping the row
                        // copies this joined text into the address box.
                        addressText.setText(suggestionInfo.city + suggestionInfo.district + suggestionInfo.key);

                        ll_address_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtils.hideKeyboard(SelectAddressTimeActivity.this);
                                // setText fires afterTextChanged, which resets addressChosen to
                                // false and sends a new suggestion request.
                                et_address.setText(addressText.getText().toString().trim());
                                // A suggestion without a point leaves the previous coordinates in
                                // place. If those are still 0, saving asks for an address.
                                if (suggestions.get(position).pt != null) {
                                    homeLatitude  = suggestions.get(position).pt.latitude;
                                    homeLongitude = suggestions.get(position).pt.longitude;
                                }
                                suggestions.clear();
                                suggestionAdapter.notifyDataSetChanged();
                                // This flag is set last, after setText has reset it, so the
                                // listener ignores the results of the request that setText
                                // triggered and the list stays closed.
                                addressChosen = true;
                           }
                        });
                    }
                };
        rv_address.setAdapter(suggestionAdapter);
    }

    private void fillSavedAddress(){
        titleText.setText("添加常用地址" );
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        // In add mode nothing is prefilled. The TextWatcher is attached later in initData, so this
        // setText sends no suggestion request.
        if(homeAddressInfo !=null) {
            if (!TextUtils.isEmpty(homeAddressInfo.homeDetail)) {
                et_address.setText(homeAddressInfo.homeDetail);
                // Puts the cursor at the end of the saved text.
                et_address.setSelection(homeAddressInfo.homeDetail.length());
            }
            //开始时间和结束时间
                 tv_go_home_time.setText(goHomeTimeStart +"-"+goHomeTimeEnd);
                 tv_leave_home_time.setText(leaveHomeTimeStart +"-"+leaveHomeTimeEnd);

        }
    }

    /**
     * 设置回家时间选择
     */
    private void setupGoHomeWheel(View contentView) {
        // The cast assumes the wheelview view in dialog_time_picker is a WheelView of strings.
        goHomeWheel =  (WheelView<String> ) contentView.findViewById(R.id.wheelview);
        goHomeWheel.setWheelData(timeSlots);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.b = Color.parseColor("#D9D9D9");
        style.d = Color.parseColor("#025CE7");
        style.f = 18;
        goHomeWheel.setStyle(style);
        goHomeWheel.setWheelAdapter(new a_2(mContext)); // 文本数据源
        goHomeWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        // Index 19 preselects "19 : 00 至 20 : 00" in the go-home wheel.
        goHomeWheel.setSelection(19);
    }

    private void setupLeaveHomeWheel(View contentView) {
        leaveHomeWheel =  (WheelView<String> ) contentView.findViewById(R.id.wheelview);
        leaveHomeWheel.setWheelData(timeSlots);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.b = Color.parseColor("#D9D9D9");
        style.d = Color.BLUE;
        style.f = 18;
       leaveHomeWheel.setStyle(style);
       leaveHomeWheel.setWheelAdapter(new a_2(mContext)); // 文本数据源
       leaveHomeWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
       // Index 8 preselects "08 : 00 至 09 : 00" in the leave-home wheel.
       leaveHomeWheel.setSelection(8);
    }
    private void setListeners() {
        rightText.setOnClickListener(v -> {
            // The checks run in order (go-home slot, then leave-home slot, then coordinates), and
            // only the first failing one shows its toast.
            if(goHomeTimeEnd.isEmpty()||goHomeTimeStart.isEmpty()){
                ToastUtils.showShort("请选择回家时间");
            }else if(leaveHomeTimeEnd.isEmpty()||leaveHomeTimeStart.isEmpty()){
                ToastUtils.showShort("请选择离家时间");
            }else if(homeLongitude==0||homeLatitude==0){
                ToastUtils.showShort("请选择地址");
            } else {
                submitAddress();
            }
        });

        ll_go_home_time.setOnClickListener(v -> {
            UIUtils.hideKeyboard(mContext);
            showGoHomeTimePicker();
        });

        ll_leave_home_time.setOnClickListener(v -> {
            UIUtils.hideKeyboard(mContext);
            showLeaveHomeTimePicker();
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including one made by a tapped suggestion, makes suggestions live
                // again.
                addressChosen = false;
                if (editable != null && editable.length() > 0) {

                    String city ;
                    city = LocationManager2.getInstance().getCity();
                    // When the location helper reports the city as 未知市, it starts locating again
                    // and reads the city once more before sending the request.
                    if(!"未知市".equals(city)) {
                        // With citylimit(false), the city narrows the search but does not limit
                        // results to it.
                        suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                                .city(city)
                                .keyword(String.valueOf(editable))
                                .citylimit(false));

                    }else{// 城市未知时重新定位
                    LocationManager2.getInstance().startLocation(false);
                    city = LocationManager2.getInstance().getCity();
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .city(city)
                            .keyword(String.valueOf(editable))
                            .citylimit(false));

                    }
                } else {
                    // Clearing the box empties the list at once instead of waiting for a search
                    // result.
                    suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        });
        // A single listener serves every request, so results always replace the whole list.
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
    }

    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
             // Null results, and results that arrive after a suggestion was tapped, leave the list
             // unchanged.
             if(null == suggestionResult || addressChosen){
               return;
             }
              if (suggestionResult.getAllSuggestions()==null){
                return;
              }
              // The list is cleared and refilled in place because the adapter holds this same list
              // object.
              suggestions.clear();
              suggestions.addAll(suggestionResult.getAllSuggestions());
              suggestionAdapter.notifyDataSetChanged();
        }
    };


}
