/*
 * Carries identity details (ID number, name, phone and certificate type) with getters only and
 * value-based equality, printed under the name IdCardInfo.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class IdCardInfo2 {
    private String idCard; // 身份证号码

    private String realName; // 姓名
    private String phone; // 手机号码
    private Integer certificateType; // 证件类型
    /**
     * Starts as false, so an instance that never sets it reports false rather than null.
     */
    private Boolean isOther = false;

    @Override
    public String toString() {
        return "IdCardInfo(idCard=" + getIdCard() + ", realName=" + getRealName() + ", phone=" + getPhone()
                + ", certificateType=" + getCertificateType() + ", isOther=" + getIsOther() + ")";
    }
}
