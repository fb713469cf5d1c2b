/*
 * Drives the lost-goods report screens end to end under Robolectric and checks both what they show
 * and what Backend stores in its "lostReports" array, which report(i) reads by position. The
 * helpers must run in order. form() logs in and waits for the uploader's client. chooser() taps
 * the order picker and captures its for-result request. answer() feeds the finished chooser's
 * result back into the form, the way the system would. submitAndConfirm() and successPage()
 * complete the filing. A second report on the same order is refused in the chooser itself, before
 * any form is submitted.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.ChooseOrderActivity;
import com.pelvofen.netcar.activity.GoodsReportSuccessActivity;
import com.pelvofen.netcar.activity.GoodsReportingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import backend.Backend;

/** Job 16, the lost-goods report: order (or none), goods type, photo, submit, success page; an order is reported once. */
@RunWith(RobolectricTestRunner.class)
public class LostGoodsJobTest {
    @Before
    public void pointAtBackend() {
        // Runs before each test. Both tests read their report at index 0 of lostReports, and the
        // second asserts that array is empty before it submits, so each test counts on the state
        // this call sets up.
        AppHost.backend();
    }

    /** The form as the Me page opens it (GoodsReportingActivity.launch), its OSS credentials arrived. */
    static Activity form() {
        AppHost.login("13800000001", "Abc123456");
        Activity form = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GoodsReportingActivity.class));
        // Reads the form's private uploader and its ossClient by reflection, and returns only once
        // the client exists. The photo step in the first test uploads through that client.
        AppHost.waitFor(() -> AppHost.field(AppHost.field(form, "uploader"), "ossClient") != null);
        return form;
    }

    /** Opens the order chooser from the form; returns it with its request, once its list has loaded. */
    static ShadowActivity.IntentForResult chooser(Activity form) {
        // Clears the activities the form has already started, so getNextStartedActivityForResult
        // returns the chooser's request rather than something left over from opening the form.
        AppHost.drain();
        AppHost.tap(form.findViewById(R.id.ll_choose_order));
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ChooseOrderActivity.class.getName(), req.intent.getComponent().getClassName());
        // The form must open the chooser with request code 222. answer() later returns the result
        // against this same request intent.
        assertEquals(222, req.requestCode);
        return req;
    }

    static RecyclerView orderList(Activity choose) {
        RecyclerView list = choose.findViewById(R.id.rl_order);
        // Waits for at least one laid-out row, because callers take getChildAt(0) straight away.
        AppHost.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Hands the chooser's answer back to the form, as the system does when the chooser finishes. */
    static void answer(Activity form, ShadowActivity.IntentForResult req, Activity choose) {
        // The chooser's result code and intent are read only after it is finishing. receiveResult
        // then hands them to the form as the chooser's answer.
        AppHost.waitFor(choose::isFinishing);
        shadowOf(form).receiveResult(req.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    static void chooseType(Activity form, int index) {
        RecyclerView types = form.findViewById(R.id.rv_goods_type);
        // The index is zero-based, so chooseType(form, 3) waits until four type rows exist before
        // tapping the fourth.
        AppHost.waitFor(() -> types.getChildCount() > index);
        AppHost.tap(types.getChildAt(index).findViewById(R.id.tv_name));
    }

    /** Taps submit and confirms the popup it raises. */
    static void submitAndConfirm(Activity form) {
        AppHost.drain();
        AppHost.tap(form.findViewById(R.id.btn_submit));
        PopupWindow popup = AppHost.popup();
        // Checking the popup's prompt text makes sure the submit confirmation is the popup being
        // confirmed, not some other one.
        assertEquals("请确定提交报备，提交后无法更改", ((TextView) popup.getContentView().findViewById(R.id.tv_tishi)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    static Activity successPage(Activity form) {
        Intent started = AppHost.nextIntent(form);
        assertEquals(GoodsReportSuccessActivity.class.getName(), started.getComponent().getClassName());
        return AppHost.open(started);
    }

    static JsonObject report(int i) {
        return Backend.get().state().getAsJsonArray("lostReports").get(i).getAsJsonObject();
    }

    @Test
    public void aReportLinkedToAnOrderWithAPhotoIsFiledOnce() {
        Activity form = form();
        assertTrue(AppHost.texts(form).contains("捡到乘客物品"));
        ShadowActivity.IntentForResult req = chooser(form);
        Activity choose = AppHost.open(req.intent);
        assertTrue(AppHost.texts(choose).contains("选择关联订单"));
        View row = orderList(choose).getChildAt(0);
        // Strips the "订单编号：" prefix to leave the bare order id. The success page and the filed
        // report are later compared against that id.
        String orderId = ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString().substring("订单编号：".length());
        String from = ((TextView) row.findViewById(R.id.tv_star_address)).getText().toString();
        String to = ((TextView) row.findViewById(R.id.tv_end_address)).getText().toString();
        AppHost.tap(row);
        answer(form, req, choose);
        assertEquals("已关联", AppHost.text(form, R.id.tv_choose_result));

        // Type index 3 is the one that later appears as "钱包", both on the success page and in the
        // filed report's articles.
        chooseType(form, 3);
        AppHost.tap(form.findViewById(R.id.iv_upload));
        File photo = new File(form.getCacheDir(), "wallet.jpg");
        AppHost.write(photo, AppHost.jpeg(800, 600, 0x22AA66));
        // The image picker must be started for ACTION_GET_CONTENT with request code 1003. The
        // result below is delivered against that request.
        ShadowActivity.IntentForResult pick = VehicleConditionJobTest.request(form, Intent.ACTION_GET_CONTENT);
        assertEquals(1003, pick.requestCode);
        // Hands back the written JPEG's file Uri as the picked image. The form must then upload it
        // and toast success before the remark is typed.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.waitToast("图片上传成功");
        ((EditText) form.findViewById(R.id.edt_advice)).setText("黑色钱包一个，已交给车队");
        submitAndConfirm(form);

        Activity success = successPage(form);
        // The form finishes itself once the success page has been started.
        assertTrue(form.isFinishing());
        List<String> seen = AppHost.texts(success);
        for (String s : new String[]{"报备结果", "钱包", "黑色钱包一个，已交给车队", orderId}) {
            assertTrue(s + " in " + seen, seen.contains(s));
        }
        assertEquals(from, AppHost.text(success, R.id.tv_star_address));
        assertEquals(to, AppHost.text(success, R.id.tv_end_address));
        RecyclerView images = success.findViewById(R.id.rv_upload_images);
        // Waits until exactly one image row exists and its picture has been served, because the
        // success page loads it asynchronously.
        AppHost.waitFor(() -> images.getChildCount() == 1 && VehicleConditionJobTest.served(success, R.id.iv_picture));

        JsonObject filed = report(0);
        assertEquals(orderId, filed.get("orderId").getAsString());
        assertEquals("钱包", filed.getAsJsonArray("articles").get(0).getAsString());
        // The stored pic must be the first URL the backend recorded for uploads under
        // "lost/D1001/", the prefix for the logged-in driver.
        assertEquals(VehicleConditionJobTest.uploadedUrls("lost/D1001/").get(0), filed.getAsJsonArray("pics").get(0).getAsString());
        assertEquals("黑色钱包一个，已交给车队", filed.get("remark").getAsString());

        // the same order a second time: the chooser refuses it and stays open
        Activity again = form();
        ShadowActivity.IntentForResult req2 = chooser(again);
        Activity choose2 = AppHost.open(req2.intent);
        AppHost.tap(orderList(choose2).getChildAt(0));
        // The refusal arrives as a popup on the chooser, so the test polls for it instead of
        // waiting for a result. The next lines check that the chooser stays open.
        AppHost.waitFor(() -> AppHost.popup() != null && AppHost.popup().isShowing());
        View content = AppHost.popup().getContentView();
        assertTrue(AppHost.texts(content).contains("该订单已报备，请勿重复报备"));
        assertFalse(choose2.isFinishing());
    }

    @Test
    public void theFormNeedsAnOrderChoiceAndAGoodsType() {
        Activity form = form();
        // Tapping submit before any order choice has been made trips the first check.
        AppHost.tap(form.findViewById(R.id.btn_submit));
        assertEquals("请关联订单或者选择无单报备", AppHost.toast());

        ShadowActivity.IntentForResult linked = chooser(form);
        Activity first = AppHost.open(linked.intent);
        AppHost.tap(orderList(first).getChildAt(0));
        answer(form, linked, first);
        assertEquals("已关联", AppHost.text(form, R.id.tv_choose_result));
        // then changed to a report without an order
        ShadowActivity.IntentForResult req = chooser(form);
        Activity choose = AppHost.open(req.intent);
        // Only waits for the list to load, so that the no-order box is ticked on a fully built
        // chooser.
        orderList(choose);
        AppHost.tap(choose.findViewById(R.id.chk_no_order));
        answer(form, req, choose);
        assertEquals("无单报备", AppHost.text(form, R.id.tv_choose_result));
        AppHost.tap(form.findViewById(R.id.btn_submit));
        // An order choice exists now but no goods type, so the second check fires and nothing
        // reaches the backend.
        assertEquals("请选择物品类型", AppHost.toast());
        assertEquals(0, Backend.get().state().getAsJsonArray("lostReports").size());

        chooseType(form, 0);
        submitAndConfirm(form);
        Activity success = successPage(form);
        assertTrue(AppHost.texts(success).contains("电子产品"));
        // With no linked order, the order-id and address rows stay hidden. With no photo, the
        // image list stays hidden too.
        assertFalse(success.findViewById(R.id.ll_order_id).isShown());
        assertFalse(success.findViewById(R.id.ll_address).isShown());
        assertFalse(success.findViewById(R.id.rv_upload_images).isShown());
        // A report without an order may either leave out orderId or store it as JSON null; both
        // are accepted.
        assertTrue(report(0).get("orderId") == null || report(0).get("orderId").isJsonNull());
        assertEquals(0, report(0).getAsJsonArray("pics").size());
    }
}
