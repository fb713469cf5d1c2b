/*
 * Passes context, read timeout and connection timeout unchanged to its superclass constructor.
 */
package utility;

import android.content.Context;

/**
 * 描述：设置超时时间的HttpConfig
 */

public class TimeoutHttpConfig extends a.e.a.b.i.a_2 {

    public TimeoutHttpConfig(Context context, int readTimeout, int connectionTimeout) {
        super(context, readTimeout, connectionTimeout);
    }
}
