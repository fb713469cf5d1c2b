// Stand-in for a page-analytics hook (stats.page.tracking.PageTracker), not served: no analytics here, every call does nothing.
package stats.page.tracking;

import android.app.Activity;

public class PageTracker {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
