package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelvofen.netcar.activity.CompositeScoreActivity;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.view.RoundIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 23, composite score: today's change with the indicator, the detail list with paging, the overall analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: Robolectric's default 470dp leaves the detail list no height
public class ScoreJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** The texts of the rows the list now holds (bound one by one, as scrolling would). */
    private static List<String> rows(RecyclerView list) {
        // Each row becomes its texts joined by "|", for example "五星好评| 共2次|2分". A row with no text
        // gives an empty string, which is how the second test sees a last row that is not the end
        // marker.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates a new holder for each position's own view type, so date headers and items
            // bind correctly without needing a layout pass.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join("|", AppHost.texts(holder.itemView)));
        }
        return out;
    }

    /** What the indicator draws as text. */
    private static List<String> drawn(RoundIndicatorView view) {
        List<String> out = new ArrayList<>();
        // Math.max(1, …) is needed because createBitmap rejects a zero size, which the view has
        // before layout. Only this drawText overload is recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        };
        view.draw(canvas);
        return out;
    }

    private static CompositeScoreActivity openFromMeTab() {
        return (CompositeScoreActivity) SettingsJobTest.fromMeTab(SettingsJobTest.PHONE, R.id.ll_score);
    }

    @Test
    public void todayChangeIndicatorDetailsAndOverallAnalysis() {
        CompositeScoreActivity score = openFromMeTab();
        assertTrue(AppHost.texts(score).containsAll(Arrays.asList("综合评分", "今日变动", "整体解析")));
        // Waits until the network result has filled the score.
        AppHost.waitFor(() -> AppHost.text(score, R.id.tv_new_score).length() > 0);
        assertEquals("106.5", AppHost.text(score, R.id.tv_new_score));
        assertEquals("104.5", AppHost.text(score, R.id.tv_old_score));
        // The change is 106.5 − 104.5 = 2.0.
        assertEquals("2.0", AppHost.text(score, R.id.tv_change_score));
        TextView goodChange = score.findViewById(R.id.tv_change_good_score);
        assertEquals("2", goodChange.getText().toString());
        assertEquals(ContextCompat.getColor(score, R.color.colorPrimary), goodChange.getCurrentTextColor());
        TextView negativeChange = score.findViewById(R.id.tv_change_negative_score);
        assertEquals("0.0", negativeChange.getText().toString());
        assertEquals(ContextCompat.getColor(score, R.color.red_ring_bg), negativeChange.getCurrentTextColor());

        RoundIndicatorView indicator = score.findViewById(R.id.indicator_view);
        // Redraws until the score appears in the drawn text, since the indicator only gets it
        // after the data arrives.
        AppHost.waitFor(() -> drawn(indicator).contains("106.5"));
        assertTrue(drawn(indicator).contains(UIUtils.formatDate(LocalDate.now())));

        RecyclerView details = score.findViewById(R.id.swipe_target);
        // Waits for the end marker, which appears once all seeded days are loaded.
        AppHost.waitFor(() -> rows(details).contains("没有更多数据了"));
        String today = LocalDate.now().toString();
        // Each date header carries that day's total, followed by the items for that day. For
        // example, yesterday's total is 1 + (−2) = −1, and today's is 2 + 1 = 3.
        assertEquals(Arrays.asList(today + "|共3分", "五星好评| 共2次|2分", "高峰完单| 共1次|1分",
                LocalDate.now().minusDays(1) + "|共-1分", "五星好评| 共1次|1分", "迟到| 共1次|-2分",
                LocalDate.now().minusDays(2) + "|共2分", "乘客表扬| 共1次|2分", "没有更多数据了"), rows(details));

        ((TabLayout) score.findViewById(R.id.tab_layout_view)).getTabAt(1).select();
        // The null check is needed because the analysis views may not be in the hierarchy until
        // the tab has loaded.
        AppHost.waitFor(() -> score.findViewById(R.id.tv_good_score) != null && AppHost.text(score, R.id.tv_good_score).length() > 0);
        assertEquals("12", AppHost.text(score, R.id.tv_good_score));
        assertEquals("-3", AppHost.text(score, R.id.tv_subjective_score));
        assertEquals("-2.5", AppHost.text(score, R.id.tv_objective_score));
        assertEquals("100", AppHost.text(score, R.id.tv_init_score));
        List<String> analysis = rows(score.findViewById(R.id.rl_detail));
        // The totals match the rows below: 8 + 4 = 12 for good reviews, −3 subjective, and −2 +
        // (−0.5) = −2.5 objective.
        assertEquals(Arrays.asList("好评加分：", "五星好评| 共8次|8分", "乘客表扬| 共2次|4分", "主观扣分：", "服务态度投诉| 共1次|-3分",
                "客观扣分：", "迟到| 共1次|-2分", "未按规定路线行驶| 共1次|-0.5分"), analysis);
    }

    /** Load-more asks for the records before the last date and appends them; the rule switch reloads from the start. */
    @Test
    public void loadMoreAppendsAndTheRuleSwitchReloads() {
        // Adds days 3 through 14 to the driver's seeded details, which already cover today and the
        // two days before, giving 15 days in all.
        JsonArray seeded = AppHost.driver(SettingsJobTest.PHONE).getAsJsonObject("scores").getAsJsonArray("details");
        for (int d = 3; d <= 14; d++) {
            seeded.add(JsonParser.parseString("{\"chagePointDate\": \"" + LocalDate.now().minusDays(d)
                    + "\", \"validScore\": true, \"goodPointInfos\": [{\"key\": \"五星好评\", \"count\": 1, \"score\": 1}]}"));
        }
        CompositeScoreActivity score = openFromMeTab();
        RecyclerView details = score.findViewById(R.id.swipe_target);
        AppHost.waitFor(() -> details.getAdapter().getItemCount() > 10);
        List<String> first = rows(details);
        // The first page holds 10 date headers. Its last row is empty rather than the end marker,
        // so there is more to load.
        assertEquals(10, headers(first));
        assertEquals("", first.get(first.size() - 1));

        // Scrolling to the last row triggers load-more.
        details.smoothScrollToPosition(details.getAdapter().getItemCount() - 1);
        AppHost.waitFor(() -> rows(details).contains("没有更多数据了"));
        List<String> all = rows(details);
        // 15 headers means 3 seeded days plus the 12 added.
        assertEquals(15, headers(all));
        // The first page, minus its empty last row, is unchanged, which shows the new page was
        // appended rather than replacing it.
        assertEquals(first.subList(0, first.size() - 1), all.subList(0, first.size() - 1));
        // The oldest day is third from the end, followed by its single item and the end marker.
        assertEquals(LocalDate.now().minusDays(14) + "|共1分", all.get(all.size() - 3));

        RadioGroup rules = score.findViewById(R.id.rdg_score);
        // Switching rules reloads from the start: 2 headers, 2 items and the end marker make 5
        // rows.
        rules.getChildAt(1).performClick();
        AppHost.waitFor(() -> rows(details).size() == 5);
        assertEquals(Arrays.asList(LocalDate.now().minusDays(1) + "|共0.5分", "五星好评| 共1次|0.5分",
                LocalDate.now().minusDays(4) + "|共-3分", "服务态度投诉| 共1次|-3分", "没有更多数据了"), rows(details));
    }

    /**
     * Counts rows that begin with an ISO date followed by "|", which are the date headers; item
     * rows begin with a name instead.
     */
    private static int headers(List<String> rows) {
        int n = 0;
        for (String r : rows) {
            if (r.matches("\\d{4}-\\d{2}-\\d{2}\\|.*")) {
                n++;
            }
        }
        return n;
    }
}
