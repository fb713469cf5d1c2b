/*
 * Describes one driver who can take an order: id, name, phone, a list of key strings, plate
 * number, car colour and model, and a CarType service type; AssignMember holds these in its
 * members list.
 */
package com.selvito.air_pick_up_driver.assign;

import com.selvito.air_pick_up_driver.model.enums.CarType;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 承接司机信息
 **/

@Data
public class TransferDriver implements Serializable {


    private static final long serialVersionUID = 148481088061447494L;

    private String id;

    private String name;

    private List<String> keys;

    private String plateNumber;

    private String phone;

    private String carColor;

    private String carModel;

    /**
     * Has no default, so it stays null until set.
     */
    private CarType serviceType;

    @Override
    public String toString() {
        // Replaces Lombok's generated toString and prints under the label TransferDriverUnit,
        // showing keys in the list's own format.
        return "TransferDriverUnit(id=" + getId() + ", name=" + getName() + ", keys=" + getKeys() + ", plateNumber="
                + getPlateNumber() + ", phone=" + getPhone() + ", carColor=" + getCarColor() + ", carModel="
                + getCarModel() + ", serviceType=" + getServiceType() + ")";
    }

}
