/*
 * Checks the home address screen and its editor against AppHost's backend. The first test reaches
 * the address screen from the Me tab using MePageJobTest and SettingsJobTest helpers. It opens the
 * editor with editor(), picks an address from the search tips, and sets go-home and leave-home
 * times with pickTime. After the save it checks the backend record and feeds the editor's result
 * back so the address screen reloads. The second test starts as a driver with no saved home. It
 * trips each check the editor makes before saving, in the order the editor reports them.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.HaveAddressActivity;
import com.pelvofen.netcar.activity.SelectAddressTimeActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22, home address and go-home time: the address screen, the editor with input tips and time wheels, the save. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddressJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** Picks a slot on the wheel of the popup now showing and confirms it. */
    private static void pickTime(int slot) {
        // Whichever popup AppHost reports as showing, which is how successive time popups are
        // reached one after another.
        PopupWindow popup = AppHost.popup();
        View view = popup.getContentView();
        WheelView<?> wheel = view.findViewById(R.id.dialog_out_time_date);
        // Slot n stands for the hour n:00 to n+1:00. Slot 20 gives 20:00-21:00, and slot 23 wraps
        // to 23:00-00:00.
        wheel.performItemClick(null, slot, slot);
        view.findViewById(R.id.popup_select_yes).performClick();
    }

    /**
     * Tapping the modify row must start the editor as the next activity; the cast fails otherwise.
     */
    private static SelectAddressTimeActivity editor(HaveAddressActivity have) {
        have.findViewById(R.id.rl_modify_address).performClick();
        return (SelectAddressTimeActivity) AppHost.next(have);
    }

    @Test
    public void searchAnAddressPickTimesAndSave() {
        // The driver reaches it from the Me tab's "常用地址" row.
        Activity main = MePageJobTest.meTab(SettingsJobTest.PHONE, "张建国");
        HaveAddressActivity have = AppHost.open(MePageJobTest.tap(main, R.id.rl_home_address));
        // The go-home line fills in once the saved home has loaded, so the assertions below wait
        // for it.
        AppHost.waitFor(() -> AppHost.text(have, R.id.tv_go_home_time).length() > 0);
        assertEquals("广东省深圳市龙华区民治街道梅龙路88号", AppHost.text(have, R.id.tv_address));
        assertEquals("回家时间:  18:00 至 19:00", AppHost.text(have, R.id.tv_go_home_time));
        assertEquals("离家时间:  07:00 至 08:00", AppHost.text(have, R.id.tv_leave_home_time));

        SelectAddressTimeActivity editor = editor(have);
        assertTrue(AppHost.texts(editor).containsAll(java.util.Arrays.asList("添加常用地址", "保存", "18:00-19:00")));
        ((EditText) editor.findViewById(R.id.et_address)).setText("深圳湾");
        RecyclerView tips = editor.findViewById(R.id.rv_address);
        // Typing in the address field fetches tips; exactly one row must appear for this text.
        AppHost.waitFor(() -> tips.getChildCount() == 1);
        assertEquals("广东省深圳市南山区深圳湾公园", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        tips.getChildAt(0).findViewById(R.id.ll_item).performClick();
        // Picking a tip empties the tip list.
        AppHost.waitFor(() -> tips.getAdapter().getItemCount() == 0);

        editor.findViewById(R.id.ll_go_home_time).performClick();
        // A single tap on the go-home row leads to two popups in turn. The first pick sets the
        // go-home time and the second sets the leave-home time, as the two asserts show.
        pickTime(20);
        pickTime(6);
        assertEquals("20:00-21:00", AppHost.text(editor, R.id.tv_go_home_time));
        assertEquals("06:00-07:00", AppHost.text(editor, R.id.tv_leave_home_time));
        editor.findViewById(R.id.tv_right_operation).performClick();
        AppHost.waitFor(editor::isFinishing);
        assertEquals("修改成功", AppHost.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        JsonObject home = AppHost.driver(SettingsJobTest.PHONE).getAsJsonObject("home");
        assertEquals("广东省深圳市南山区深圳湾公园", home.get("homeDetail").getAsString());
        // Latitude is compared within 1e-6 of the picked tip's value.
        assertEquals(22.5076, home.get("homeLatitude").getAsDouble(), 1e-6);
        assertEquals("20:00", home.get("backHomeTimeStart").getAsString());
        // Slot 6 gives 06:00-07:00, so its end, 07:00, is saved as the leave-home end.
        assertEquals("07:00", home.get("liveHomeTimeEnd").getAsString());

        // Hands the editor's result back to the address screen by hand, pairing it with the intent
        // that started the editor. The screen then reloads and shows the new address.
        shadowOf(have).receiveResult(shadowOf(have).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AppHost.waitFor(() -> AppHost.text(have, R.id.tv_address).equals("广东省深圳市南山区深圳湾公园"));
        assertEquals("回家时间:  20:00 至 21:00", AppHost.text(have, R.id.tv_go_home_time));
    }

    /** A driver who saved no home yet sees none; the editor's own checks before saving: go-home time, leave-home time, then an address picked from the tips. */
    @Test
    public void editorNeedsBothTimesAndAPickedAddress() {
        // Logs in with an account that has no home saved, then builds the address screen directly
        // instead of going through the Me tab.
        AppHost.login("13800000003", "Abc123456");
        HaveAddressActivity have = Robolectric.buildActivity(HaveAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HaveAddressActivity.class)).setup().get();
        AppHost.waitFor(() -> AppHost.text(have, R.id.tv_go_home_time).length() > 0);
        // With nothing saved, the address line stays empty.
        assertEquals("", AppHost.text(have, R.id.tv_address));
        SelectAddressTimeActivity editor = editor(have);
        View save = editor.findViewById(R.id.tv_right_operation);
        save.performClick();
        AppHost.waitFor(() -> "请选择回家时间".equals(AppHost.toast()));
        editor.findViewById(R.id.ll_go_home_time).performClick();
        pickTime(19);
        // Taps the popup's outer view instead of confirming, so the leave-home time stays unset,
        // as the next toast shows.
        AppHost.popup().getContentView().findViewById(R.id.popup_out_view).performClick();
        save.performClick();
        AppHost.waitFor(() -> "请选择离家时间".equals(AppHost.toast()));
        editor.findViewById(R.id.ll_leave_home_time).performClick();
        pickTime(23);
        assertEquals("23:00-00:00", AppHost.text(editor, R.id.tv_leave_home_time));
        ((EditText) editor.findViewById(R.id.et_address)).setText("不存在的地方");
        save.performClick();
        AppHost.waitFor(() -> "请选择地址".equals(AppHost.toast()));
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.rv_address)).getAdapter().getItemCount());
        // After the failed save the editor is still open.
        assertTrue(!editor.isFinishing());
    }
}
