/*
 * Tests the passenger-evaluation list reached from the Me tab. OrderHistoryJobTest.main opens
 * MainActivity for a driver and tab 2 holds MeFragment; its evaluate row opens a list whose rows
 * are compared with that driver's comments in Backend state. The second test loads more past the
 * last page and checks the empty view for a driver with no comments.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.row;
import static com.pelvofen.netcar.AppHost.texts;
import static com.pelvofen.netcar.OrderHistoryJobTest.main;
import static com.pelvofen.netcar.OrderHistoryJobTest.spinning;
import static com.pelvofen.netcar.OrderHistoryJobTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.activity.EvaluateActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/** Job 10, passenger evaluations: the Me page's paged list of comments with stars, tags and text. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    private static int starIcon(View row) {
        // Compares stars by the resource id the drawable was created from, not by pixels, so a
        // row's star level reads as one mipmap id.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_star_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mePageEvaluationsShowTheScoreStarsTagsAndText() {
        MainActivity main = main("13800000001");
        View me = tab(main, 2, MeFragment.class);
        // Waiting for the score ensures the fragment's data has loaded before the row is tapped.
        AppHost.waitFor(() -> "106.50".contentEquals(((TextView) me.findViewById(R.id.tv_score)).getText()));
        me.findViewById(R.id.rl_evaluate).performClick();
        Activity evaluate = AppHost.next(main);
        RecyclerView list = evaluate.findViewById(R.id.swipe_target);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertTrue(AppHost.texts(evaluate).containsAll(Arrays.asList("乘客评价", "106.50")));
        // One row for each comment of the first driver, so no comment is dropped or repeated.
        assertEquals(Backend.get().state().getAsJsonArray("drivers").get(0).getAsJsonObject().getAsJsonArray("comments").size(),
                list.getAdapter().getItemCount());
        View praised = row(list, "师傅很准时，车内干净，服务周到");
        assertTrue(texts(praised).containsAll(Arrays.asList("1901", "准时,车内整洁,服务热情")));
        assertEquals(R.mipmap.five_star, starIcon(praised));
        // A comment with no tags and no text hides the tag label, leaves the text empty and still
        // shows its three stars.
        View bare = row(list, "1801");
        assertEquals(View.GONE, bare.findViewById(R.id.tv_label).getVisibility());
        assertEquals("", ((TextView) bare.findViewById(R.id.tv_evaluate)).getText().toString());
        assertEquals(R.mipmap.three_star, starIcon(bare));
        assertEquals(R.mipmap.two_star, starIcon(row(list, "接机等了较久")));
    }

    @Test
    public void loadMorePastTheEndKeepsRowsAndNoCommentsShowTheEmptyView() {
        MainActivity main = main("13800000001");
        // The score is passed as the "score" extra that the list screen shows.
        EvaluateActivity evaluate = AppHost.open(new Intent(main, EvaluateActivity.class).putExtra("score", "106.50"));
        RecyclerView list = evaluate.findViewById(R.id.swipe_target);
        // The first page of this driver holds exactly 5 rows.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        SwipeToLoadLayout layout = evaluate.findViewById(R.id.swipeToLoadLayout);
        // Loading more past the end must stop the spinner and keep the same 5 rows, neither
        // duplicating nor clearing them, with the empty view still hidden.
        layout.setLoadingMore(true);
        AppHost.waitFor(() -> !spinning(layout));
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, evaluate.findViewById(R.id.rl_kong).getVisibility());

        // The backend is reset again before the second driver logs in, so the first login leaves
        // no state behind.
        AppHost.backend();
        MainActivity other = main("13800000003");
        EvaluateActivity empty = AppHost.open(new Intent(other, EvaluateActivity.class).putExtra("score", "102.00"));
        // A driver with no comments gets the rl_kong view and an adapter with 0 items.
        AppHost.waitFor(() -> empty.findViewById(R.id.rl_kong).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }
}
