// Stand-in for AMap's UiSettings (com.amap.api:navi-3dmap): the map's controls are drawn by the native renderer; the settings are kept only.
package com.amap.api.maps;

public class UiSettings {
    private int logoBottomMargin;
    private boolean zoomControlsEnabled = true;

    UiSettings() {}

    public void setLogoBottomMargin(int margin) {
        this.logoBottomMargin = margin;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
