/*
 * Opens a driver picker for one order when the button is tapped. A click fetches the assignable
 * members. On success a dialog lists them with a search box, the order's original income, an
 * optional changed income and a confirm switch. Confirming sends the chosen driver, order id and
 * options to the assign endpoint, and AssignDriverCallback reports the result and closes the
 * dialog. The adapter shows a copy of the members that each search refills, while the member list
 * itself stays intact as the source for every search.
 */
package com.pelvofen.netcar.dialog;

import android.app.AlertDialog;
import android.content.Context;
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

import com.pelvofen.netcar.ClickGuard;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.me.AssignDriverPo;
import com.pelvofen.netcar.resp.me.AssignMemberModel;
import com.pelvofen.netcar.resp.me.TransferDriverUnit;
import com.pelvofen.netcar.utility.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AssignDriverClickListener implements View.OnClickListener {
    private final Button button;
    private final String orderId;
    /**
     * Package-visible so that AssignDriverCallback can show its success toast with this context.
     */
    final Context context;


    public AssignDriverClickListener(Context context, Button button, String orderId) {
        this.button = button;
        this.orderId = orderId;
        this.context = context;
    }

    /**
     * Builds the picker from a successful member response. A null or empty member list shows a
     * toast and no dialog.
     */
    private void showDriverPicker(BaseEntityV1<AssignMemberModel> body) {
        //成功响应
        AssignMemberModel assignMemberModel = body.getData();
        List<TransferDriverUnit> members = assignMemberModel.getMembers();
        if (members == null || members.isEmpty()) {
            UiHelper.showToast(context, "暂时没有可分配的司机", false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);

            //Dialog标题
            View view = inflater.inflate(R.layout.transfer_dialog_title, null);
            builder.setCustomTitle(view);
            TextView textView = view.findViewById(R.id.dialog_title);
            textView.setText("选择司机");


            LinearLayout inputLayout = (LinearLayout) inflater.inflate(R.layout.transfer_dialog_search_list, null);
            EditText searchEditText = inputLayout.findViewById(R.id.edit_search);
            TextView orderOriginIncome = inputLayout.findViewById(R.id.order_origin_income);
            // toPlainString keeps the amount out of exponent notation.
            orderOriginIncome.setText(assignMemberModel.getOrderOriginIncome().toPlainString());

            EditText modifyIncome = inputLayout.findViewById(R.id.driver_modify_income);
            // Keeps the field to digits with at most two decimals. After each edit, text such as
            // 12.345 fails the pattern and its last character is removed, giving 12.34. An empty
            // field is left alone.
            modifyIncome.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString();
                    if (!value.isEmpty() && !value.matches("^\\d+(\\.\\d{0,2})?$")) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            });

            // Runs on every non-blank change and only reports: if the text does not parse as a
            // double, a toast appears and the text is kept as it is.
            modifyIncome.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && s.toString().trim().length() != 0) {
                        String text = modifyIncome.getText().toString();
                        try {
                            Double.parseDouble(text);
                        } catch (NumberFormatException ex) {
                            Toast.makeText(context, "无效的金额", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Mutable list backing the adapter. The search clears and refills it from members,
            // which is not changed here.
            List<TransferDriverUnit> units = new ArrayList<>(members);
            RecyclerView carListView = inputLayout.findViewById(R.id.recyclerView);
            carListView.setLayoutManager(new LinearLayoutManager(context));
            SelectDriverAdapter carAdapter = new SelectDriverAdapter(orderId, context, units);
            carListView.setAdapter(carAdapter);

            // Add search functionality
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence filter, int start, int before, int count) {
                    // Rebuilds the shown rows on each keystroke. An empty query restores every
                    // member. Otherwise a driver stays if any of its keys contains the query,
                    // ignoring case; for example, the query "ab" keeps a driver with the key
                    // "LAB-12".
                    units.clear();
                    if (filter == null || filter.toString().isEmpty()) {
                        units.addAll(members);
                    } else {
                        String query = filter.toString().toLowerCase();
                        List<TransferDriverUnit> filteredList = members.stream()
                                .filter(data -> data.getKeys().stream()
                                        .anyMatch(key -> key.toLowerCase().contains(query)))
                                .collect(Collectors.toList());
                        units.addAll(filteredList);

                    }
                    // A full refresh is used because a search can remove or restore any number of
                    // rows.
                    carAdapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Both buttons get null listeners here and are wired in the show listener. Replacing a
            // button's own click listener drops AlertDialog's automatic dismiss, so confirming
            // with no driver selected leaves the dialog open.
            AlertDialog dialog2 = builder.setView(inputLayout)
                    .setPositiveButton("确定", null)
                    .setNegativeButton("取消", null)
                    .create();
            // getButton returns the dialog buttons only once the dialog is shown, so the wiring
            // happens in this listener.
            dialog2.setOnShowListener(dialog -> {
                Button positiveButton = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setTextAppearance(R.style.DialogButtonConfirmStyle);
                }

                positiveButton.setOnClickListener(action -> {
                    // The driver comes from the adapter's last tapped row. Without a tap, only a
                    // toast is shown and nothing is sent.
                    TransferDriverUnit driver = carAdapter.selectedUnit;
                    if (driver == null) {
                        UiHelper.showToast(context, "请选择您要指派的司机", false);
                    } else {
                        String toMemberId = driver.getId();
                        AssignDriverPo po = new AssignDriverPo();
                        po.setToMemberId(toMemberId);
                        po.setOrderId(orderId);
                        Switch confirmSwitch = inputLayout.findViewById(R.id.switchConfirm);
                        // The flag is inverted: a checked switch sends isAutoAccept false, and an
                        // unchecked switch sends true.
                        po.setIsAutoAccept(!confirmSwitch.isChecked());
                        // The income override is sent only when something was typed. The first
                        // watcher limits it to forms like 12, 12.5 or 12., all of which BigDecimal
                        // accepts.
                        if (modifyIncome.getText() != null && !modifyIncome.getText().toString().isEmpty()) {
                            po.setModifyIncome(new BigDecimal(modifyIncome.getText().toString()));
                        }
                        // Inside the lambda, this is the AssignDriverClickListener. The callback
                        // gets neither a refresh view nor a loading dialog.
                        ApiClient.getApiService().assignDrivers(po)
                                .enqueue(new AssignDriverCallback(this, context, null, null, carAdapter, dialog2));
                    }
                });

                Button negativeButton = dialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextAppearance(R.style.DialogButtonCancelStyle);
                }

                // The button's replaced click listener has no built-in dismiss, so the dialog is
                // dismissed here.
                negativeButton.setOnClickListener(action -> {
                    dialog2.dismiss();
                });
            });
            dialog2.show();
        }
    }

    /**
     * Returns at once when ClickGuard reports a fast click. Otherwise it marks the button pressed
     * and requests the order's assignable members. The picker appears only if that request
     * succeeds.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        button.setBackgroundResource(R.drawable.btn_pressed);
        ApiClient.getInstance().getService().getAssignMembers(orderId)
                .enqueue(new EntityHttpCallback<AssignMemberModel>(context, null, null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<AssignMemberModel> body) {
                        showDriverPicker(body);
                    }
                });
    }
}
