/*
 * Builds the parameters for an app version query. buildDefaultQuery fills an AppQuery with this
 * build's version name and code from AppInfo, adds fixed platform, app name and channel values,
 * and returns the bean converted to a map by BeanMaps.
 */
package com.selvito.air_pick_up_driver.model;

import java.util.Map;

import lombok.Data;
import utility.AppInfo;

/**
 * 记录应用版本查询参数
 */
@Data
public class AppQuery {

    /**
     * 应用名
     */
    private String appName;

    /**
     * 版本名
     */
    private String version;

    /**
     * 版本号
     */
    private Integer versionCode;

    /**
     * 平台
     */
    private String platform;

    /**
     * 渠道
     */
    private String channel;


    /**
     * 构建默认请求参数
     */
    public static Map<String, Object> buildDefaultQuery() {
        String versionName = AppInfo.getVersionName();

        AppQuery appQuery = new AppQuery();
        appQuery.setVersionCode(AppInfo.getVersionCode());
        appQuery.setPlatform("android");
        appQuery.setVersion(versionName);
        appQuery.setAppName("Example Ride");
        appQuery.setChannel("dccx");
        return BeanMaps.toMap(appQuery);
    }
}
