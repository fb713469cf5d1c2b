// Stand-in for JPush's JCommonService (cn.jiguang.sdk:jcore), not served: the SDK's long-running service; there is no push connection to keep, so it does nothing and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
