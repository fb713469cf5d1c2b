/*
 * FrameLayout date view whose listener setter ignores the listener it is given.
 */
package widget.picker;

import android.widget.FrameLayout;

public class DateView extends FrameLayout {
    public interface OnDateChangedListener { }

    /**
     * Protected, so construction needs a subclass or code in this package.
     */
    protected DateView() {
        super(null);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) { }
}
