// Stand-in for AMap search's Inputtips (com.amap.api:search): the suggestion server cannot be reached here, so the keyword is matched
// against the small place list below (places in Shenzhen, GCJ-02) and the matches go to the listener on the main looper with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final String CITY_KEY = "深圳";
    /** name, district, address, latitude, longitude */
    private static final String[][] PLACES = {
            {"深圳北站", "广东省深圳市龙华区", "民治街道致远中路28号", "22.609510", "114.029350"},
            {"深圳站", "广东省深圳市罗湖区", "建设路1003号", "22.531650", "114.117550"},
            {"福田站", "广东省深圳市福田区", "深南大道与益田路交汇处", "22.538320", "114.055920"},
            {"深圳宝安国际机场", "广东省深圳市宝安区", "航站四路", "22.639290", "113.810810"},
            {"深圳市民中心", "广东省深圳市福田区", "福中三路", "22.543100", "114.059500"},
            {"莲花山公园", "广东省深圳市福田区", "红荔路6030号", "22.553900", "114.058500"},
            {"华强北步行街", "广东省深圳市福田区", "华强北路", "22.544000", "114.085300"},
            {"东门老街", "广东省深圳市罗湖区", "解放路", "22.546300", "114.118500"},
            {"世界之窗", "广东省深圳市南山区", "深南大道9037号", "22.534900", "113.973300"},
            {"欢乐谷", "广东省深圳市南山区", "侨城西街18号", "22.540800", "113.981300"},
            {"深圳大学", "广东省深圳市南山区", "南海大道3688号", "22.533800", "113.934600"},
            {"深圳湾公园", "广东省深圳市南山区", "滨海大道", "22.507600", "113.947600"},
            {"大梅沙海滨公园", "广东省深圳市盐田区", "盐梅路9号", "22.594200", "114.305500"},
    };

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Places whose name, district + name, or address contains the keyword. */
    public void requestInputtipsAsyn() {
        String key = query.keyword == null ? "" : query.keyword.trim();
        // With the limit on, only a city containing this key yields places, and any other city
        // gets an empty list still with code 1000; AMap limits suggestions to whatever city the
        // query names.
        boolean inCity = query.city != null && query.city.contains(CITY_KEY);
        final List<Tip> tips = new ArrayList<>();
        if (!query.cityLimit || inCity) {
            for (String[] p : PLACES) {
                if (p[0].contains(key) || (p[1] + p[0]).contains(key) || p[2].contains(key)) {
                    tips.add(new Tip(p[0], p[1], new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4]))));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetInputtips(tips, 1000);
        });
    }
}
