package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.TransferDriverActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 17, wallet: balances per wallet, the monthly account flow, the month picker, setting the pay password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WalletJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** The rows of a list as a person scrolling through it sees them, one list of texts per row. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(AppHost.texts(AppHost.rowAt(list, i)));
        }
        return out;
    }

    static JsonObject account(String phone) {
        return AppHost.driver(phone).getAsJsonObject("account");
    }

    static JsonObject wallet(String phone, int type) {
        for (com.google.gson.JsonElement w : account(phone).getAsJsonArray("wallets")) {
            if (w.getAsJsonObject().getAsJsonObject("walletProvider").get("value").getAsInt() == type) return w.getAsJsonObject();
        }
        return null;
    }

    /** The SMS code the backend sent to this phone for a wallet code type. */
    static String sms(String phone, int type) {
        return AppHost.sms(phone + "#" + type);
    }

    /** Logs in and opens the wallet from the Me tab, as a driver does. */
    static MyBalanceActivity openWallet(String phone) {
        // a driver who granted the app's permissions at the first start (location and storage: AppHost.backend)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        MainActivity main = AppHost.main(phone);
        AppHost.selectTab(main, 2);
        AppHost.waitFor(() -> main.findViewById(R.id.tv_view_balance) != null && main.findViewById(R.id.tv_view_balance).isShown());
        main.findViewById(R.id.tv_view_balance).performClick();
        MyBalanceActivity wallet = (MyBalanceActivity) AppHost.next(main);
        ViewGroup tabs = wallet.findViewById(R.id.ll_wallet_tabs);
        // A person waits for the wallet tabs, the server's month (the layout says "月份" before) and that month's flows.
        AppHost.waitFor(() -> tabs.getChildCount() > 0 && !"月份".contentEquals(((TextView) wallet.findViewById(R.id.tv_month)).getText())
                && !wallet.getLoadingDialog().isShowing());
        return wallet;
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletShowsBalancesMonthlyFlowAndSetsThePayPassword() {
        MyBalanceActivity wallet = openWallet("13800000001");
        RecyclerView rv = wallet.findViewById(R.id.rv_balance);
        AppHost.waitFor(() -> rv.getChildCount() > 0);
        List<String> seen = AppHost.texts(wallet);
        LocalDate today = LocalDate.now(ZoneOffset.ofHours(8)); // the backend's clock gives the month
        assertTrue(seen.containsAll(Arrays.asList("我的钱包", "平台钱包", "微信钱包", "1523.50", "200.00", "86.00", "转账", "提现")));
        assertEquals(String.valueOf(today.getYear()), ((TextView) wallet.findViewById(R.id.tv_year)).getText().toString());
        assertEquals(String.format("%02d", today.getMonthValue()), ((TextView) wallet.findViewById(R.id.tv_month)).getText().toString());

        // the second wallet's tab shows its own amounts
        ((ViewGroup) wallet.findViewById(R.id.ll_wallet_tabs)).getChildAt(1).findViewById(R.id.tv_wallet_name).performClick();
        assertEquals("320.00", ((TextView) wallet.findViewById(R.id.tv_withdrawable_amount_value)).getText().toString());

        // pull up past the last record: nothing more this month
        ((SwipeToLoadLayout) wallet.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        AppHost.waitFor(() -> wallet.findViewById(R.id.tv_no_more_data).isShown());

        // pick last month in the month picker: its flows replace the list
        wallet.findViewById(R.id.tv_month).performClick();
        Dialog picker = dialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.wheelLayout)).getChildAt(0);
        LocalDate last = today.minusMonths(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.getYear());
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.getMonthValue());
        picker.findViewById(R.id.sure).performClick();
        AppHost.waitFor(() -> rows(rv).toString().contains("月度结算"));
        assertEquals(String.format("%02d", last.getMonthValue()), ((TextView) wallet.findViewById(R.id.tv_month)).getText().toString());
        List<List<String>> rows = rows(rv);
        assertTrue(rows.get(1).containsAll(Arrays.asList("结算", "月度结算", "+1200.00", "入账成功")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("提现", "-300.00", "6222****3445", "银行卡")));

        // transfer without a pay password: set one with the SMS code first
        wallet.findViewById(R.id.btn_transfer).performClick();
        Dialog set = dialog();
        set.findViewById(R.id.btn_get_code).performClick();
        AppHost.waitFor(() -> "验证码已发送".equals(AppHost.toast()));
        ((EditText) set.findViewById(R.id.et_verification_code)).setText(sms("13800000001", 3));
        ((EditText) set.findViewById(R.id.et_pay_password)).setText("258369");
        ((EditText) set.findViewById(R.id.et_pay_password_confirm)).setText("258369");
        set.findViewById(R.id.btn_confirm).performClick();
        Activity transfer = AppHost.next(wallet);
        assertEquals(TransferDriverActivity.class, transfer.getClass());
        assertEquals("支付密码设置成功", AppHost.toast());
        assertTrue(account("13800000001").get("hasTransferPassword").getAsBoolean());
        assertEquals("258369", account("13800000001").get("payPwd").getAsString());
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndIsAskedForAgain() {
        // More flows this month than one page holds
        JsonObject driver = AppHost.driver("13800000001");
        com.google.gson.JsonArray flows = account("13800000001").getAsJsonArray("flows");
        String now = LocalDateTime.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; i < 12; i++) {
            JsonObject f = flows.get(0).getAsJsonObject().deepCopy();
            f.addProperty("createTime", now);
            flows.add(f);
        }
        long thisMonth = 0;
        for (com.google.gson.JsonElement f : flows) if (f.getAsJsonObject().get("createTime").getAsString().startsWith(now.substring(0, 7))) thisMonth++;
        long shown = Math.min(thisMonth, 20);
        MyBalanceActivity wallet = openWallet("13800000001");
        RecyclerView rv = wallet.findViewById(R.id.rv_balance);
        AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        SwipeToLoadLayout layout = wallet.findViewById(R.id.swipeToLoadLayout);

        // the next page fails: the spinner stops and nothing is added
        JsonObject account = driver.remove("account").getAsJsonObject();
        layout.setLoadingMore(true);
        AppHost.waitToast("账户不存在");
        assertFalse(OrderHistoryJobTest.spinning(layout));
        assertEquals(10, rv.getAdapter().getItemCount());

        // pulled up again, it asks for that same page
        driver.add("account", account);
        layout.setLoadingMore(true);
        AppHost.waitFor(() -> !OrderHistoryJobTest.spinning(layout));
        assertEquals(shown, rv.getAdapter().getItemCount());
    }

    @Test
    public void payPasswordChecksRunInOrderAndTheBackendWantsItsCode() {
        MyBalanceActivity wallet = openWallet("13800000001");
        wallet.findViewById(R.id.btn_transfer).performClick();
        Dialog set = dialog();
        EditText code = set.findViewById(R.id.et_verification_code);
        EditText pwd = set.findViewById(R.id.et_pay_password);
        EditText again = set.findViewById(R.id.et_pay_password_confirm);
        String[][] cases = {
                {"", "", "", "请输入验证码"},
                {"12345", "", "", "请输入6位验证码"},
                {"123456", "", "", "请输入支付密码"},
                {"123456", "12a456", "", "密码长度为6"},
                {"123456", "123456", "123456", "密码不能为123456"},
                {"123456", "888888", "888888", "密码不能全部为相同字符"},
                {"123456", "258369", "258360", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            code.setText(c[0]);
            pwd.setText(c[1]);
            again.setText(c[2]);
            set.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[3], AppHost.toast());
        }
        // every check passes, but no code was ever sent: the backend refuses and nothing changes
        again.setText("258369");
        set.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> "短信验证码错误或已过期".equals(AppHost.toast()));
        assertTrue(set.isShowing());
        assertFalse(account("13800000001").get("hasTransferPassword").getAsBoolean());
    }
}
