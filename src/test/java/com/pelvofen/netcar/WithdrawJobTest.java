/*
 * Runs the wallet's signing and withdraw screens against the backend, checking both the toasts and
 * the backend state afterwards, read through WalletJobTest's wallet, account and sms helpers. One
 * test signs WeChat wallet 20 in a dialog, passes the face check by loading its page, and
 * withdraws. Another releases platform wallet 10 from the withdraw screen and signs it again on
 * PreSignActivity with ID card photos. The remaining two walk the validation messages in the order
 * the screens check them. Steps that wait on the backend poll with AppHost.waitFor, while local
 * form checks are read right after the click.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.toast;
import static com.pelvofen.netcar.WalletJobTest.account;
import static com.pelvofen.netcar.WalletJobTest.dialog;
import static com.pelvofen.netcar.WalletJobTest.openWallet;
import static com.pelvofen.netcar.WalletJobTest.sms;
import static com.pelvofen.netcar.WalletJobTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MyBalanceActivity;
import com.pelvofen.netcar.activity.PreSignActivity;
import com.pelvofen.netcar.activity.WithdrawActivity;
import com.pelvofen.netcar.resp.ValueDesc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 18, withdraw: sign a wallet, pass the face check, apply for a withdrawal; release a contract and sign through PreSign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WithdrawJobTest {
    /**
     * The tests rely on this driver's wallets as seeded: wallet 10 signed under 张建国, wallet 20
     * unsigned.
     */
    static final String DRIVER = "13800000001";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * Taps the name view inside the tab at this position. Index 1 is the tab whose actions land on
     * wallet 20.
     */
    static void selectTab(MyBalanceActivity wallet, int index) {
        ((ViewGroup) wallet.findViewById(R.id.ll_wallet_tabs)).getChildAt(index).findViewById(R.id.tv_wallet_name).performClick();
    }

    @Test
    public void signTheWeChatWalletPassTheFaceCheckAndWithdraw() throws Exception {
        MyBalanceActivity wallet = openWallet(DRIVER);
        selectTab(wallet, 1);

        // not signed yet: the hint offers signing, wallet 20 signs in the dialog
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        // The hint's continue button brings up the sign form; waiting for its account field shows
        // the form has replaced the hint.
        dialog().findViewById(R.id.btn_continue_sign).performClick();
        AppHost.waitFor(() -> dialog().findViewById(R.id.edt_withdraw_account) != null);
        Dialog sign = dialog();
        // Waits for the account types to load; wallet 20 offers one, which the backend later
        // records as 微信零钱.
        AppHost.waitFor(() -> ((android.widget.Spinner) sign.findViewById(R.id.spinner_account_type)).getCount() == 1);
        sign.findViewById(R.id.btn_get_sms_code).performClick();
        // The code must have been sent before sms can read it back from the backend.
        AppHost.waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) sign.findViewById(R.id.edt_withdraw_account)).setText("wx_zhang_88");
        ((EditText) sign.findViewById(R.id.edt_account_real_name)).setText("张建国");
        ((EditText) sign.findViewById(R.id.edt_sms_code)).setText(sms(DRIVER, 1));
        sign.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> "签约申请已提交，请等待审核".equals(toast()));
        JsonObject we = wallet(DRIVER, 20);
        // agencyState 1 marks a submitted signing; the release test later sees 0 after releasing.
        assertEquals(1, we.get("agencyState").getAsInt());
        assertEquals("wx_zhang_88", we.getAsJsonObject("sign").get("accountNo").getAsString());
        assertEquals("微信零钱", we.getAsJsonObject("sign").getAsJsonObject("accountType").get("desc").getAsString());

        // signed: the face check comes first, its link opens in the browser
        AppHost.waitFor(() -> !dialog().isShowing()); // the wallet reloads the account behind its loading dialog
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        // The dialog is polled until it is the AlertDialog with 去认证, since the loading dialog may
        // still be current.
        AppHost.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing()
                && "去认证".contentEquals(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = AppHost.nextIntent(wallet);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Loading this page is what passes the check: afterwards the same button opens the
        // withdraw screen instead of the prompt.
        String page = new OkHttpClient().newCall(new Request.Builder().url(browser.getData().toString()).build()).execute().body().string();
        assertTrue(page.contains("人脸认证通过"));

        // checked: the withdraw screen opens; the amount leaves the wallet
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        WithdrawActivity withdraw = (WithdrawActivity) AppHost.next(wallet);
        AppHost.waitFor(() -> AppHost.texts(withdraw).contains("张建国"));
        // The account keeps only its first and last four characters: "wx_zhang_88" shows as "wx_z
        // **** **** g_88".
        assertTrue(AppHost.texts(withdraw).containsAll(Arrays.asList("微信钱包提现申请", "解约", "微信零钱", "wx_z **** **** g_88")));
        ((EditText) withdraw.findViewById(R.id.edt_withdraw_cash)).setText("120.5");
        withdraw.findViewById(R.id.btn_withdraw_cash).performClick();
        AppHost.waitFor(withdraw::isFinishing);
        assertEquals("提现申请提交成功！", toast());
        // 120.5 left the usable balance, so it stood at 320 before: 320 − 120.5 = 199.5.
        assertEquals(199.5, wallet(DRIVER, 20).get("usable").getAsDouble(), 0.001);
        // The withdrawal is appended as the last entry of the account's flows.
        JsonObject flow = account(DRIVER).getAsJsonArray("flows").get(account(DRIVER).getAsJsonArray("flows").size() - 1).getAsJsonObject();
        assertEquals(20, flow.get("flowType").getAsInt());
        assertEquals(5, flow.get("status").getAsInt());
        // The wallet screen refreshes after the withdraw screen finishes and shows the balance
        // with two decimals.
        AppHost.waitFor(() -> "199.50".contentEquals(((TextView) wallet.findViewById(R.id.tv_withdrawable_amount_value)).getText()));
    }

    /** The Intent the wallet builds for a wallet's withdraw (and sign) screens. */
    static Intent walletIntent(Class<?> screen, int value, String desc) {
        // The wallet's value and description travel together as one ValueDesc extra under
        // walletType, for example 10 with 平台钱包.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("walletType", new ValueDesc<>(value, desc));
    }

    /** Plays the device's photo picker: answers the picker Intent the screen started with a photo file. */
    static void pickPhoto(Activity screen, String name) throws Exception {
        // Must follow the click that opened the picker, since it takes the next Intent the screen
        // started. A grey photo written to the cache directory answers it as a file Uri.
        Intent asked = AppHost.nextIntent(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File photo = new File(screen.getCacheDir(), name);
        AppHost.greyPhoto(photo);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void releaseTheContractThenSignAgainWithIdCardPhotos() throws Exception {
        AppHost.login(DRIVER, "Abc123456");
        WithdrawActivity withdraw = AppHost.open(walletIntent(WithdrawActivity.class, 10, "平台钱包"));
        AppHost.waitFor(() -> AppHost.texts(withdraw).contains("张建国"));
        // The right-hand operation is the 解约 action, which asks for confirmation before calling
        // the backend.
        withdraw.findViewById(R.id.tv_right_operation).performClick();
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming releases the contract, finishes the withdraw screen and starts the wallet
        // screen.
        MyBalanceActivity wallet = (MyBalanceActivity) AppHost.next(withdraw);
        assertEquals("解约成功", toast());
        assertTrue(withdraw.isFinishing());
        assertEquals(0, wallet(DRIVER, 10).get("agencyState").getAsInt());

        // the released wallet asks for signing again; wallet 10 signs on the PreSign screen
        AppHost.waitFor(() -> ((ViewGroup) wallet.findViewById(R.id.ll_wallet_tabs)).getChildCount() > 0);
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        dialog().findViewById(R.id.btn_continue_sign).performClick();
        // For wallet 10, continuing to sign opens PreSignActivity rather than the in-dialog form
        // used for wallet 20.
        PreSignActivity sign = (PreSignActivity) AppHost.next(wallet);
        Spinner types = sign.findViewById(R.id.spinner_account_type);
        // The identity number is loaded from the backend, and wallet 10 offers two account types,
        // one of them 银行卡.
        AppHost.waitFor(() -> AppHost.texts(sign).contains("440301198805121234") && types.getCount() == 2);
        assertTrue(AppHost.texts(sign).containsAll(Arrays.asList("申请签约提现开通功能", "张建国", "13800000001", "银行卡")));
        ((EditText) sign.findViewById(R.id.edt_id_account)).setText("6222020200112299999");
        sign.findViewById(R.id.btn_get_sms_code).performClick();
        AppHost.waitFor(() -> "验证码已发送至 13800000001".equals(toast()));
        ((EditText) sign.findViewById(R.id.edtSmsCode)).setText(sms(DRIVER, 1));
        // Each photo button is followed at once by pickPhoto, which answers the picker that this
        // click started.
        sign.findViewById(R.id.btn_select_id_card_front).performClick();
        pickPhoto(sign, "front.jpg");
        sign.findViewById(R.id.btn_select_id_card_back).performClick();
        pickPhoto(sign, "back.jpg");
        sign.findViewById(R.id.btn_accept_sign).performClick();
        // Accepting first shows a 确认信息 dialog; only its positive button submits.
        AlertDialog check = (AlertDialog) dialog();
        assertTrue(AppHost.texts(check.getWindow().getDecorView()).contains("确认信息"));
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity back = AppHost.next(sign);
        assertEquals(MyBalanceActivity.class, back.getClass());
        assertEquals("申请签约成功", toast());
        JsonObject w = wallet(DRIVER, 10);
        assertEquals(1, w.get("agencyState").getAsInt());
        assertEquals("6222020200112299999", w.getAsJsonObject("sign").get("accountNo").getAsString());
        assertEquals("银行卡", w.getAsJsonObject("sign").getAsJsonObject("accountType").get("desc").getAsString());
    }

    @Test
    public void withdrawAmountChecksGoInOrderAndDecimalsAreCutToTwo() {
        // The balance is raised in the backend before login, so the screen loads 30000 as the
        // limit shown in the hint.
        wallet(DRIVER, 10).addProperty("usable", new java.math.BigDecimal("30000"));
        AppHost.login(DRIVER, "Abc123456");
        WithdrawActivity withdraw = AppHost.open(walletIntent(WithdrawActivity.class, 10, "平台钱包"));
        AppHost.waitFor(() -> AppHost.texts(withdraw).contains("张建国"));
        EditText amount = withdraw.findViewById(R.id.edt_withdraw_cash);
        assertEquals("可提现金额30000元", amount.getHint().toString());
        // Each amount passes every check before the one it fails, so the rows fix the order.
        // "30000.01" clears the 1-yuan minimum but not the balance, and "25000" clears the balance
        // but not the 20000 single limit.
        String[][] cases = {
                {"", "请输入提现金额"},
                {"0.5", "提现金额最低1元"},
                {"30000.01", "可用余额不足，请输入小于30000的提现金额"},
                {"25000", "单次提现金额不能超过2万"},
        };
        for (String[] c : cases) {
            amount.setText(c[0]);
            withdraw.findViewById(R.id.btn_withdraw_cash).performClick();
            AppHost.idle();
            assertEquals(c[1], toast());
        }
        // The field cuts input past two decimals instead of rounding: "12.345" becomes "12.34",
        // not "12.35".
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        // No case withdrew anything, so the balance still reads 30000.
        assertEquals(30000, wallet(DRIVER, 10).get("usable").getAsInt());
    }

    @Test
    public void signFormsCheckTheirFieldsAndTheBackendTheCode() {
        MyBalanceActivity wallet = openWallet(DRIVER);
        selectTab(wallet, 1);
        wallet.findViewById(R.id.btn_withdraw_cash).performClick();
        dialog().findViewById(R.id.btn_continue_sign).performClick();
        AppHost.waitFor(() -> dialog().findViewById(R.id.edt_withdraw_account) != null);
        Dialog sign = dialog();
        AppHost.waitFor(() -> ((Spinner) sign.findViewById(R.id.spinner_account_type)).getCount() == 1);
        // Each row fills the fields up to the one it breaks: an empty account, a one-character
        // name, a name with a digit, then a five-digit code.
        String[][] cases = {
                {"", "", "", "请输入提现账户"},
                {"wx_zhang_88", "张", "", "请输入正确的账户实名"},
                {"wx_zhang_88", "张建国2", "", "账户实名只能为汉字"},
                {"wx_zhang_88", "张建国", "12345", "请输入6位短信验证码"},
        };
        for (String[] c : cases) {
            ((EditText) sign.findViewById(R.id.edt_withdraw_account)).setText(c[0]);
            ((EditText) sign.findViewById(R.id.edt_account_real_name)).setText(c[1]);
            ((EditText) sign.findViewById(R.id.edt_sms_code)).setText(c[2]);
            sign.findViewById(R.id.btn_confirm).performClick();
            // Read right after the click without waiting, which shows these checks run in the form
            // before any request.
            assertEquals(c[3], toast());
        }
        // a code that was never sent: the backend gives its reason, the wallet stays unsigned
        ((EditText) sign.findViewById(R.id.edt_sms_code)).setText("123456");
        // "123456" passes the form's checks, but no code was sent for it. The backend's refusal
        // comes back as a toast, and the form stays open.
        sign.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> "短信验证码错误或已过期".equals(toast()));
        assertTrue(sign.isShowing());
        assertEquals(0, wallet(DRIVER, 20).get("agencyState").getAsInt());

        // the PreSign screen shows the last failing check, then asks for the ID photos
        PreSignActivity pre = AppHost.open(walletIntent(PreSignActivity.class, 10, "平台钱包"));
        AppHost.waitFor(() -> AppHost.texts(pre).contains("440301198805121234"));
        // With nothing typed, the bound account is checked first. Then a five-digit code is
        // rejected, and with both fields right the missing front photo is reported.
        pre.findViewById(R.id.btn_accept_sign).performClick();
        assertEquals("请输入绑定的账号", toast());
        ((EditText) pre.findViewById(R.id.edt_id_account)).setText("6222020200112299999");
        ((EditText) pre.findViewById(R.id.edtSmsCode)).setText("12345");
        pre.findViewById(R.id.btn_accept_sign).performClick();
        assertEquals("请输入6位验证码", toast());
        ((EditText) pre.findViewById(R.id.edtSmsCode)).setText("123456");
        pre.findViewById(R.id.btn_accept_sign).performClick();
        assertEquals("请上传身份证正面照片", toast());
    }
}
