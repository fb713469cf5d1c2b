/*
 * Passes a click on to onDebouncedClick only when at least 400 ms have passed since the last click
 * it passed on. Clicks inside that window are dropped. Each listener instance keeps its own time.
 */
package utility;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Because lastClickTime starts at 0, the first click always passes, as the current time is
        // in epoch milliseconds.
        if (currentTime - lastClickTime >= 400) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
