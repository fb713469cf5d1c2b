package com.selvito.air_pick_up_driver.model;

import lombok.Data;

/**
 * 客户端配置信息
 */
@Data
public class AppConfig {

    /**
     * 服务热线
     */
    private String servicePhone;

    /**
     * 最新版本名
     */
    private String currentVersion;

    /**
     * 最新版本号
     */
    private Integer versionCode;


    /**
     * 升级下载地址
     */
    private String downloadUrl;

    /**
     * 升级描述信息
     */
    private String updateDescription;

    /**
     * 最新版本发布时间
     */
    private Long lastUpdateTime;

    /**
     * 是否为强制升级
     */
    private Boolean isForceUpdate;
}
