package com.pelvofen.netcar.resp;

import lombok.Data;

/**
 * app 获取服务器配置信息
 */
@Data
public class AppConfig {
    //服务热线
    private String servicePhone;
    //最新版本名
    private String currentVersion;
    //最新版本号
    private Integer versionCode;
    //下载链接
    private String downloadUrl;
    //更新描述
    private String updateDescription;
    //更新时间
    private Long lastUpdateTime;
    //是否强制更新
    private Boolean isForceUpdate;
}
