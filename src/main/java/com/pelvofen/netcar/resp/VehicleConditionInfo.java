/*
 * Serializable set of four vehicle condition image strings plus an upload time kept as text;
 * Lombok generates the accessors.
 */
package com.pelvofen.netcar.resp;

import java.io.Serializable;

import lombok.Data;

@Data
public class VehicleConditionInfo implements Serializable {
    private String leftAnglePic;// 左前方的图片
    private String rightAnglePic;// 右前方的图片
    private String backSeatImageUrl;// 后排座椅图片
    private String frontSeatImageUrl;// 前排座椅图片
    private String uploadTime;// 上传时间
}
