/*
 * Drives the driver-to-driver transfer screen end to end against the test backend, then reads the
 * backend's account JSON to confirm what moved. The @Before hook gives DRIVER a pay password, so
 * both tests reach the transfer screen directly instead of going through the set-password dialog
 * that WalletJobTest covers. The first test follows the path from the wallet to a completed
 * transfer. The second walks the client-side checks in the order the screen runs them, then the
 * server-side refusals. SMS codes for transfers are read with code type 4.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.toast;
import static com.pelvofen.netcar.WalletJobTest.account;
import static com.pelvofen.netcar.WalletJobTest.dialog;
import static com.pelvofen.netcar.WalletJobTest.openWallet;
import static com.pelvofen.netcar.WalletJobTest.sms;
import static com.pelvofen.netcar.WalletJobTest.wallet;
import static com.pelvofen.netcar.WithdrawJobTest.walletIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.TransferDriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Job 20, transfer to another driver: balance, last receiver, SMS code, pay password; both balances change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TransferJobTest {
    /**
     * Paying side; its platform wallet starts with 1523.5 usable, as the hint checks show.
     */
    static final String DRIVER = "13800000001";
    /**
     * Receiving side; its type 10 wallet starts at 800.0, the figure the failed-transfer test
     * asserts stays put.
     */
    static final String RECEIVER = "13800000003";

    @Before
    public void pointAtBackend() {
        // Resets the backend state first, and the two properties below are written into that fresh
        // state, so this call must come before them.
        AppHost.backend();
        // a driver who set the pay password earlier (job 17)
        account(DRIVER).addProperty("hasTransferPassword", true);
        account(DRIVER).addProperty("payPwd", "258369");
    }

    /**
     * Newest account-flow entry for a phone; an empty flows array makes get(-1) throw.
     */
    static JsonObject lastFlow(String phone) {
        JsonArray flows = account(phone).getAsJsonArray("flows");
        return flows.get(flows.size() - 1).getAsJsonObject();
    }

    @Test
    public void transferToTheLastReceiverMovesTheMoney() {
        MyBalanceActivity wallet = openWallet(DRIVER);
        wallet.findViewById(R.id.btn_transfer).performClick();
        TransferDriverActivity transfer = (TransferDriverActivity) AppHost.next(wallet);
        EditText amount = transfer.findViewById(R.id.et_amount);
        // The hint and the prefilled last receiver come from separate loads, so both are awaited
        // before any typing.
        AppHost.waitFor(() -> "可用余额：1523.5".contentEquals(amount.getHint()) && AppHost.texts(transfer).contains("王志强"));
        assertTrue(AppHost.texts(transfer).containsAll(Arrays.asList("平台钱包转账", "王志强", RECEIVER)));

        AppHost.type(transfer, R.id.et_amount, "100.25");
        transfer.findViewById(R.id.btn_get_code).performClick();
        AppHost.waitFor(() -> "验证码已发送".equals(toast()));
        // The get-code button is disabled once a code has been sent.
        assertFalse(transfer.findViewById(R.id.btn_get_code).isEnabled());
        AppHost.type(transfer, R.id.edt_validator_sms_code, sms(DRIVER, 4));
        transfer.findViewById(R.id.btn_commit).performClick();
        Dialog pay = dialog();
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("258369");
        pay.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(transfer::isFinishing);
        assertEquals("转账成功", toast());

        // Worked numbers: 1523.5 - 100.25 = 1423.25 for the payer and 800 + 100.25 = 900.25 for
        // the receiver, both read from wallet type 10.
        assertEquals(1423.25, wallet(DRIVER, 10).get("usable").getAsDouble(), 0.001);
        assertEquals(900.25, wallet(RECEIVER, 10).get("usable").getAsDouble(), 0.001);
        // Both sides record flow type 12; only the sign of changeAmount tells the debit from the
        // credit.
        assertEquals(12, lastFlow(DRIVER).get("flowType").getAsInt());
        assertEquals(-100.25, lastFlow(DRIVER).get("changeAmount").getAsDouble(), 0.001);
        assertEquals(12, lastFlow(RECEIVER).get("flowType").getAsInt());
        assertEquals(100.25, lastFlow(RECEIVER).get("changeAmount").getAsDouble(), 0.001);
    }

    @Test
    public void amountReceiverAndPasswordChecksAndTheLastWrongPasswordClosesTheScreen() {
        AppHost.login(DRIVER, "Abc123456");
        // Opens the transfer screen straight from an intent for wallet type 10, skipping the
        // wallet screen that the first test goes through.
        TransferDriverActivity transfer = AppHost.open(walletIntent(TransferDriverActivity.class, 10, "平台钱包"));
        EditText amount = transfer.findViewById(R.id.et_amount);
        AppHost.waitFor(() -> "可用余额：1523.5".contentEquals(amount.getHint()) && AppHost.texts(transfer).contains("王志强"));

        // A third decimal is trimmed back to two places as it is typed, with a toast, before any
        // button is pressed.
        amount.setText("1.234");
        assertEquals("金额只能包含最多两位小数", toast());
        assertEquals("1.23", amount.getText().toString());
        // The get-code tap checks the amount: empty and a bare dot both count as no amount, zero
        // is refused, and 1523.51 is one cent over the 1523.5 balance.
        String[][] codeCases = {{"", "请输入转账金额"}, {".", "请输入转账金额"}, {"0", "转账金额必须大于0"}, {"1523.51", "转账金额不能大于可用余额"}};
        for (String[] c : codeCases) {
            amount.setText(c[0]);
            transfer.findViewById(R.id.btn_get_code).performClick();
            assertEquals(c[1], toast());
        }
        amount.setText("50");
        // With a valid amount, the commit tap checks phone, then name, then SMS code; each case
        // fills everything before the field it expects to fail.
        String[][] commitCases = {{"", "王志强", "请输入收款人手机号，仔细核对"}, {RECEIVER, "", "请输入收款人姓名，仔细核对"}, {RECEIVER, "王志强", "请输入验证码"}};
        for (String[] c : commitCases) {
            AppHost.type(transfer, R.id.et_phone, c[0]);
            AppHost.type(transfer, R.id.et_receiver_name, c[1]);
            transfer.findViewById(R.id.btn_commit).performClick();
            assertEquals(c[2], toast());
        }

        transfer.findViewById(R.id.btn_get_code).performClick();
        AppHost.waitFor(() -> "验证码已发送".equals(toast()));
        AppHost.type(transfer, R.id.edt_validator_sms_code, sms(DRIVER, 4));
        // Even with a code typed, commit checks the amount again before anything else.
        amount.setText(".");
        transfer.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入转账金额", toast());
        amount.setText("50");
        // a name that does not go with the phone: refused, the screen stays
        AppHost.type(transfer, R.id.et_receiver_name, "王志");
        transfer.findViewById(R.id.btn_commit).performClick();
        // The five-digit password below is refused in the dialog itself, before anything is sent;
        // the full six digits then go to the backend.
        Dialog pay = dialog();
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("25836");
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入支付密码", toast());
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("258369");
        pay.findViewById(R.id.btn_confirm).performClick();
        // The name mismatch is found by the backend, only after the pay password is sent, and the
        // screen stays open for another try.
        AppHost.waitFor(() -> "收款人姓名与手机号不匹配".equals(toast()));
        assertFalse(transfer.isFinishing());

        // the last allowed wrong password: refused and the screen closes, no money moves
        account(DRIVER).addProperty("payPwdLeft", 1);
        // With payPwdLeft at 1, the wrong password below uses up the last try, so the toast
        // reports zero left.
        AppHost.type(transfer, R.id.et_receiver_name, "王志强");
        transfer.findViewById(R.id.btn_commit).performClick();
        pay = dialog();
        ((EditText) pay.findViewById(R.id.et_pay_password)).setText("111111");
        pay.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(transfer::isFinishing);
        assertEquals("支付密码错误，还可尝试0次", toast());
        // No money moved: both balances still hold their starting values.
        assertEquals(1523.5, wallet(DRIVER, 10).get("usable").getAsDouble(), 0.001);
        assertEquals(800.0, wallet(RECEIVER, 10).get("usable").getAsDouble(), 0.001);
    }
}
