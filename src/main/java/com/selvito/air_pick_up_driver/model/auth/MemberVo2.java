/*
 * Serializable Lombok @Data bean for one member's identity, city, phone, avatar and gender, stored
 * in AccessToken2's member field.
 */
package com.selvito.air_pick_up_driver.model.auth;

import java.io.Serializable;

import lombok.Data;

@Data
public class MemberVo2 implements Serializable {

    private static final long serialVersionUID = 3932371396188662459L;
    private String memberId;
    private String loginName;
    private String cityId;
    /**
     * As a Boolean wrapper it may be null, and Lombok names its getter getIsCheTou(), as toString
     * uses.
     */
    private Boolean isCheTou;
    private String phone;
    private String avatar;
    private Integer gender;

    @Override
    public String toString() {
        return "MemberVo(memberId=" + getMemberId() + ", loginName=" + getLoginName() + ", cityId=" + getCityId()
                + ", isCheTou=" + getIsCheTou() + ", phone=" + getPhone() + ", avatar=" + getAvatar()
                + ", gender=" + getGender() + ")";
    }
}
