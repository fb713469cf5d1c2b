/*
 * Describes a driver profile: identity, contact, vehicle details, audit state, and score and
 * income summaries, mostly as strings. Lombok @Data generates accessors, equals and hashCode,
 * while the hand-written toString is kept and lists every field.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.model.DriverAudit;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProfileInfo2 implements Serializable {
    /**
     * A fixed value keeps Java deserialization of stored copies working when the class changes
     * compatibly.
     */
    private static final long serialVersionUID = -368408361785336649L;
    private String id;
    private String name;
    private String headPic;
    private String city;
    private String phone;
    private String idCar;
    private String company;
    private String carNo;
    private String carBand;
    private ValueDesc2<String> carType;
    private String carColor;
    /**
     * Boxed Boolean, so null means unset, and Lombok names its getter getIsCheTou rather than
     * isIsCheTou.
     */
    private Boolean isCheTou;
    private Boolean acceptable;
    private DriverAudit.AuditStatus auditStatus;
    private String registerTime;
    private String score;
    private String commentScore;
    private String totalIncome;
    private String count;
    /**
     * Integer rather than int, so a missing count stays null and unboxing it throws.
     */
    private Integer messageCount;

    @Override
    public String toString() {
        return "ProfileInfo(id=" + getId() + ", name=" + getName() + ", headPic=" + getHeadPic() + ", city="
                + getCity() + ", phone=" + getPhone() + ", idCar=" + getIdCar() + ", company=" + getCompany()
                + ", carNo=" + getCarNo() + ", carBand=" + getCarBand() + ", carType=" + getCarType()
                + ", carColor=" + getCarColor() + ", isCheTou=" + getIsCheTou() + ", acceptable="
                + getAcceptable() + ", auditStatus=" + getAuditStatus() + ", registerTime=" + getRegisterTime()
                + ", score=" + getScore() + ", commentScore=" + getCommentScore() + ", totalIncome="
                + getTotalIncome() + ", count=" + getCount() + ", messageCount=" + getMessageCount() + ")";
    }
}
