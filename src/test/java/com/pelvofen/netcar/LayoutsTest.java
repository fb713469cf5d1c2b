/*
 * Inflates each app layout under AppTheme and, for each listed id, checks that a view exists and
 * is an instance of the given class. check never throws; it appends every problem to failures, so
 * one run reports all mismatches in all layouts at once. The single assertTrue at the end of the
 * test turns them into one failure. It must stay after the last check, or later problems would go
 * unreported.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allen.library.CircleImageView;
import com.amap.api.maps.TextureMapView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chinalwb.slidetoconfirmlib.SlideToConfirm;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.tabs.TabLayout;
import com.pelvofen.netcar.base_tools.BNRecyclerView;
import com.pelvofen.netcar.base_tools.BNScrollLayout;
import com.pelvofen.netcar.base_tools.BNScrollView;
import com.pelvofen.netcar.base_tools.MyRecyclerView;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.pelvofen.netcar.view.HorizontalProgressBar;
import com.pelvofen.netcar.view.RoundIndicatorView;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout of the app and checks that each view the code looks up or binds is there,
 * with the class the code casts it to (table from shared/reports/resources.md, mended where the code
 * says otherwise). A plain Application keeps app start-up out of this resource check.
 * Not listed: mtrl_calendar_month, the Material library's own layout, named only by the unbuilt
 * top-level utility/UiHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {
    /**
     * Shared by all check calls in the test. Each entry starts with the layout's entry name,
     * followed by the id and what went wrong.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Assigned at the start of the test method. check reads it, so it must be set before the first
     * check call.
     */
    private Context context;

    @Test
    public void everyLayoutHoldsTheViewsTheCodeBinds() {
        // Wrapping the application in AppTheme lets layouts whose attributes come from the theme
        // resolve them while inflating.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // tv_bind_phone must be an AppCompatEditText here. edt_id_card and edt_real_name need only
        // be TextViews, and an EditText passes for them too.
        check(R.layout.activity_apply_sign, R.id.btn_accept_sign, Button.class, R.id.btn_get_sms_code, Button.class,
                R.id.btn_reject_sign, Button.class, R.id.btn_select_id_card_back, Button.class,
                R.id.btn_select_id_card_front, Button.class, R.id.edtSmsCode, EditText.class,
                R.id.edt_id_account, EditText.class, R.id.edt_id_card, TextView.class,
                R.id.edt_real_name, TextView.class, R.id.img_id_card_back, ImageView.class,
                R.id.img_id_card_front, ImageView.class, R.id.ll_bind_phone, LinearLayout.class,
                R.id.ll_sms_code, LinearLayout.class, R.id.ll_withdraw_other_info, LinearLayout.class,
                R.id.spinner_account_type, Spinner.class, R.id.tv_bind_phone, AppCompatEditText.class);
        // rl_title only has to be some View, while the content host must be a FrameLayout.
        check(R.layout.activity_base_new, R.id.fl_base_activity_content, FrameLayout.class,
                R.id.home_msg_ivs, ImageView.class, R.id.home_msg_red_point_ivs, ImageView.class,
                R.id.iv_back, ImageView.class, R.id.iv_right_menu, ImageView.class, R.id.ll_back, LinearLayout.class,
                R.id.rl_title, View.class, R.id.tv_right_operation, TextView.class, R.id.tv_title, TextView.class);
        // The progress bar must be the app's own HorizontalProgressBar; a subclass would also pass
        // isInstance.
        check(R.layout.activity_base_webview, R.id.horizontal_progressbar, HorizontalProgressBar.class,
                R.id.webContainer, FrameLayout.class);
        // Photo slots for the remaining certificates and the phone text that both authentication
        // layouts share.
        check(R.layout.activity_car_other_authentication, R.id.iv_driver_cyzgz_positive, ImageView.class,
                R.id.iv_driving_license_positive, ImageView.class,
                R.id.iv_driving_license_reverse_side, ImageView.class, R.id.tv_call_phone, TextView.class);
        // The car owner variant adds vehicle and driver licence photo slots to the shared set.
        check(R.layout.activity_car_owner_authentication, R.id.iv_car_positive, ImageView.class,
                R.id.iv_car_reverse_side, ImageView.class, R.id.iv_driver_license_positive, ImageView.class,
                R.id.iv_driver_license_reverse_side, ImageView.class,
                R.id.iv_driving_license_positive, ImageView.class,
                R.id.iv_driving_license_reverse_side, ImageView.class, R.id.tv_call_phone, TextView.class);
        // Needs the custom RoundIndicatorView and NoScrollViewPager alongside a Material
        // TabLayout.
        check(R.layout.activity_composite_score, R.id.indicator_view, RoundIndicatorView.class,
                R.id.tab_layout_view, TabLayout.class, R.id.viewpager_content_view, NoScrollViewPager.class);
        // Two state panels, not-certified and under-review, with their title and reason texts.
        check(R.layout.activity_driver_no_certification, R.id.btn_submit, Button.class,
                R.id.ll_no_certification, LinearLayout.class, R.id.ll_under_review, LinearLayout.class,
                R.id.tv_certification_title, TextView.class, R.id.tv_reason, TextView.class);
        // fragment_content and map_container are checked only as ViewGroups, so any container
        // class passes.
        check(R.layout.activity_driving, R.id.fl_retry, FrameLayout.class, R.id.fragment_content, ViewGroup.class,
                R.id.ll_retry, LinearLayout.class, R.id.map_container, ViewGroup.class);
        // The swipe layout must hold a RecyclerView under swipe_target, next to the empty-state
        // rl_kong.
        check(R.layout.activity_evaluate, R.id.rl_kong, RelativeLayout.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class, R.id.swipe_target, RecyclerView.class,
                R.id.tv_score, TextView.class);
        // These are the fields and buttons ForgotPasswordJobTest types into and taps on the code
        // screen.
        check(R.layout.activity_get_code, R.id.btn_next, Button.class, R.id.et_again_password, EditText.class,
                R.id.et_code, EditText.class, R.id.et_password, EditText.class, R.id.et_phone, EditText.class,
                R.id.iv_look_first, ImageView.class, R.id.iv_look_second, ImageView.class,
                R.id.tv_get_code, TextView.class);
        // The order list here must be the app's MyRecyclerView, not a plain RecyclerView.
        check(R.layout.activity_goods_report, R.id.chk_no_order, CheckBox.class, R.id.iv_empty_notice, ImageView.class,
                R.id.rl_kong, RelativeLayout.class, R.id.rl_order, MyRecyclerView.class,
                R.id.rl_parent, RelativeLayout.class, R.id.swipeToLoadLayout, SwipeToLoadLayout.class,
                R.id.tv_empty_notice, TextView.class);
        // Order summary texts plus an image list that must be a MyRecyclerView.
        check(R.layout.activity_goods_report_success, R.id.ll_address, LinearLayout.class,
                R.id.ll_book_time, LinearLayout.class, R.id.ll_order_id, LinearLayout.class,
                R.id.ll_remark, LinearLayout.class, R.id.rv_upload_images, MyRecyclerView.class,
                R.id.tv_content, TextView.class, R.id.tv_end_address, TextView.class,
                R.id.tv_order_num, TextView.class, R.id.tv_remark, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_time, TextView.class);
        // ll_choose_order is checked only as a View; both lists are plain RecyclerViews.
        check(R.layout.activity_goods_reporting, R.id.btn_submit, Button.class, R.id.edt_advice, EditText.class,
                R.id.iv_upload, ImageView.class, R.id.ll_choose_order, View.class,
                R.id.rv_goods_type, RecyclerView.class, R.id.rv_upload_images, RecyclerView.class,
                R.id.tv_choose_result, TextView.class);
        // The row and three texts HomeAddressJobTest taps and reads on the address screen.
        check(R.layout.activity_have_address, R.id.rl_modify_address, RelativeLayout.class,
                R.id.tv_address, TextView.class, R.id.tv_go_home_time, TextView.class,
                R.id.tv_leave_home_time, TextView.class);
        // Same summary text ids as activity_order_settlement, plus map and fragment containers
        // that must be FrameLayouts.
        check(R.layout.activity_history_order_detail, R.id.fragment_content, FrameLayout.class,
                R.id.map_container, FrameLayout.class, R.id.tv_book_time, TextView.class,
                R.id.tv_driven_distance, TextView.class, R.id.tv_duration, TextView.class, R.id.tv_end, TextView.class,
                R.id.tv_label, TextView.class, R.id.tv_order_id, TextView.class, R.id.tv_order_income, TextView.class,
                R.id.tv_start, TextView.class);
        // forget_password must be a TextView, since ForgotPasswordJobTest clicks it; login_btn can
        // be any View.
        check(R.layout.activity_login, R.id.captcha_image, ImageView.class, R.id.captcha_input, EditText.class,
                R.id.captcha_layout, LinearLayout.class, R.id.captcha_refresh, ImageView.class,
                R.id.captcha_refresh_text, TextView.class, R.id.ch_box, ImageView.class,
                R.id.forget_password, TextView.class, R.id.iv_clear, ImageView.class, R.id.iv_look, ImageView.class,
                R.id.iv_remember_me, ImageView.class, R.id.login_btn, View.class, R.id.name_et, EditText.class,
                R.id.password_et, EditText.class, R.id.tv_bold, TextView.class, R.id.tv_environment, TextView.class,
                R.id.tv_switch_env, TextView.class, R.id.tv_version, TextView.class);
        // The main screen needs the custom NoScrollViewPager under viewpager_content_view next to
        // its TabLayout.
        check(R.layout.activity_main, R.id.content_wrapper, ViewGroup.class, R.id.rdb_grab, RadioButton.class,
                R.id.tab_layout_view, TabLayout.class, R.id.tv_tingdan, TextView.class,
                R.id.viewpager_content_view, NoScrollViewPager.class);
        // The same password field ids as activity_get_code, without the phone and code fields.
        check(R.layout.activity_modify_password, R.id.btn_next, Button.class, R.id.et_again_password, EditText.class,
                R.id.et_password, EditText.class, R.id.iv_look_first, ImageView.class,
                R.id.iv_look_second, ImageView.class);
        // btn_transfer is a Button here too, the same id the home order row uses.
        check(R.layout.activity_my_balance, R.id.btn_transfer, Button.class, R.id.btn_withdraw_cash, Button.class,
                R.id.hsv_wallet_tabs, HorizontalScrollView.class, R.id.iv_refresh, ImageView.class,
                R.id.ll_operation_buttons, View.class, R.id.ll_wallet_tabs, LinearLayout.class,
                R.id.rl_kong, RelativeLayout.class, R.id.rv_balance, RecyclerView.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class, R.id.tv_frozen_amount_value, TextView.class,
                R.id.tv_month, TextView.class, R.id.tv_month_income, TextView.class, R.id.tv_month_out, TextView.class,
                R.id.tv_no_more_data, TextView.class, R.id.tv_settlement_amount_value, TextView.class,
                R.id.tv_summary_tip, TextView.class, R.id.tv_total_amount, TextView.class,
                R.id.tv_wallet_type, TextView.class, R.id.tv_withdrawable_amount_value, TextView.class,
                R.id.tv_year, TextView.class);
        // The head image must be a CircleImageView from an outside library, so that library's
        // class must load at inflation.
        check(R.layout.activity_my_data, R.id.driver_city, TextView.class, R.id.iv_head, CircleImageView.class,
                R.id.rl_authentication, RelativeLayout.class, R.id.rl_city, RelativeLayout.class,
                R.id.rl_company, RelativeLayout.class, R.id.rl_head_portrait, RelativeLayout.class,
                R.id.rl_name, RelativeLayout.class, R.id.rl_phone, RelativeLayout.class,
                R.id.rl_wyc_auth, RelativeLayout.class, R.id.tv_driver_authentication, TextView.class,
                R.id.tv_driver_company, TextView.class, R.id.tv_driver_name, TextView.class,
                R.id.tv_driver_phone, TextView.class);
        // The largest set. It inflates a TextureMapView from the map library and a SlideToConfirm.
        // ll_order_container must be a FrameLayout despite its prefix.
        check(R.layout.activity_new_order_detail, R.id.amap_texture_map_view, TextureMapView.class,
                R.id.btn_toggle_route, Button.class, R.id.fragment_content, FrameLayout.class,
                R.id.iv_edit_highway_fee, ImageView.class, R.id.iv_end_status, ImageView.class,
                R.id.iv_expand_collapse, ImageView.class, R.id.iv_locate_me, ImageView.class,
                R.id.iv_map_full_view, ImageView.class, R.id.iv_order_settlement_finish, ImageView.class,
                R.id.iv_start_status, ImageView.class, R.id.ll_config_info, LinearLayout.class,
                R.id.ll_delay_time, LinearLayout.class, R.id.ll_highway_fee_container, LinearLayout.class,
                R.id.ll_order_container, FrameLayout.class, R.id.ll_order_content_expandable, LinearLayout.class,
                R.id.ll_retry, LinearLayout.class, R.id.ll_route_info, LinearLayout.class,
                R.id.ll_settlement_info, LinearLayout.class, R.id.ll_waypoints, LinearLayout.class,
                R.id.map_container, FrameLayout.class, R.id.rl_expand_collapse_row, RelativeLayout.class,
                R.id.rl_order_header, RelativeLayout.class, R.id.slide_to_confirm, SlideToConfirm.class,
                R.id.tv_config_info, TextView.class, R.id.tv_delay_time, TextView.class,
                R.id.tv_delay_time_label, TextView.class, R.id.tv_end_address, TextView.class,
                R.id.tv_end_status_text, TextView.class, R.id.tv_flight, TextView.class,
                R.id.tv_header_book_time, TextView.class, R.id.tv_highway_fee_included, TextView.class,
                R.id.tv_highway_fee_tip, TextView.class, R.id.tv_order_status_text, TextView.class,
                R.id.tv_order_title, TextView.class, R.id.tv_route_distance, TextView.class,
                R.id.tv_route_time, TextView.class, R.id.tv_settlement_duration, TextView.class,
                R.id.tv_settlement_highway_fee, TextView.class, R.id.tv_settlement_income, TextView.class,
                R.id.tv_settlement_mileage, TextView.class, R.id.tv_star_address, TextView.class,
                R.id.tv_start_status_text, TextView.class);
        // A notice list inside a swipe layout with the usual rl_kong empty view.
        check(R.layout.activity_notice, R.id.rl_kong, RelativeLayout.class, R.id.rv_notice, RecyclerView.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class);
        // The history list is plain RecyclerView under rl_history.
        check(R.layout.activity_order_history, R.id.rl_history, RecyclerView.class, R.id.rl_kong, RelativeLayout.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class);
        // btn_return need only be a View; the texts match activity_history_order_detail.
        check(R.layout.activity_order_settlement, R.id.btn_return, View.class, R.id.tv_book_time, TextView.class,
                R.id.tv_driven_distance, TextView.class, R.id.tv_duration, TextView.class, R.id.tv_end, TextView.class,
                R.id.tv_label, TextView.class, R.id.tv_order_id, TextView.class, R.id.tv_order_income, TextView.class,
                R.id.tv_start, TextView.class);
        // btn_route_order and btn_route_to_start are TextViews, and fl_star is a LinearLayout
        // despite its prefix. ll_retry is only a View here.
        check(R.layout.activity_qiangdan_details, R.id.amap_texture_map_view, TextureMapView.class,
                R.id.btn_route_order, TextView.class, R.id.btn_route_to_start, TextView.class,
                R.id.btn_star, Button.class, R.id.fl_retry, FrameLayout.class, R.id.fl_star, LinearLayout.class,
                R.id.iv_danqian_star, ImageView.class, R.id.ll_retry, View.class,
                R.id.ll_route_switch_buttons, LinearLayout.class, R.id.map_container, ViewGroup.class,
                R.id.tv_end_address, TextView.class, R.id.tv_money, TextView.class,
                R.id.tv_route_distance, TextView.class, R.id.tv_route_time, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_time, TextView.class);
        // Front and back ID photo slots.
        check(R.layout.activity_real_name_authentication, R.id.iv_positive, ImageView.class,
                R.id.iv_reverse_side, ImageView.class);
        // The fields, rows and tip list that HomeAddressJobTest drives in the editor.
        check(R.layout.activity_select_address_time, R.id.et_address, EditText.class,
                R.id.ll_go_home_time, LinearLayout.class, R.id.ll_leave_home_time, LinearLayout.class,
                R.id.rv_address, RecyclerView.class, R.id.tv_go_home_time, TextView.class,
                R.id.tv_leave_home_time, TextView.class);
        // Settings rows are RelativeLayouts; the two toggles are ImageViews.
        check(R.layout.activity_setting, R.id.iv_evn_change, ImageView.class, R.id.iv_open_voice, ImageView.class,
                R.id.rl_change_password, RelativeLayout.class, R.id.rl_evn_change, RelativeLayout.class,
                R.id.rl_logoff, RelativeLayout.class, R.id.rl_reboot, RelativeLayout.class,
                R.id.rl_version, RelativeLayout.class, R.id.tv_version, TextView.class);
        // Four photo slots, each with its own Button, plus submit.
        check(R.layout.activity_vehicle_condition_upload, R.id.btn_back_seat, Button.class,
                R.id.btn_front_left_45, Button.class, R.id.btn_front_right_45, Button.class,
                R.id.btn_front_seat, Button.class, R.id.btn_submit, Button.class, R.id.iv_back_seat, ImageView.class,
                R.id.iv_front_left_45, ImageView.class, R.id.iv_front_right_45, ImageView.class,
                R.id.iv_front_seat, ImageView.class);
        // The read-only counterpart shows the same four slots and an upload time.
        check(R.layout.activity_vehicle_condition_view, R.id.iv_back_seat, ImageView.class,
                R.id.iv_front_left_45, ImageView.class, R.id.iv_front_right_45, ImageView.class,
                R.id.iv_front_seat, ImageView.class, R.id.tv_upload_time, TextView.class);
        // tv_bind_phone is only a TextView here, unlike the AppCompatEditText that
        // activity_apply_sign requires.
        check(R.layout.activity_virtual_auth, R.id.btn_accept_sign, Button.class, R.id.btn_reject_sign, Button.class,
                R.id.btn_select_id_card_front, Button.class, R.id.edt_id_card, TextView.class,
                R.id.edt_real_name, TextView.class, R.id.img_id_card_front, ImageView.class,
                R.id.tv_bind_phone, TextView.class, R.id.tv_status_info, TextView.class);
        // spinner_account_type only has to be a TextView here, whereas activity_apply_sign and
        // dialog_alipay_sign require a Spinner under the same id.
        check(R.layout.activity_withdraw, R.id.btn_withdraw_cash, View.class, R.id.edt_account, TextView.class,
                R.id.edt_account_username, TextView.class, R.id.edt_withdraw_cash, AppCompatEditText.class,
                R.id.spinner_account_type, TextView.class, R.id.tv_withdraw_tip, TextView.class);
        // Title and body of the push message layout.
        check(R.layout.common_push_msg, R.id.pop_title, TextView.class, R.id.tv_content, TextView.class);
        // iv_call_customer must be a TextView despite its prefix; fragment_route_result requires
        // the same.
        check(R.layout.custom_navigation_layout, R.id.iv_call_customer, TextView.class,
                R.id.ll_current_destination, LinearLayout.class, R.id.ll_custom_top, LinearLayout.class,
                R.id.ll_navigation, ViewGroup.class, R.id.ll_waypoints_status, LinearLayout.class,
                R.id.tv_current_destination_info, TextView.class, R.id.tv_current_status, TextView.class,
                R.id.tv_order_info, TextView.class, R.id.tv_waypoints_info, TextView.class);
        // Account type must be a Spinner here, next to name, account and SMS code fields.
        check(R.layout.dialog_alipay_sign, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.btn_get_sms_code, Button.class, R.id.edt_account_real_name, EditText.class,
                R.id.edt_sms_code, EditText.class, R.id.edt_withdraw_account, EditText.class,
                R.id.spinner_account_type, Spinner.class);
        // Old, new and confirm password fields plus SMS code, each an EditText.
        check(R.layout.dialog_change_password, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.btn_get_sms_code, Button.class, R.id.edt_confirm_password, EditText.class,
                R.id.edt_new_password, EditText.class, R.id.edt_old_password, EditText.class,
                R.id.edt_sms_code, EditText.class);
        // Cancel button, progress bar and progress text.
        check(R.layout.dialog_download_progress, R.id.buttonCancel, Button.class, R.id.progressBar, ProgressBar.class,
                R.id.textViewProgress, TextView.class);
        // A single EditText for the fee, with confirm and cancel.
        check(R.layout.dialog_edit_highway_fee, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.edt_highway_fee, EditText.class);
        // One ImageView.
        check(R.layout.dialog_image_preview, R.id.img_preview, ImageView.class);
        // One EditText for the payment password.
        check(R.layout.dialog_input_payment_password, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.et_pay_password, EditText.class);
        // HomeJobTest reads tv_dialog_message and clicks btn_dialog_confirm in this dialog.
        check(R.layout.dialog_remark, R.id.btn_dialog_confirm, Button.class, R.id.tv_dialog_message, TextView.class,
                R.id.tv_dialog_title, TextView.class);
        // Both look toggles are ImageViews; the three inputs are EditTexts.
        check(R.layout.dialog_set_pay_password, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.btn_get_code, Button.class, R.id.et_pay_password, EditText.class,
                R.id.et_pay_password_confirm, EditText.class, R.id.et_verification_code, EditText.class,
                R.id.iv_look_first, ImageView.class, R.id.iv_look_second, ImageView.class);
        // The progress bar must be a NumberProgressBar from its library; the other ids are the
        // update dialog's buttons and sections.
        check(R.layout.dialog_update_new, R.id.update_close_iv, ImageView.class,
                R.id.update_content_rl, LinearLayout.class, R.id.update_desc_tv, TextView.class,
                R.id.update_exit_btn, Button.class, R.id.update_force_ll, LinearLayout.class,
                R.id.update_normal_btn, Button.class, R.id.update_normal_ll, LinearLayout.class,
                R.id.update_now_btn, Button.class, R.id.update_progressBar, NumberProgressBar.class,
                R.id.update_progress_ll, RelativeLayout.class);
        // Two Buttons, nothing else checked.
        check(R.layout.dialog_withdrawal_sign_hint, R.id.btn_agency_auth, Button.class,
                R.id.btn_continue_sign, Button.class);
        // A plain ViewPager here, which HomeJobTest.taskList casts and walks; tv_score and
        // tv_today_income are the stats it reads.
        check(R.layout.fragment_index, R.id.iv_message, ImageView.class, R.id.iv_message_has_new, TextView.class,
                R.id.tab_layout_view, TabLayout.class, R.id.tv_score, TextView.class,
                R.id.tv_today_income, TextView.class, R.id.viewpager_content_view, ViewPager.class);
        // The captain's home variant swaps the stats for a TableLayout. iv_message_has_new is a
        // TextView in both variants.
        check(R.layout.fragment_index_chetou, R.id.iv_message, ImageView.class,
                R.id.iv_message_has_new, TextView.class, R.id.tab_layout_view, TabLayout.class,
                R.id.table_layout, TableLayout.class, R.id.viewpager_content_view, ViewPager.class);
        // Several rows are checked only as Views (ll_score, ll_virtual_auth, rl_goods,
        // btn_logout); the others need LinearLayout or TextView.
        check(R.layout.fragment_me, R.id.btn_logout, View.class, R.id.iv_head_view, CircleImageView.class,
                R.id.iv_message, ImageView.class, R.id.iv_message_has_new, TextView.class,
                R.id.ll_person, LinearLayout.class, R.id.ll_score, View.class,
                R.id.ll_total_amount, LinearLayout.class, R.id.ll_virtual_auth, View.class,
                R.id.ll_withdrawable_amount, LinearLayout.class, R.id.rl_evaluate, LinearLayout.class,
                R.id.rl_goods, View.class, R.id.rl_history, LinearLayout.class, R.id.rl_setting, LinearLayout.class,
                R.id.rl_vehicle_condition, LinearLayout.class, R.id.tv_car_number, TextView.class,
                R.id.tv_car_type, TextView.class, R.id.tv_frozen_amount, TextView.class, R.id.tv_name, TextView.class,
                R.id.tv_order, TextView.class, R.id.tv_score, TextView.class,
                R.id.tv_settlement_amount, TextView.class, R.id.tv_total_amount, TextView.class,
                R.id.tv_view_balance, TextView.class, R.id.tv_withdrawable_amount, TextView.class);
        // rl_sending must be a RecyclerView, the list that FleetCaptainJobTest.results looks up in
        // the result fragment's view.
        check(R.layout.fragment_order_list_search, R.id.rl_kong, RelativeLayout.class,
                R.id.rl_sending, RecyclerView.class, R.id.swipeToLoadLayout, SwipeToLoadLayout.class);
        // One detail list and four score texts.
        check(R.layout.fragment_overall_analysis, R.id.rl_detail, RecyclerView.class,
                R.id.tv_good_score, TextView.class, R.id.tv_init_score, TextView.class,
                R.id.tv_objective_score, TextView.class, R.id.tv_subjective_score, TextView.class);
        // The scroll parts must be the app's BNScrollView, BNScrollLayout and BNRecyclerView; the
        // route tabs are LinearLayouts.
        check(R.layout.fragment_route_result, R.id.btn_fullView, View.class, R.id.btn_road, View.class,
                R.id.btn_start_navi, View.class, R.id.content_scroll, BNScrollView.class,
                R.id.distance, TextView.class, R.id.fragment_content, ViewGroup.class, R.id.iv_back, ImageView.class,
                R.id.iv_call_customer, TextView.class, R.id.layout_3tab, LinearLayout.class,
                R.id.layout_scroll, BNScrollLayout.class, R.id.ll_choose, LinearLayout.class,
                R.id.prefer, TextView.class, R.id.rl_button, RelativeLayout.class, R.id.route_0, LinearLayout.class,
                R.id.route_1, LinearLayout.class, R.id.route_2, LinearLayout.class, R.id.rv, BNRecyclerView.class,
                R.id.time, TextView.class, R.id.traffic_light, TextView.class);
        // The three chips are checked as TextViews; iv_message only as a View.
        check(R.layout.fragment_sencond, R.id.chip_drop_off, TextView.class, R.id.chip_pick_up, TextView.class,
                R.id.chip_real_time, TextView.class, R.id.fragment_container, ViewGroup.class,
                R.id.iv_message, View.class);
        // order_type_spinner must be a Spinner and seekbar a SeekBar, since FleetCaptainJobTest
        // casts both.
        check(R.layout.fragment_sencond_search, R.id.linear_layout_search_view, LinearLayout.class,
                R.id.order_type_spinner, Spinner.class, R.id.seekbar, SeekBar.class,
                R.id.show_book_time_inner, TextView.class, R.id.viewpager_content_view, NoScrollViewPager.class);
        // Same ids and classes as fragment_order_list_search.
        check(R.layout.fragment_sending, R.id.rl_kong, RelativeLayout.class, R.id.rl_sending, RecyclerView.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class);
        // A RadioGroup, one RadioButton and a grid of score TextViews.
        check(R.layout.fragment_today_change, R.id.rdb_new_score, RadioButton.class, R.id.rdg_score, RadioGroup.class,
                R.id.swipe_target, RecyclerView.class, R.id.tv_change_good_score, TextView.class,
                R.id.tv_change_init_score, TextView.class, R.id.tv_change_negative_score, TextView.class,
                R.id.tv_change_score, TextView.class, R.id.tv_new_good_score, TextView.class,
                R.id.tv_new_init_score, TextView.class, R.id.tv_new_negative_score, TextView.class,
                R.id.tv_new_score, TextView.class, R.id.tv_old_good_score, TextView.class,
                R.id.tv_old_init_score, TextView.class, R.id.tv_old_negative_score, TextView.class,
                R.id.tv_old_score, TextView.class);
        // rl_pick must be a RecyclerView, the list HomeJobTest.taskList returns for each page.
        check(R.layout.fragment_today_handle, R.id.rl_kong, RelativeLayout.class, R.id.rl_pick, RecyclerView.class,
                R.id.swipeToLoadLayout, SwipeToLoadLayout.class);
        // The order popup's buttons and order fields.
        check(R.layout.index_message_pop, R.id.btn_close, Button.class, R.id.btn_confirm, Button.class,
                R.id.pop_layout_btn, LinearLayout.class, R.id.pop_title, TextView.class,
                R.id.text_msg_result, TextView.class, R.id.tv_end_address, TextView.class,
                R.id.tv_order_id, TextView.class, R.id.tv_star_address, TextView.class, R.id.tv_time, TextView.class);
        // Three CardView variants (order, other, payout), each with its own TextViews and
        // LinearLayout wrappers for rows that can be hidden.
        check(R.layout.item_balance, R.id.layout_order, CardView.class, R.id.layout_other, CardView.class,
                R.id.layout_payout, CardView.class, R.id.tv_order_applyAmount, TextView.class,
                R.id.tv_order_applyTime, TextView.class, R.id.tv_order_bookTime, TextView.class,
                R.id.tv_order_expected_in, TextView.class, R.id.tv_order_expected_in_layout, LinearLayout.class,
                R.id.tv_order_finishedTime, TextView.class, R.id.tv_order_finishedTime_layout, LinearLayout.class,
                R.id.tv_order_from, TextView.class, R.id.tv_order_onCarTime, TextView.class,
                R.id.tv_order_onCarTime_layout, LinearLayout.class, R.id.tv_order_orderNo, TextView.class,
                R.id.tv_order_process, TextView.class, R.id.tv_order_process_label, TextView.class,
                R.id.tv_order_settlementTime, TextView.class, R.id.tv_order_settlementTime_layout, LinearLayout.class,
                R.id.tv_order_title, TextView.class, R.id.tv_order_to, TextView.class,
                R.id.tv_order_type_label, TextView.class, R.id.tv_other_applyAmount, TextView.class,
                R.id.tv_other_applyTime, TextView.class, R.id.tv_other_handlerTime, TextView.class,
                R.id.tv_other_handlerTime_label, TextView.class, R.id.tv_other_process, TextView.class,
                R.id.tv_other_reason, TextView.class, R.id.tv_other_reason_label, TextView.class,
                R.id.tv_other_title, TextView.class, R.id.tv_other_type_label, TextView.class,
                R.id.tv_payout_account, TextView.class, R.id.tv_payout_account_type, TextView.class,
                R.id.tv_payout_applyAmount, TextView.class, R.id.tv_payout_applyTime, TextView.class,
                R.id.tv_payout_handlerTime, TextView.class, R.id.tv_payout_handlerTime_layout, LinearLayout.class,
                R.id.tv_payout_orderNo, TextView.class, R.id.tv_payout_process, TextView.class,
                R.id.tv_payout_realAmount, TextView.class, R.id.tv_payout_realAmount_layout, LinearLayout.class,
                R.id.tv_payout_settlementTime, TextView.class,
                R.id.tv_payout_settlementTime_layout, LinearLayout.class, R.id.tv_payout_taxFee, TextView.class,
                R.id.tv_payout_title, TextView.class, R.id.tv_payout_type_label, TextView.class);
        // The star is an ImageView; the rest are TextViews.
        check(R.layout.item_evaluate, R.id.iv_star_icon, ImageView.class, R.id.tv_evaluate, TextView.class,
                R.id.tv_label, TextView.class, R.id.tv_order_id, TextView.class, R.id.tv_time, TextView.class);
        // rl_item must be a RelativeLayout; iv_ring_red is an ImageView.
        check(R.layout.item_notice, R.id.iv_icon, ImageView.class, R.id.iv_ring_red, ImageView.class,
                R.id.rl_item, RelativeLayout.class, R.id.tv_book_time, TextView.class, R.id.tv_content, TextView.class,
                R.id.tv_end_address, TextView.class, R.id.tv_star_address, TextView.class,
                R.id.tv_time, TextView.class, R.id.tv_type, TextView.class);
        // Two LinearLayout wrappers plus the history row texts.
        check(R.layout.item_order_history, R.id.ll_income, LinearLayout.class, R.id.ll_onCar_time, LinearLayout.class,
                R.id.tv_end_address, TextView.class, R.id.tv_income, TextView.class,
                R.id.tv_onCar_time, TextView.class, R.id.tv_order_num, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_status, TextView.class, R.id.tv_time, TextView.class,
                R.id.tv_trigger_time, TextView.class);
        // Icon and title.
        check(R.layout.item_route_detail, R.id.iv_icon, ImageView.class, R.id.tv_title, TextView.class);
        // HomeAddressJobTest reads tv_address and taps ll_item on each tip row.
        check(R.layout.item_select_address, R.id.ll_item, LinearLayout.class, R.id.tv_address, TextView.class,
                R.id.tv_city_district, TextView.class);
        // One TextView.
        check(R.layout.item_wallet_tab, R.id.tv_wallet_name, TextView.class);
        // No pairs follow, so the loop in check runs zero times and only inflation is tested.
        check(R.layout.launch_layout);
        // The wheel host must be a FrameLayout.
        check(R.layout.layout_date_pick_dialog, R.id.cancel, TextView.class, R.id.sure, TextView.class,
                R.id.title, TextView.class, R.id.wheelLayout, FrameLayout.class);
        // Footer progress bar, container and title.
        check(R.layout.layout_foot_view, R.id.foot_progress, ProgressBar.class, R.id.ll_footer, LinearLayout.class,
                R.id.tv_foot_title, TextView.class);
        // One TextView.
        check(R.layout.layout_goods_list_item, R.id.tv_name, TextView.class);
        // The same ids and classes as search_order_list_item.
        check(R.layout.layout_grab_order_list_item_v, R.id.iv_end_icon, ImageView.class,
                R.id.iv_star_icon, ImageView.class, R.id.tv_end_address, TextView.class,
                R.id.tv_income, TextView.class, R.id.tv_order_id, TextView.class,
                R.id.tv_order_type_desc, TextView.class, R.id.tv_source, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_surplus_time, TextView.class,
                R.id.tv_time, TextView.class);
        // The home order row. It holds btn_transfer, iv_locked_icon, tv_remark_preview,
        // ll_remark_non_chetou, ll_go_details and tv_order_id, which HomeJobTest and
        // FleetCaptainJobTest use. Several show-or-hide wrappers need only be Views.
        check(R.layout.layout_home_order_list_item, R.id.book_time_icon, TextView.class,
                R.id.btn_transfer, Button.class, R.id.flight_no, TextView.class, R.id.flight_no_date, TextView.class,
                R.id.iv_call_phone, ImageView.class, R.id.iv_locked_icon, ImageView.class,
                R.id.ll_book_time_show, View.class, R.id.ll_book_type_non_chetou, LinearLayout.class,
                R.id.ll_end_addr, LinearLayout.class, R.id.ll_flight_date_show, View.class,
                R.id.ll_flight_delay_show, View.class, R.id.ll_flight_no_show, View.class,
                R.id.ll_go_details, LinearLayout.class, R.id.ll_passenger_phone_show, View.class,
                R.id.ll_remark, LinearLayout.class, R.id.ll_remark_non_chetou, LinearLayout.class,
                R.id.ll_tags_container, LinearLayout.class, R.id.transfer_btn_layout, RelativeLayout.class,
                R.id.tv_book_time, TextView.class, R.id.tv_book_type, TextView.class,
                R.id.tv_book_type_non_chetou, TextView.class, R.id.tv_end_address, TextView.class,
                R.id.tv_flight_delay, TextView.class, R.id.tv_income, TextView.class,
                R.id.tv_order_estimate_mileage, TextView.class, R.id.tv_order_id, TextView.class,
                R.id.tv_order_type_desc, TextView.class, R.id.tv_passenger_phone, TextView.class,
                R.id.tv_remark_preview, TextView.class, R.id.tv_source, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_status, TextView.class, R.id.tv_time, TextView.class,
                R.id.tv_waypoints_count, TextView.class);
        // Label, number and score texts.
        check(R.layout.layout_score_list_content_view, R.id.tv_label, TextView.class, R.id.tv_number, TextView.class,
                R.id.tv_score, TextView.class);
        // Date and score texts.
        check(R.layout.layout_score_list_title_view, R.id.tv_date, TextView.class, R.id.tv_score, TextView.class);
        // A Button and a TextView.
        check(R.layout.layout_single_button_notice, R.id.btn_confirm, Button.class, R.id.tv_content, TextView.class);
        // Delete and picture ImageViews.
        check(R.layout.layout_upload_image_item, R.id.iv_delete, ImageView.class, R.id.iv_picture, ImageView.class);
        // Inflation only.
        check(R.layout.list_empty_view);
        // Inflation only.
        check(R.layout.loading_layout_wheel);
        // tv_money here where the index popup has tv_order_id.
        check(R.layout.order_pop_v, R.id.btn_close, Button.class, R.id.btn_confirm, Button.class,
                R.id.pop_layout_btn, LinearLayout.class, R.id.pop_title, TextView.class,
                R.id.tv_end_address, TextView.class, R.id.tv_money, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_time, TextView.class);
        // Auth fields must be AppCompatEditTexts, while edt_real_name need only be a TextView.
        check(R.layout.other_withdrawal, R.id.btn_cancel, Button.class, R.id.btn_commit, Button.class,
                R.id.btn_get_code, Button.class, R.id.btn_select_auth, Button.class,
                R.id.btn_select_id_be_card_back, Button.class, R.id.btn_select_id_be_card_front, Button.class,
                R.id.btn_select_id_card_back, Button.class, R.id.btn_select_id_card_front, Button.class,
                R.id.edt_auth_id_card, AppCompatEditText.class, R.id.edt_auth_phone, AppCompatEditText.class,
                R.id.edt_auth_real_name, AppCompatEditText.class, R.id.edt_real_name, TextView.class,
                R.id.edt_validator_sms_code, AppCompatEditText.class, R.id.img_auth, ImageView.class,
                R.id.img_id_be_card_back, ImageView.class, R.id.img_id_be_card_front, ImageView.class,
                R.id.img_id_card_back, ImageView.class, R.id.img_id_card_front, ImageView.class,
                R.id.tv_auth_tip, TextView.class, R.id.tv_id_card, TextView.class);
        // The first two digits are EditTexts and the last two are TextViews.
        check(R.layout.pop_phone_verify, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.et_digit_1, EditText.class, R.id.et_digit_2, EditText.class, R.id.tv_digit_3, TextView.class,
                R.id.tv_digit_4, TextView.class, R.id.tv_tishi, TextView.class);
        // ll_pop must be a LinearLayout.
        check(R.layout.pop_tishi, R.id.btn_cancel, Button.class, R.id.btn_confirm, Button.class,
                R.id.ll_pop, LinearLayout.class, R.id.tv_tishi, TextView.class);
        // HomeAddressJobTest.pickTime clicks an item on dialog_out_time_date, which must be a
        // WheelView, then taps popup_select_yes.
        check(R.layout.popup_out_time, R.id.dialog_out_time_date, WheelView.class, R.id.popup_out_view, View.class,
                R.id.popup_select_yes, TextView.class, R.id.tv_tishi, TextView.class);
        // Progress bar and its text.
        check(R.layout.progressbar, R.id.progress, ProgressBar.class, R.id.update_progress_text, TextView.class);
        check(R.layout.search_order_list_item, R.id.iv_end_icon, ImageView.class, R.id.iv_star_icon, ImageView.class,
                R.id.tv_end_address, TextView.class, R.id.tv_income, TextView.class, R.id.tv_order_id, TextView.class,
                R.id.tv_order_type_desc, TextView.class, R.id.tv_source, TextView.class,
                R.id.tv_star_address, TextView.class, R.id.tv_surplus_time, TextView.class,
                R.id.tv_time, TextView.class);
        // Image and text of a tab.
        check(R.layout.tablayout, R.id.imageview, ImageView.class, R.id.textview, TextView.class);
        // pop_layout need only be a View.
        check(R.layout.take_photo_pop, R.id.btn_cancel, Button.class, R.id.btn_pick_photo, Button.class,
                R.id.btn_take_photo, Button.class, R.id.pop_layout, View.class);
        // One TextView.
        check(R.layout.toast_info, R.id.msg_tv, TextView.class);
        // Same id as toast_info.
        check(R.layout.toast_ok, R.id.msg_tv, TextView.class);
        // The SMS code field must be an AppCompatEditText; the other inputs are EditTexts.
        check(R.layout.transfer, R.id.btn_commit, Button.class, R.id.btn_get_code, Button.class,
                R.id.edt_validator_sms_code, AppCompatEditText.class, R.id.et_amount, EditText.class,
                R.id.et_phone, EditText.class, R.id.et_receiver_name, EditText.class);
        // The picker FleetCaptainJobTest opens: the search and income EditTexts, the origin income
        // TextView and the driver RecyclerView. It also needs a Switch.
        check(R.layout.transfer_dialog_search_list, R.id.driver_modify_income, EditText.class,
                R.id.edit_search, EditText.class, R.id.order_origin_income, TextView.class,
                R.id.recyclerView, RecyclerView.class, R.id.switchConfirm, Switch.class);
        // One TextView.
        check(R.layout.transfer_dialog_title, R.id.dialog_title, TextView.class);
        // licensePlate, read by FleetCaptainJobTest, must be a TextView; the row root must be a
        // ConstraintLayout.
        check(R.layout.transfer_item, R.id.carColor, TextView.class, R.id.carModel, TextView.class,
                R.id.carType, TextView.class, R.id.constraintLayout, ConstraintLayout.class,
                R.id.driverName, TextView.class, R.id.driverPhone, TextView.class, R.id.licensePlate, TextView.class);
        // With two problems the message reads "2 problem(s):" and then one line per problem.
        assertTrue(failures.size() + " problem(s):\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Inflates the layout and checks each (id, class) pair; problems are collected, not thrown. */
    private void check(int layout, Object... idsAndTypes) {
        // The layout's entry name, such as activity_login, prefixes every message from this call.
        String name = context.getResources().getResourceEntryName(layout);
        View root;
        try {
            // A throwaway FrameLayout parent lets the root's layout attributes resolve, and false
            // keeps the view unattached.
            root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
        } catch (RuntimeException e) {
            failures.add(name + ": inflate failed: " + e);
            return;
        }
        // Arguments must come in id-then-class pairs. An odd count makes idsAndTypes[i + 1] throw,
        // which stops the whole test.
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            // Unboxes the id; anything but an Integer in an even slot throws ClassCastException.
            int id = (Integer) idsAndTypes[i];
            Class<?> type = (Class<?>) idsAndTypes[i + 1];
            // Searches the inflated root and all its descendants.
            View view = root.findViewById(id);
            String idName = context.getResources().getResourceEntryName(id);
            if (view == null) {
                failures.add(name + ": no view with id " + idName);
            } else if (!type.isInstance(view)) {
                failures.add(name + ": " + idName + " is " + view.getClass().getName() + ", code needs " + type.getName());
            }
        }
    }
}
