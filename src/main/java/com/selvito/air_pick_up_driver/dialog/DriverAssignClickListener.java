/*
 * Click handler that lets a user assign an order to another team driver. A click is dropped when
 * ClickThrottle reports a fast click; otherwise it changes the trigger button's background and
 * requests the team members for the order. The response goes to showAssignDialog, which builds an
 * AlertDialog with a searchable driver list, an income field and a switch. The positive button
 * builds an AssignDriver request from the adapter's selected driver and sends it with an
 * AssignDriverCallback, which closes the dialog on success. The context field is package-visible
 * so that callback can show its message.
 */
package com.selvito.air_pick_up_driver.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.ClickThrottle;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.assign.AssignDriver;
import com.selvito.air_pick_up_driver.assign.AssignMember;
import com.selvito.air_pick_up_driver.assign.TransferDriver;
import utility.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DriverAssignClickListener implements View.OnClickListener {
    private final Button triggerButton;
    private final String orderId;
    final Context context;

    public DriverAssignClickListener(Context context, Button triggerButton, String orderId) {
        this.triggerButton = triggerButton;
        this.orderId = orderId;
        this.context = context;

    }

    /**
     * A null or empty member list only shows a message, and no dialog is opened.
     */
    private void showAssignDialog(ApiResponse2<AssignMember> teams) {

        AssignMember data = teams.getData();
        final List<TransferDriver> members = data.getMembers();
        if (members == null || members.isEmpty()) {
            UiHelper.showMessage(context, "暂时没有可分配的司机", false);
        } else {

            AlertDialog.Builder layoutBuilder = new AlertDialog.Builder(context);
            LayoutInflater factory = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View titleView = factory.inflate(R.layout.alert_dialog_header, null);
            layoutBuilder.setCustomTitle(titleView);
            ((TextView) titleView.findViewById(R.id.alertTitle)).setText("选择司机");

            @SuppressLint("InflateParams")
            final LinearLayout mView = (LinearLayout) factory.inflate(R.layout.assign_order_driver_dialog_layout, null);
            final EditText etDriver = (EditText) mView.findViewById(R.id.etDriver);

            final TextView tvOriginIncome = mView.findViewById(R.id.etAssignDriver);
            // toPlainString keeps the BigDecimal out of exponent form, so it shows "100" where
            // toString could give "1E+2".
            tvOriginIncome.setText(data.getOrderOriginIncome().toPlainString());

            final EditText edAssignIncome = mView.findViewById(R.id.edAssignIncome);

            edAssignIncome.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Blank input skips the check. Text Double cannot parse, such as "12.3.4",
                    // only raises a toast; no text is changed here.
                    if (null == s || s.toString().trim().length() == 0) {
                        return;
                    }
                    String text = edAssignIncome.getText().toString();

                    try {
                        Double.parseDouble(text);
                    } catch (NumberFormatException exception) {
                        Toast.makeText(context, "无效的金额", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();

                    if (text.isEmpty()) {
                        return;
                    }
                    // Allow at most two decimal places; drop the last typed character otherwise
                    if (!text.matches("^\\d+(\\.\\d{0,2})?$")) {
                        // Deleting edits s and runs this watcher again, so trimming repeats until
                        // the text matches or is empty. For example, "5.123" becomes "5.12", and
                        // "-" becomes "".
                        s.delete(s.length() - 1, s.length());
                    }

                }
            });

            // Copy of members that the search watcher clears and refills in place; members itself
            // stays the full unfiltered source.
            List<TransferDriver> filteredDrivers = new ArrayList<>(members);
            final RecyclerView rvDriver = (RecyclerView) mView.findViewById(R.id.rvDriver);
            rvDriver.setLayoutManager(new LinearLayoutManager(context));
            SelectDriverAdapter adapter = new SelectDriverAdapter(orderId, context, filteredDrivers);
            rvDriver.setAdapter(adapter);
            etDriver.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filteredDrivers.clear();
                    // An empty query restores every member. Otherwise a driver is kept if any of
                    // its keys contains the query, with both sides lower-cased, so "li" matches a
                    // key "Li Ming".
                    if (s == null || s.toString().isEmpty()) {
                        filteredDrivers.addAll(members);
                    } else {
                        final String query = s.toString().toLowerCase();
                        final List<TransferDriver> collect = members.stream().filter(m -> m.getKeys().stream().anyMatch(k -> k.toLowerCase().contains(query))).collect(Collectors.toList());
                        filteredDrivers.addAll(collect);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Buttons get null listeners here, and the positive handler is attached in the show
            // listener. This lets a click with no driver selected leave the dialog open instead of
            // closing it automatically.
            final AlertDialog dialog3 = layoutBuilder.setView(mView).setPositiveButton("确定", null)
                    .setNegativeButton("取消", null).create();
            dialog3.setOnShowListener(dialog -> {

                Button button = dialog3.getButton(DialogInterface.BUTTON_POSITIVE);

                if (button != null) {
                    button.setTextAppearance(R.style.JPushTheme);
                }
                button.setOnClickListener(v -> {

                    // With no selection the user is prompted and the dialog stays open for another
                    // choice.
                    TransferDriver driver = adapter.selectedDriver;
                    if (driver == null) {
                        UiHelper.showMessage(context, "请选择您要指派的司机", false);
                    } else {

                        final String driverId = driver.getId();
                        AssignDriver assignDriver = new AssignDriver();
                        assignDriver.setToMemberId(driverId);
                        assignDriver.setOrderId(orderId);
                        // isAutoAccept is sent as the opposite of the switch state, so a checked
                        // switch sends false.
                        assignDriver.setIsAutoAccept(!((Switch) mView.findViewById(R.id.isAssignDirect)).isChecked());
                        // The income override is sent only for non-empty text. The watcher has
                        // limited it to digits with up to two decimals, so "88.5" becomes
                        // BigDecimal 88.5; "12." also passes and parses as 12.
                        if (edAssignIncome.getText() != null && !edAssignIncome.getText().toString().isEmpty()) {
                            assignDriver.setModifyIncome(new BigDecimal(edAssignIncome.getText().toString()));
                        }
                        // Inside this lambda, this is the enclosing DriverAssignClickListener. The
                        // callback also receives the adapter and dialog3 so it can name the driver
                        // and dismiss the dialog. No refresh view or progress dialog is passed.
                        ApiClient.getApi().assignMembers(assignDriver).a(new AssignDriverCallback(this, context, null, null, adapter, dialog3));
                    }
                });

                Button button2 = dialog3.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button2 != null) {
                    button2.setTextAppearance(R.style.JPushDialogStyle);
                }
                button2.setOnClickListener(v -> dialog3.dismiss());
            });
            dialog3.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        triggerButton.setBackgroundResource(R.drawable.jpush_richpush_btn_selector);
        ApiClient.getInstance().getService()
                .getTeamMembers(orderId)
            .a(new SessionHttpCallback<AssignMember>(context, null, null) {
                @Override
                protected void onSuccess(ApiResponse2<AssignMember> response) {
                    showAssignDialog(response);
                }
            });
    }
}
