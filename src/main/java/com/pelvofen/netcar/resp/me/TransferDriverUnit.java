/*
 * Describes one driver candidate with identity, contact, car details and service grade, as listed
 * in AssignMemberModel.members.
 */
package com.pelvofen.netcar.resp.me;

import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok adds accessors, equals, hashCode and toString over all eight fields; keys and serviceType
 * stay null until set.
 */
@Data
@NoArgsConstructor
public class TransferDriverUnit implements Serializable {

    private static final long serialVersionUID = 148481088061447494L;

    /**
     * ID
     */
    private String id;

    /**
     * 姓名
     */
    private String name;

    /**
     * 体系列表
     */
    private List<String> keys;

    /**
     * 车牌
     */
    private String plateNumber;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 车辆颜色
     */
    private String carColor;

    /**
     * 车型
     */
    private String carModel;

    /**
     * 车等级
     */
    private CarGradeEnum serviceType;
}
