/*
 * Response wrapper extending BaseEntity whose data record lists photo references for an identity
 * card, two license page pairs, and the car's front and back.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class DriverAuthenticationResp extends BaseEntity {
    public RecordEntity data;

    public static class RecordEntity implements Serializable{
        /** 身份证正面照片*/
        public String idCardHomepage;
        /**身份证反面照片 */
        public String idCardSubpage;
        /**
         * Homepage and subpage of a second license pair, kept separate from the driverLicense
         * fields below.
         */
        public String drivingLicenseHomepage;
        public String drivingLicenseSubpage;
        /** 驾驶证正页照片*/
        public String driverLicenseHomepage;
        /** 驾驶证副页照片*/
        public String driverLicenseSubpage;
        /**车辆后方照片 */
        public String carAfter;
        /**车辆前方照片 */
        public String carFront;
    }
}
