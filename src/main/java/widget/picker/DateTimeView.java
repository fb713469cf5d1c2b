/*
 * FrameLayout view whose listener setter keeps nothing it receives.
 */
package widget.picker;

import android.widget.FrameLayout;

public class DateTimeView extends FrameLayout {
    public interface OnDateTimeChangedListener { }

    /**
     * Protected, so only subclasses or classes in this package can construct it.
     */
    protected DateTimeView() {
        super(null);
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener onDateTimeChangedListener) { }
}
