/*
 * Walks a fleet captain through the waiting-order search on the main screen and the assignment of
 * one order to a team driver, then checks what the backend recorded. openSearch logs in and
 * switches tabs. search and results dig the result RecyclerView out of nested fragment managers,
 * and incomes reads its income column for the list assertions. The test narrows the list with the
 * type spinner and the hours seek bar, then calls upAWhile before tapping transfer. It finds the
 * picker with picker(), filters drivers by name, overrides the income and confirms. Finally it
 * reads the stored order back through AppHost.order.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.fragment.CheTouOrderFragment;
import com.pelvofen.netcar.fragment.CheTouOrderResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7, fleet captain: the waiting orders searched by type and hours, and assigning one to a team driver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FleetCaptainJobTest {
    /**
     * Runs before each test, so every test starts by pointing at AppHost's backend.
     */
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * Takes the first CheTouOrderFragment among the activity's top-level fragments. get() throws
     * NoSuchElementException when none is attached, so callers go through openSearch first.
     */
    static CheTouOrderFragment search(MainActivity main) {
        return (CheTouOrderFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CheTouOrderFragment).findFirst().get();
    }

    /**
     * The result list sits in a CheTouOrderResultFragment held by the search fragment's child
     * manager, not the activity's. rl_sending inside that fragment's view is the RecyclerView the
     * assertions read.
     */
    static RecyclerView results(MainActivity main) {
        return search(main).getChildFragmentManager().getFragments().stream().filter(f -> f instanceof CheTouOrderResultFragment)
                .findFirst().get().getView().findViewById(R.id.rl_sending);
    }

    /**
     * Keeps the order of AppHost.rows, so comparing against a fixed list checks both which orders
     * the filter kept and how they are sorted.
     */
    static List<String> incomes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View r : AppHost.rows(list)) out.add(AppHost.text(r, R.id.tv_income));
        return out;
    }

    /** The captain's main screen on the "待分配单" tab, its result list loaded. */
    static MainActivity openSearch() {
        MainActivity main = AppHost.main("13800000002");
        // Polls until some text starts with the task-count heading prefix, and only then checks
        // and switches the tabs.
        AppHost.waitFor(() -> AppHost.texts(main).stream().anyMatch(t -> t.startsWith("今日任务(")));
        assertTrue(AppHost.texts(main).contains("待分配单"));
        // Index 1 is the second tab. search() and results() rely on it having put the search
        // fragment on screen.
        AppHost.selectTab(main, 1);
        return main;
    }

    /** ClickGuard ignores taps within 1 s of the uptime clock's start; the emulated device has just booted. */
    static void upAWhile() {
        // Advances the main looper's clock by 1100 ms. That places the next tap 100 ms past the 1
        // s window the comment above names.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    /** Waits for the driver picker; the update dialog that the main screen opens may show after it. */
    static AlertDialog picker() {
        // A one-element array gives the lambda a slot to write the match into, since a lambda can
        // only capture effectively final locals.
        Dialog[] found = new Dialog[1];
        // Requiring a showing AlertDialog that holds R.id.recyclerView singles out the driver
        // picker among all shown dialogs, whichever order they opened in.
        AppHost.waitFor(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.recyclerView) != null).findFirst().orElse(null)) != null);
        return (AlertDialog) found[0];
    }

    @Test
    public void searchOrdersAndAssignADriver() {
        MainActivity main = openSearch();
        RecyclerView list = results(main);
        // Every free order, soonest first.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 8);

        // Pick-up orders within 5 hours.
        ((Spinner) main.findViewById(R.id.order_type_spinner)).setSelection(1);
        // Selecting spinner item 1 reloads the list. waitFor polls until the incomes are exactly
        // 142 then 198, so order counts too.
        AppHost.waitFor(() -> incomes(list).equals(Arrays.asList("142", "198")));
        ((SeekBar) main.findViewById(R.id.seekbar)).setProgress(5);
        // The seek bar's label follows the progress value: 5 gives the five-hour text asserted
        // here.
        assertTrue(AppHost.texts(main).contains("5小时内"));
        // With the five-hour limit, only the 142 order is left.
        AppHost.waitFor(() -> incomes(list).equals(Arrays.asList("142")));

        // Assign it: the team's drivers, found by name, with a new income.
        upAWhile();
        View row = AppHost.rows(list).get(0);
        // The transfer button must be visible on this row before it is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_transfer).getVisibility());
        row.findViewById(R.id.btn_transfer).performClick();
        AlertDialog dialog = picker();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("选择司机"));
        // The picker shows the row's income with two decimals: the row's "142" appears here as
        // "142.00".
        assertEquals("142.00", AppHost.text(dialog.getWindow().getDecorView(), R.id.order_origin_income));
        RecyclerView drivers = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, drivers.getAdapter().getItemCount());
        // The driver picked stays highlighted where a search by name moves the row.
        AppHost.row(drivers, "王志强").performClick();
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("王志");
        // No waitFor here: the driver list must shrink from 2 to 1 as soon as the search text is
        // set.
        assertEquals(1, drivers.getAdapter().getItemCount());
        List<View> shown = AppHost.rows(drivers);
        assertEquals("粤B88888", AppHost.text(shown.get(0), R.id.licensePlate));
        // The cast fails unless the row background is a ColorDrawable. The selected driver's row
        // must carry colorPrimary even though filtering moved it.
        assertEquals(dialog.getContext().getColor(R.color.colorPrimary), ((ColorDrawable) shown.get(0).getBackground()).getColor());
        ((EditText) dialog.findViewById(R.id.driver_modify_income)).setText("150.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button only starts the request; the dialog closes once it completes.
        AppHost.waitFor(() -> !dialog.isShowing());
        assertTrue(AppHost.toasted("指派成功，等待[王志强]确认！"));

        // The backend gave the order to that driver at the new income.
        com.google.gson.JsonObject order = AppHost.order("3003");
        // The backend must hold the picked driver's id and the status value it records for this
        // assignment.
        assertEquals("D1003", order.get("driverId").getAsString());
        assertEquals(5, order.get("status").getAsInt());
        // compareTo ignores scale, so 150.5 matches a stored 150.50, where BigDecimal.equals would
        // not.
        assertEquals(0, new java.math.BigDecimal("150.5").compareTo(order.get("income").getAsBigDecimal()));
    }
}
