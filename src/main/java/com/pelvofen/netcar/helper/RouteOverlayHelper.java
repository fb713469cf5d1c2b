/*
 * Draws a navigation route on an AMap as two stacked polylines, adds start, end, driver and
 * waypoint markers, and moves the camera to fit the route. drawRoute is the entry point: it
 * removes the previous overlays, flattens the step coordinates into one point list, draws the
 * lines and markers, then animates the camera. Every overlay handle is kept in a field so
 * clearOverlays can remove exactly what was drawn. updateDriverPosition only moves a driver marker
 * that an earlier drawRoute call created. The marker icons are shared across redraws and are
 * recycled only by releaseResources.
 */
package com.pelvofen.netcar.helper;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物管理类
 * 统一管理路线、标记点的绘制和清理
 * 
 * 样式配置由本类持有
 */
public class RouteOverlayHelper {
    
    private static final String TAG = "RouteOverlayHelper";
    
    // 高德地图对象
    private AMap aMap;
    
    // 覆盖物容器
    private List<Polyline> routeLines = new ArrayList<>();  // 路线（边线+彩线）
    /**
     * Each marker field holds the handle from the latest drawRoute and is null when nothing is
     * drawn or after clearOverlays.
     */
    private Marker startMarker = null;                      // 起点标记
    private Marker endMarker = null;                        // 终点标记
    private Marker driverMarker = null;                     // 司机位置标记（自车）
    /**
     * Filled by drawWayPointMarkers and emptied by clearOverlays; it may hold null entries because
     * addMarker results are stored unchecked.
     */
    private List<Marker> wayPointMarkers = new ArrayList<>(); // 途经点标记列表
    
    // 共享的 BitmapDescriptor（避免重复创建）
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.order_start_point);
    /**
     * Icons are loaded once when the helper is built and reused by every drawRoute call.
     * releaseResources recycles them and sets them to null, and the end and waypoint paths then
     * skip drawing.
     */
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.order_end_point);
    private BitmapDescriptor wayPointIcon = BitmapDescriptorFactory.fromResource(R.drawable.waypoint);
    
    /** 路线填充颜色 */
    private int routeColor = Color.parseColor("#5B9BD5");
    
    /** 边线颜色 */
    private int outlineColor = Color.WHITE;
    
    /** 路线宽度 */
    private int routeWidth = 25;
    
    /** 边线宽度 */
    private int outlineWidth = 29;
    
    /**
     * 构造方法
     * 
     * @param aMap 高德地图对象
     * @param context Context对象（未使用）
     */
    public RouteOverlayHelper(AMap aMap, Context context) {
        // The context argument is not stored.
        this.aMap = aMap;
    }
    
    /**
     * 绘制完整路线
     * 
     * @param path 导航路径
     * @param driverPos 司机位置（可选）
     * @param startPos 起点位置（可选）
     * @param endPos 终点位置（可选）
     * @param wayPointPositions 途经点位置列表（可选）
     */
    public void drawRoute(AMapNaviPath path, LatLng driverPos, 
                         LatLng startPos, LatLng endPos,
                         List<LatLng> wayPointPositions) {
        // This check runs before clearOverlays, so a null path leaves the previous route on the
        // map.
        if (aMap == null || path == null) {
            LogUtil.warn(TAG, "drawRoute: AMap或路径为空");
            return;
        }
        
        // 清除旧的覆盖物
        clearOverlays();
        
        // 提取路线坐标点
        List<LatLng> latLngs = extractLatLngs(path);
        // The old overlays are already removed at this point, so an empty route leaves the map
        // bare, even if start or end positions were given.
        if (latLngs.isEmpty()) {
            LogUtil.warn(TAG, "drawRoute: 路线坐标为空");
            return;
        }
        
        // 绘制路线（双层架构）
        drawRouteLines(latLngs);
        
        // 绘制司机标记
        if (driverPos != null) {
            addDriverMarker(driverPos);
        }
        
        // 绘制起点标记
        // 优先使用传入的起点，否则使用路线第一个点
        LatLng finalStartPos = startPos != null ? startPos : latLngs.get(0);
        // The route's first point is used only when no start is passed. Example: startPos null and
        // route [(30.1,120.2), …] places the start marker at (30.1,120.2).
        addStartMarker(finalStartPos);
        
        // 绘制终点标记
        // 优先使用传入的终点，否则使用路线最后一个点
        LatLng finalEndPos = endPos != null ? endPos : latLngs.get(latLngs.size() - 1);
        // The route's last point is used only when no end is passed.
        addEndMarker(finalEndPos);
        
        // 绘制途经点标记
        if (wayPointPositions != null && !wayPointPositions.isEmpty()) {
            // Waypoints are drawn after the start and end markers; their lower zIndex of 80 keeps
            // them under those markers wherever they overlap.
            drawWayPointMarkers(wayPointPositions);
        }
        
        // 缩放到路线范围
        zoomToPoints(latLngs);
        
        LogUtil.debug(TAG, "路线绘制完成 - 点数: " + latLngs.size() + 
                 ", 司机: " + driverPos + 
                 ", 起点: " + finalStartPos + 
                 ", 终点: " + finalEndPos + 
                 ", 途经点: " + (wayPointPositions != null ? wayPointPositions.size() : 0));
    }
    
    /**
     * 从路径中提取坐标列表
     * 
     * @param path 导航路径
     * @return 坐标列表
     */
    private List<LatLng> extractLatLngs(AMapNaviPath path) {
        // Concatenates the coordinates of each step in step order into one list; null step lists
        // or null coordinate lists are skipped, not reported.
        List<LatLng> latLngs = new ArrayList<>();
        List<AMapNaviStep> steps = path.getSteps();
        
        if (steps != null) {
            for (AMapNaviStep step : steps) {
                List<NaviLatLng> coords = step.getCoords();
                if (coords != null) {
                    for (NaviLatLng navi : coords) {
                        latLngs.add(new LatLng(
                            navi.getLatitude(), 
                            navi.getLongitude()
                        ));
                    }
                }
            }
        }
        
        return latLngs;
    }
    
    /**
     * 绘制路线（双层架构：外层边线 + 内层彩线）
     * 
     * @param latLngs 坐标列表
     */
    private void drawRouteLines(List<LatLng> latLngs) {
        // 1. 外层边线（白色，较宽）- 添加到 routeLines 列表
        PolylineOptions borderOptions = new PolylineOptions()
                .addAll(latLngs)
                .width(outlineWidth)
                .color(outlineColor)
                .setCustomTexture(null);
        // The white line is 29 wide and is added first. The blue line, 25 wide, is added over the
        // same points, which leaves a rim 2 wide on each side. Both handles go into routeLines so
        // clearOverlays removes both.
        Polyline borderLine = aMap.addPolyline(borderOptions);
        routeLines.add(borderLine);
        
        // 2. 内层彩线（蓝色，较细）- 添加到 routeLines 列表
        PolylineOptions routeOptions = new PolylineOptions()
                .addAll(latLngs)
                .width(routeWidth)
                .color(routeColor)
                .setCustomTexture(null);
        Polyline routeLine = aMap.addPolyline(routeOptions);
        routeLines.add(routeLine);
    }
    
    /**
     * 添加司机位置标记（自车位置）
     * 
     * @param position 司机位置
     */
    private void addDriverMarker(LatLng position) {
        // No icon is set, so the map's default marker appears. The centre anchor puts its middle
        // on the position. Flat mode lays it on the map plane, and zIndex 200 keeps it above start
        // and end (100) and waypoints (80).
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .title("我")
                .snippet("测试用户")
                .anchor(0.5f, 0.5f)  // 中心锚点，Marker 居中显示
                .zIndex(200)  // 最高层级，位于起终点标记（zIndex 100）之上
                .setFlat(true);  // 平面模式
        
        driverMarker = aMap.addMarker(markerOptions);
        
        LogUtil.debug(TAG, "addDriverMarker: 司机 marker 添加完成 marker=" + (driverMarker != null));
    }
    
    /**
     * 添加起点标记
     * 
     * @param position 起点位置
     */
    private void addStartMarker(LatLng position) {
        // The bottom-centre anchor puts the tip of the pin image on the exact coordinate.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .title("起")
                .anchor(0.5f, 1.0f)  // 底部中心锚点
                .icon(startIcon)
                .zIndex(100);
        
        startMarker = aMap.addMarker(markerOptions);
        
        LogUtil.debug(TAG, "addStartMarker: 起点 marker 添加完成 marker=" + (startMarker != null));
    }
    
    /**
     * 添加终点标记
     * 
     * @param position 终点位置
     */
    private void addEndMarker(LatLng position) {
        LogUtil.debug(TAG, "addEndMarker: pos=" + position + " bitmap=" + (endIcon != null));
        // This runs only after releaseResources has recycled the icon. The marker is then skipped,
        // so endMarker stays null.
        if (endIcon == null) {
            LogUtil.warn(TAG, "addEndMarker: 跳过，bitmap 为 null");
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .title("终")
                .anchor(0.5f, 1.0f)
                .icon(endIcon)
                .zIndex(100);
        endMarker = aMap.addMarker(markerOptions);
        LogUtil.debug(TAG, "addEndMarker: 终点 marker 添加完成 marker=" + (endMarker != null));
    }
    
    /**
     * 绘制所有途经点标记
     * 
     * @param positions 途经点位置列表
     */
    private void drawWayPointMarkers(List<LatLng> positions) {
        LogUtil.debug(TAG, "drawWayPointMarkers: count=" + (positions == null ? 0 : positions.size()) + " bitmap=" + (wayPointIcon != null));
        if (wayPointIcon == null || positions == null) return;
        // Titles count from 1: index 0 becomes 途经点1 and index 2 becomes 途经点3.
        for (int i = 0; i < positions.size(); i++) {
            LatLng pos = positions.get(i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(pos)
                    .title("途经点" + (i + 1))
                    .anchor(0.5f, 1.0f)
                    .icon(wayPointIcon)
                    .zIndex(80);
            Marker marker = aMap.addMarker(markerOptions);
            wayPointMarkers.add(marker);
            LogUtil.debug(TAG, "drawWayPointMarkers: 途经点" + (i+1) + " marker=" + (marker != null) + " pos=" + pos);
        }
    }
    
    /**
     * 动态更新司机位置
     * 
     * @param position 新的司机位置
     */
    public void updateDriverPosition(LatLng position) {
        if (aMap == null || position == null) return;

        // Without a prior drawRoute given a driverPos, this call does nothing. It does not create
        // a marker.
        if (driverMarker != null) {
            driverMarker.setPosition(position);
        }
    }
    
    /**
     * 缩放到所有点的范围
     * 
     * @param latLngs 坐标列表
     */
    private void zoomToPoints(List<LatLng> latLngs) {
        if (aMap == null || latLngs == null || latLngs.isEmpty()) {
            return;
        }
        
        // Seeds min and max with the first point; the loop then revisits that point, which changes
        // nothing.
        double minLat = latLngs.get(0).latitude;
        double maxLat = latLngs.get(0).latitude;
        double minLng = latLngs.get(0).longitude;
        double maxLng = latLngs.get(0).longitude;
        
        for (LatLng point : latLngs) {
            if (point.latitude < minLat) minLat = point.latitude;
            if (point.latitude > maxLat) maxLat = point.latitude;
            if (point.longitude < minLng) minLng = point.longitude;
            if (point.longitude > maxLng) maxLng = point.longitude;
        }
        
        // The box is built from two corners. Example: points (30.1,120.2) and (30.3,120.0) give
        // corners (30.1,120.0) and (30.3,120.2).
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(minLat, minLng))
                .include(new LatLng(maxLat, maxLng))
                .build();
        
        // The 100 is the padding kept between the box and the view edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }
    
    /**
     * 清除所有覆盖物（路线和标记点）
     * 不回收 BitmapDescriptor，只移除覆盖物引用
     */
    public void clearOverlays() {
        // 清除路线（双层Polyline）
        for (Polyline line : routeLines) {
            // The null check covers handles that addMarker or addPolyline may have returned as
            // null.
            if (line != null) {
                line.remove();
            }
        }
        // Clearing the list keeps a later call from removing the same overlays again.
        routeLines.clear();
        
        // 清除起点标记
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        
        // 清除终点标记
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        
        // 清除司机标记
        if (driverMarker != null) {
            driverMarker.remove();
            // Nulling the field makes updateDriverPosition a no-op until the next drawRoute.
            driverMarker = null;
        }
        
        // 清除所有途经点标记
        for (Marker marker : wayPointMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        wayPointMarkers.clear();
        
        // 注意：不回收 BitmapDescriptor，可以继续使用
    }
    
    /**
     * 彻底释放所有资源（包括 BitmapDescriptor）
     */
    public void releaseResources() {
        // 先清除覆盖物
        clearOverlays();
        
        // 回收 BitmapDescriptor
        if (startIcon != null) {
            // Overlays are cleared before the icons are recycled. After this, drawRoute still
            // draws lines, but end and waypoint markers are skipped.
            startIcon.recycle();
            startIcon = null;
        }
        if (endIcon != null) {
            endIcon.recycle();
            endIcon = null;
        }
        if (wayPointIcon != null) {
            wayPointIcon.recycle();
            wayPointIcon = null;
        }
    }
}
