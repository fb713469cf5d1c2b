/*
 * Extends ApiResponse with a data field that holds image strings for both sides of the ID card,
 * the driver's licence and the vehicle licence, and for the car's front and rear.
 */
package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;

import com.selvito.air_pick_up_driver.entity.ApiResponse;

public class DocumentResponse extends ApiResponse {
    public DocumentImages data;

    public static class DocumentImages implements Serializable {
        public String idCardHomepage;           //身份证正面
        public String idCardSubpage;            //身份证反面
        public String driverLicenseHomepage;    //驾驶证正面
        public String driverLicenseSubpage;     //驾驶证反面
        public String drivingLicenseHomepage;   //行驶证正面
        public String drivingLicenseSubpage;    //行驶证反面
        public String carFront;                 //车辆正面
        public String carAfter;                 //车辆后面
    }
}
