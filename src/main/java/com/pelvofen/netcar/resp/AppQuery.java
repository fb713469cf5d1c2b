/*
 * Describes this app build to the server: app name, version name and code, platform and channel.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.utility.AppVersionUtils;

import java.util.Map;

import lombok.Data;

@Data
public class AppQuery {
    private String appName;
    private String version;
    private Integer versionCode;
    private String platform;
    private String channel;

    /**
     * Fills a fresh AppQuery from AppVersionUtils and fixed values on each call, then flattens it
     * into a map with MapUtil.convertToMap.
     */
    public static Map<String, Object> toMap() {
        String versionName = AppVersionUtils.getVersionName();
        AppQuery query = new AppQuery();
        query.setVersionCode(AppVersionUtils.getVersionCode());
        query.setPlatform("android");
        query.setVersion(versionName);
        query.setAppName("示例出行司机端");
        query.setChannel("dirver");
        return MapUtil.convertToMap(query);
    }
}
