/*
 * Checks the driver's home screen against AppHost's backend. It covers the stats header, the today
 * and pending task lists inside IndexFragment's ViewPager, the remark dialog, and copying an order
 * id by touch. It also checks that a locked order does not open while an unlocked one starts
 * NewOrderDetailActivity. taskList finds each page's RecyclerView, row picks a row by order id,
 * and pause spaces out taps the row would otherwise ignore.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.fragment.IndexFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 5, home: today's stats, the today/pending task lists, a row's remark, opening an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class HomeJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * Finds the row showing this order id, and fails the test with an AssertionError naming the id
     * when none matches.
     */
    static View row(List<View> rows, String orderId) {
        for (View r : rows) {
            if (orderId.equals(AppHost.text(r, R.id.tv_order_id))) return r;
        }
        throw new AssertionError("no row " + orderId);
    }

    /**
     * Page 0 is today's tasks and page 1 the pending ones. Each page fragment's view holds its
     * list under R.id.rl_pick, and the page must already have a view.
     */
    static RecyclerView taskList(MainActivity main, int page) {
        View index = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof IndexFragment).findFirst().get().getView();
        ViewPager pager = index.findViewById(R.id.viewpager_content_view);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rl_pick);
    }

    /** A person's pause between two taps on a control that ignores repeats within 1 s. */
    static void pause() {
        // A real sleep, not a looper idle, because the comment at the tap says the row debounces
        // on the wall clock.
        AppHost.sleep(1100);
    }

    @Test
    public void homeShowsStatsAndTasksAndOpensAnOrder() {
        MainActivity main = AppHost.main("13800000001");
        // The heading carries the number of today's tasks, and the asserts below wait for it
        // before reading the rest.
        AppHost.waitFor(() -> AppHost.texts(main).contains("今日任务(5)"));
        assertTrue(AppHost.texts(main).contains("待办任务(2)"));
        assertEquals("106.50", AppHost.text(main, R.id.tv_score));
        assertEquals("68.00", AppHost.text(main, R.id.tv_today_income));

        RecyclerView today = taskList(main, 0);
        AppHost.waitFor(() -> today.getAdapter().getItemCount() == 5);
        List<View> rows = AppHost.rows(today);
        List<String> ids = new ArrayList<>();
        for (View r : rows) ids.add(AppHost.text(r, R.id.tv_order_id));
        // The order the rows must appear in. The locked order 2005 comes last even though its ids
        // would put it first.
        assertEquals(java.util.Arrays.asList("2004", "2003", "2002", "2001", "2005"), ids);
        View locked = row(rows, "2005");
        assertTrue(AppHost.text(locked, R.id.tv_time).startsWith("今天 "));
        assertEquals("72.00", AppHost.text(locked, R.id.tv_income));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_locked_icon).getVisibility());

        // The remark opens in a dialog and closes with its button.
        assertEquals("车队改派订单", AppHost.text(locked, R.id.tv_remark_preview));
        // Tapping the remark area opens a dialog with the full remark;
        // ShadowDialog.getLatestDialog picks up the newest one.
        locked.findViewById(R.id.ll_remark_non_chetou).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        assertEquals("车队改派订单", AppHost.text(remark.getWindow().getDecorView(), R.id.tv_dialog_message));
        remark.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(remark.isShowing());

        // Touching the order id copies it.
        View id = row(rows, "2001").findViewById(R.id.tv_order_id);
        // A lone ACTION_DOWN at (1,1) is enough to copy the id. The clipboard and toast are
        // checked right after, with no up event sent.
        id.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppHost.toasted("订单号已复制到剪贴板"));

        // A locked order does not open; an unlocked one opens its details.
        locked.findViewById(R.id.ll_go_details).performClick();
        assertTrue(AppHost.toasted("该订单已被队长锁单，不支持操作，有疑问可联系队长"));
        // Drains pending work so the earlier toast and tap are done before the pause starts.
        AppHost.drain();
        pause(); // the row debounces taps within 1 s (wall clock)
        row(rows, "2001").findViewById(R.id.ll_go_details).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("orderId"));

        // The pending tab holds the orders booked after today.
        RecyclerView pending = taskList(main, 1);
        AppHost.waitFor(() -> pending.getAdapter().getItemCount() == 2);
        List<String> later = new ArrayList<>();
        // The first two characters of the time text are the day word, so 2006 must fall on the
        // next day and 2007 on the one after.
        for (View r : AppHost.rows(pending)) later.add(AppHost.text(r, R.id.tv_order_id) + " " + AppHost.text(r, R.id.tv_time).substring(0, 2));
        assertEquals(java.util.Arrays.asList("2006 明天", "2007 后天"), later);
    }
}
