/*
 * Builds popups for pushed order notifications and for plain title-and-content messages. The
 * notification constructor inflates an order layout and fills the title, income, addresses and
 * booking time. It then switches on the push type to set up the buttons, start an auto-dismiss
 * countdown, post an EventBus refresh event, or submit a transfer answer through the shared order
 * service. The title-and-content constructor shows a simpler layout that counts down in its title
 * and dismisses itself after five seconds. Except for unrecognised push types, both paths set the
 * width to 70% of the screen.
 */
package com.pelvofen.netcar.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.jpush.JpushMessageNotification;
import com.pelvofen.netcar.utility.UiHelper;

import org.greenrobot.eventbus.EventBus;

import java.time.LocalDate;

public class PushMessagePopup extends PopupWindow {

    /**
     * One service instance shared by every popup of this class, used to submit transfer answers.
     */
    private static ApiService orderService = ApiClient.getInstance().getService();
    public interface PushListener{
    }
    private Activity activity;
    private View contentView;
    private Button confirmButton = null;
    private Button closeButton = null;
    private TextView titleView = null;
    private TextView moneyView = null;
    private TextView startAddressView = null;
    private TextView endAddressView = null;
    private TextView timeView = null;
    private String title = null;
    private String content = null;
     /**
      * Package-visible so TransferResponseCallback can read the order type for its toast.
      */
     JpushMessageNotification notification = null;
   public PushMessagePopup(Activity activity,
                            JpushMessageNotification notification, PushListener callback) {
        this.activity = activity;
        this.notification = notification;
       this.setupPushView();
    }
    public PushMessagePopup(Activity activity,
                            String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.showSimpleMessage();
    }
    @SuppressLint("WrongConstant")
    private void showSimpleMessage() {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.common_push_msg, null);
        setContentView(contentView);
        titleView = contentView.findViewById(R.id.pop_title);
        titleView.setText(title);
        TextView contentView = this.contentView.findViewById(R.id.tv_content);
        contentView.setText(content);
        // A five-second timer that ticks each second; each tick appends the whole seconds left,
        // e.g. 3400 ms shows "title(3)", and onFinish dismisses.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                titleView.setText(String.format("%s(%s)", title, millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
        this.setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
    }

    @SuppressLint("WrongConstant")
    private void setupPushView() {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.order_pop_v, null);
        setContentView(contentView);

        closeButton = contentView.findViewById(R.id.btn_close);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        titleView = contentView.findViewById(R.id.pop_title);
        titleView.setText(notification.getPushType().getTitle());
        moneyView = contentView.findViewById(R.id.tv_money);
        moneyView.setText(notification.getIncome()+"元");
        startAddressView = contentView.findViewById(R.id.tv_star_address);
        startAddressView.setText(notification.getFromAddress());
        endAddressView = contentView.findViewById(R.id.tv_end_address);
        endAddressView.setText(notification.getToAddress());
        timeView = contentView.findViewById(R.id.tv_time);
        timeView.setText(notification.getBookTime());

        PushTypeEnum pushType=notification.getPushType();

        // true when the booking date is today or earlier; a booking on a later day gives a
        // positive compareTo and false. The booking time must parse with the pattern yyyy-MM-dd
        // HH:mm.
        boolean isToday=UIUtils.parseChineseDateTime(notification.getBookTime(),"yyyy-MM-dd HH:mm").toLocalDate()
                .compareTo(LocalDate.now())<=0;

        switch (pushType) {
            case ORDER_BE_CANCEL:

                // For a cancelled order, the title is prefixed with the order type, money and
                // close are hidden, and the one confirm button is right-aligned, shown as plain
                // grey text and counts down five seconds.
                titleView.setText(notification.getOrderType().getDesc()+notification.getPushType().getTitle());
                moneyView.setVisibility(View.GONE);

                closeButton.setVisibility(View.GONE);
                LinearLayout llBtn = contentView.findViewById(R.id.pop_layout_btn);
                llBtn.setGravity(Gravity.RIGHT);

                new ButtonCountDownTimer("我知道了",5000,1000).start();


                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
                mlp.setMarginEnd(activity.getResources().getDimensionPixelSize(R.dimen.dp_10));
                confirmButton.setLayoutParams(mlp);

                confirmButton.setBackground(null);
                confirmButton.setTextColor(ContextCompat.getColor(activity,R.color.gray_text_color));
                confirmButton.setOnClickListener(v -> dismiss());

                // The refresh event picks today's list or the waiting list according to the
                // booking date.
                if(isToday){
                    EventBus.getDefault().post(RefreshEvent.INDEX_TODAY);
                }else{
                    EventBus.getDefault().post(RefreshEvent.INDEX_WAIT);

                }

                break;
            // For a specific-driver assignment, the confirm button is the same plain button but
            // counts down ten seconds; close stays INVISIBLE, so it still takes its space.
            case ASSIGN_SPECIFIC_DRIVER:
                closeButton.setVisibility(View.INVISIBLE);

                new ButtonCountDownTimer("我知道了",10000,1000).start();

                confirmButton.setBackground(null);
                confirmButton.setTextColor(ContextCompat.getColor(activity,R.color.gray_text_color));
                confirmButton.setOnClickListener(v -> dismiss());


                if(isToday){
                    EventBus.getDefault().post(RefreshEvent.INDEX_TODAY);
                }else{
                    EventBus.getDefault().post(RefreshEvent.INDEX_WAIT);

                }

                break;

            // For a transfer suggestion, close becomes reject and confirm becomes accept, and both
            // buttons share one listener.
            case ADVICE_OF_TRANSFER:

                closeButton.setText("拒绝");
                confirmButton.setText("同意");
                boolean flag=isToday;

                View.OnClickListener listener = v -> {

                    // The clicked view id decides the answer: confirm sends true and close sends
                    // false. The same value tells the callback whether to show the success toast.
                    boolean submitState = v.getId() == R.id.btn_confirm;
                    orderService.submitAssignChangeSuggestion(notification.getOrderId(), submitState)
                            .enqueue(new TransferResponseCallback(this,activity,null,null,submitState, flag));

                    // Dismisses right after enqueueing, without waiting for the server reply.
                    dismiss();
                };
                confirmButton.setOnClickListener(listener);
                closeButton.setOnClickListener(listener);


                break;

            // A recommended order is handled the same way as a specific-driver assignment.
            case RECOMMEND_ORDER:

                closeButton.setVisibility(View.INVISIBLE);

                new ButtonCountDownTimer("我知道了",10000,1000).start();

                confirmButton.setBackground(null);
                confirmButton.setTextColor(ContextCompat.getColor(activity,R.color.gray_text_color));
                confirmButton.setOnClickListener(v -> dismiss());


                if(isToday){
                    EventBus.getDefault().post(RefreshEvent.INDEX_TODAY);
                }else{
                    EventBus.getDefault().post(RefreshEvent.INDEX_WAIT);

                }

                break;

            // Common templates show any non-empty content as a toast; the popup is still sized,
            // but its buttons keep their layout defaults.
            case COMMON_MESSAGE_TEMPLATE:
                if(!StringUtils.isEmpty(notification.getContent())){
                    UiHelper.showToast(activity,notification.getContent(),true);
                }
                break;

            default:
                // Unrecognised push types return before width, height and focus are set.
                return;

        }


        this.setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
    }


    /*
            显示popView
            gravity 显示的位置
            */
    @Override
    public void showAtLocation(View v, int gravity, int x, int y) {
        this.setAnimationStyle(R.style.popwin_anim_style);
        super.showAtLocation(v, gravity, x, y);
    }


    /**
     * A countdown that writes the seconds left into the confirm button label and dismisses when
     * time runs out.
     */
    private class ButtonCountDownTimer extends CountDownTimer {


        private final String text;

        public ButtonCountDownTimer( String text, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.text = text;
        }

        @Override
        public void onFinish() {
            // Checks isShowing, because a tick or a click may already have closed the popup.
            if(isShowing()){
                dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, e.g. 4999 ms shows "(4)". A tick with under 1000 ms left gives 0
            // and dismisses before onFinish runs.
            long sec=(millisUntilFinished/1000);
            if(sec==0){
                dismiss();
            }else{
                confirmButton.setText(String.format("%s (%d)",text,sec));
            }
        }
    }


}
