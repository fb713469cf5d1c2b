/*
 * Holds one string, the H5 page address, with accessors generated by Lombok.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class FaceH5Result {

    /**
     * H5页面地址
     */
    private String h5Url;
}
