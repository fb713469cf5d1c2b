/*
 * Serializable driver profile covering identity, contact, company, vehicle, audit status, scores
 * and income totals, with accessors, equality and toString generated by Lombok.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.resp.enums.AccountStatusEnum;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ProfileInfo implements Serializable {
    /**
     * A fixed serial version keeps instances serialized by one build readable by another, as long
     * as the fields stay compatible.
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

    private ValueDesc<String> carType;

    private String carColor;

    private Boolean isCheTou;

    private Boolean acceptable;

    /**
     * The audit status is held as an AccountStatusEnum constant rather than a raw string.
     */
    private AccountStatusEnum auditStatus;

    private String registerTime;

    private String score;

    private String commentScore;

    private String totalIncome;

    private String count;

    private Integer messageCount;
}
