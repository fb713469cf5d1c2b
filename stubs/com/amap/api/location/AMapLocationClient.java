// Stand-in for AMap's location client (com.amap.api:navi-3dmap): its engine is native and cannot load on a JVM. There is no GPS device here:
// a run sets the device's position with AMapLocationClient.setDeviceLocation(lat, lon) (GCJ-02); every started client hands it to its
// listener on the main looper at start, whenever a new position is set, and again at the option's interval. Before any is set, no fix comes.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final List<AMapLocationClient> started = new ArrayList<>();
    private static double[] device;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            main.postDelayed(this, option.getInterval());
        }
    };
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {}

    /** The one entry point for a run or test: the device is now at (latitude, longitude), GCJ-02. */
    public static void setDeviceLocation(double latitude, double longitude) {
        List<AMapLocationClient> clients;
        synchronized (started) {
            device = new double[]{latitude, longitude};
            clients = new ArrayList<>(started);
        }
        for (AMapLocationClient c : clients) c.main.post(c::deliver);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        synchronized (started) {
            if (started.contains(this)) return;
            started.add(this);
        }
        main.post(tick);
    }

    public void stopLocation() {
        synchronized (started) {
            started.remove(this);
        }
        main.removeCallbacks(tick);
    }

    private void deliver() {
        double[] at;
        synchronized (started) {
            if (!started.contains(this)) return;
            at = device;
        }
        if (at != null && listener != null) listener.onLocationChanged(new AMapLocation(at[0], at[1]));
    }
}
