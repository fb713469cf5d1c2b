/*
 * Exercises the notice list. It covers opening it from the home bell, reading an assigned-order
 * message, accepting, declining and repeat-tapping a transfer request, paging, read all, clear all
 * and refreshing an empty list. messages() filters the backend's shared "messages" array by
 * memberId, and message() finds one of D1001's messages by id, so assertions check the server side
 * of every action. Before each tap that raises a popup, the test records the current popup and
 * passes it to popupAfter. The screen ignores a row tap within 1 s of the last one, so pause()
 * sleeps between row taps.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.order;
import static com.pelvofen.netcar.AppHost.row;
import static com.pelvofen.netcar.AppHost.texts;
import static com.pelvofen.netcar.AppHost.toast;
import static com.pelvofen.netcar.OrderHistoryJobTest.main;
import static com.pelvofen.netcar.OrderHistoryJobTest.page;
import static com.pelvofen.netcar.OrderHistoryJobTest.popupAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.NoticeActivity;
import com.pelvofen.netcar.fragment.IndexFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Job 11, messages: the paged list, opening one, answering a transfer request, read all, clear all, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    /**
     * ASSIGNED and TRANSFER are the message texts that row() uses to find those two rows in the
     * list.
     */
    private static final String ASSIGNED = "队长为您指派了一个接机订单";
    private static final String TRANSFER = "李国强向您发起转单求助，是否接受该订单？";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    private static List<JsonObject> messages(String memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Backend.get().state().getAsJsonArray("messages")) {
            if (memberId.equals(e.getAsJsonObject().get("memberId").getAsString())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject message(long id) {
        for (JsonObject m : messages("D1001")) if (m.get("id").getAsLong() == id) return m;
        // An unknown id fails the test at once instead of returning null.
        throw new AssertionError("no message " + id);
    }

    private static int dot(View row) {
        // The red dot iv_ring_red marks a row as unread: VISIBLE while unread, GONE once read.
        return row.findViewById(R.id.iv_ring_red).getVisibility();
    }

    /** Taps the row again only after the screen's 1 s guard against repeated taps has passed. */
    private static void pause() {
        AppHost.sleep(1000);
    }

    private static void menu(Activity notice, int item) {
        notice.findViewById(R.id.iv_right_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly through the shadow with the given item id,
        // without showing the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** A finger drag on the pull layout: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // Touches the layout's centre, then sends two moves (to dy/2 and then dy) and an up, 10 ms
        // apart. For example, dy = -400 moves 200 px up and then 400 px up, which is a pull up to
        // load more.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void homeBellOpensMessagesReadsOneAndAcceptsATransfer() {
        MainActivity main = main("13800000001");
        View home = page(main, IndexFragment.class);
        TextView badge = home.findViewById(R.id.iv_message_has_new);
        // D1001 starts with 3 unread messages, and the badge shows that count.
        AppHost.waitFor(() -> "3".contentEquals(badge.getText()));
        home.findViewById(R.id.iv_message).performClick();
        Activity notice = AppHost.next(main);
        RecyclerView list = notice.findViewById(R.id.rv_notice);
        // The first load holds all of D1001's messages, so the adapter count matches the backend's
        // count for that member.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == messages("D1001").size());
        assertTrue(AppHost.texts(notice).contains("消息通知"));

        View assigned = row(list, ASSIGNED);
        assertEquals(View.VISIBLE, dot(assigned));
        PopupWindow before = AppHost.popup();
        assigned.performClick();
        PopupWindow result = popupAfter(before);
        assertTrue(texts(result.getContentView()).containsAll(Arrays.asList(
                "恭喜您，获得指派订单，请及时查询(接机)", "2006", "深圳宝安国际机场T3航站楼", "订单已加入您的待办任务", "我知道了")));
        // Opening the message marks it read on the backend while the popup is still showing.
        assertTrue(message(5003).get("hasRead").getAsBoolean());
        result.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(result.isShowing());
        assertEquals(View.GONE, dot(assigned));

        pause();
        row(list, TRANSFER).performClick();
        PopupWindow ask = popupAfter(result);
        assertTrue(texts(ask.getContentView()).containsAll(Arrays.asList("转单求助(接机)", "3008", "拒绝", "同意")));
        // On the transfer popup, btn_confirm is the "同意" button, so this tap accepts order 3008.
        ask.getContentView().findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> !ask.isShowing());
        assertEquals("恭喜您获得一个接机订单", toast());
        assertEquals("D1001", order("3008").get("driverId").getAsString());
        // Accepting clears the message's waitConfirm flag.
        assertFalse(message(5004).get("waitConfirm").getAsBoolean());
        // The badge falls from 3 to 1, because two messages have been read.
        AppHost.waitFor(() -> "1".contentEquals(badge.getText()));
    }

    @Test
    public void declineRepeatedTapAndAWithdrawnTransfer() {
        MainActivity main = main("13800000001");
        Activity notice = AppHost.open(new Intent(main, NoticeActivity.class));
        RecyclerView list = notice.findViewById(R.id.rv_notice);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);

        PopupWindow before = AppHost.popup();
        View transfer = row(list, TRANSFER);
        transfer.performClick();
        // The second tap comes within the guard time, so it must not open a second popup. After
        // another 500 ms the same popup is still the current one.
        transfer.performClick();
        PopupWindow ask = popupAfter(before);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertSame(ask, AppHost.popup());
        // btn_close declines. The order must stay unassigned, with no pending member, and the
        // message records the refusal text.
        ask.getContentView().findViewById(R.id.btn_close).performClick();
        AppHost.waitFor(() -> !ask.isShowing());
        assertTrue(order("3008").get("driverId").isJsonNull());
        assertFalse(order("3008").has("pendingMemberId"));
        assertEquals("您已拒绝该转单", message(5004).get("result").getAsString());

        pause();
        row(list, TRANSFER).performClick();
        PopupWindow answered = popupAfter(ask);
        // A transfer that has been answered reopens as a notice of the result, with only "我知道了" on
        // it.
        assertTrue(texts(answered.getContentView()).containsAll(Arrays.asList("您已拒绝该转单", "我知道了")));

        // Calls AppHost.backend() again, logs in afresh and opens a new list.
        AppHost.backend();
        MainActivity again = main("13800000001");
        Activity fresh = AppHost.open(new Intent(again, NoticeActivity.class));
        RecyclerView freshList = fresh.findViewById(R.id.rv_notice);
        AppHost.waitFor(() -> freshList.getAdapter().getItemCount() > 0);
        // pendingMemberId is removed while the list is shown, so the accept reaches a backend
        // whose request is gone. It must answer "该转单请求已失效" and leave the order unassigned.
        order("3008").remove("pendingMemberId");
        row(freshList, TRANSFER).performClick();
        PopupWindow stale = popupAfter(answered);
        stale.getContentView().findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> !stale.isShowing());
        assertEquals("该转单请求已失效", toast());
        assertTrue(order("3008").get("driverId").isJsonNull());
    }

    @Test
    public void nextPageKeepsReadRowsThenReadAllThenClearAllAfterConfirmingThenRefreshTheEmptyList() {
        // Adds eight older, unread copies of message 5001 for D1001, with ids 6001 to 6008 and
        // contents "旧通知1" to "旧通知8".
        for (int i = 1; i <= 8; i++) {
            JsonObject old = message(5001).deepCopy();
            old.addProperty("id", 6000 + i);
            old.addProperty("createTime", "2020-01-0" + i + " 09:00:00");
            old.addProperty("hasRead", false);
            old.addProperty("content", "旧通知" + i);
            Backend.get().state().getAsJsonArray("messages").add(old);
        }
        MainActivity main = main("13800000001");
        Activity notice = AppHost.open(new Intent(main, NoticeActivity.class));
        RecyclerView list = notice.findViewById(R.id.rv_notice);
        // D1001 now has 13 messages. The first page shows 10, and loading more, further down,
        // brings the list to 13.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10);
        PopupWindow before = AppHost.popup();
        row(list, ASSIGNED).performClick();
        popupAfter(before).dismiss();
        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) notice.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The row read on the first page is still shown as read after the next page is appended.
        assertEquals(View.GONE, dot(row(list, ASSIGNED)));
        assertEquals(View.VISIBLE, dot(row(list, "旧通知8")));

        menu(notice, R.id.menu_all_read);
        AppHost.waitFor(() -> "全部已读".equals(toast()));
        // "Read all" marks every D1001 message read on the backend, and the dots on already-loaded
        // rows disappear.
        for (JsonObject m : messages("D1001")) assertTrue(m.get("hasRead").getAsBoolean());
        assertEquals(View.GONE, dot(row(list, TRANSFER)));
        assertEquals(View.GONE, dot(row(list, "旧通知8")));

        before = AppHost.popup();
        menu(notice, R.id.menu_all_clear);
        PopupWindow confirm = popupAfter(before);
        assertTrue(texts(confirm.getContentView()).contains("确定清空所有消息？"));
        confirm.getContentView().findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> notice.findViewById(R.id.rl_kong).getVisibility() == View.VISIBLE);
        assertEquals("清理成功", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(messages("D1001").isEmpty());
        // "Clear all" removes only D1001's messages. D1002's single message stays.
        assertEquals(1, messages("D1002").size());

        View layout = notice.findViewById(R.id.swipeToLoadLayout);
        // Pulls up on the empty list first. After that, a copy of D1002's message is added for
        // D1001, reusing id 6001, which was freed by the clear.
        drag(layout, -400);
        JsonObject news = messages("D1002").get(0).deepCopy();
        news.addProperty("id", 6001);
        news.addProperty("memberId", "D1001");
        Backend.get().state().getAsJsonArray("messages").add(news);
        drag(layout, 400);
        // Pulling down reloads, so the one new message appears and the empty view rl_kong is
        // hidden.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, notice.findViewById(R.id.rl_kong).getVisibility());
    }
}
