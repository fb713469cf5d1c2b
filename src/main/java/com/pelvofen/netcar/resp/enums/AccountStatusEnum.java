/*
 * Maps numeric account review states to Chinese labels, and parses a raw status code back to a
 * constant, falling back to UNKNOWN.
 */
package com.pelvofen.netcar.resp.enums;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum AccountStatusEnum {
    REJECTED(-1, "不通过"),
    WAIT_FOR_REVIEW(0, "等待审核"),
    PASS(1, "通过"),
    NO_UPLOAD_OWNER_INFO(2, "没有上传车主资料"),
    FORBIDDEN(10, "禁用"),
    UNKNOWN(-100, "未知");

    private final Integer status;

    private final String desc;

    /**
     * Codes are distinct, so at most one constant matches; a null or unlisted code such as 3
     * yields UNKNOWN.
     */
    public static AccountStatusEnum parse(Integer integer) {
        return Arrays.stream(AccountStatusEnum.values())
                .filter(ase -> ase.getStatus().equals(integer))
                .findFirst().orElse(AccountStatusEnum.UNKNOWN);
    }
}
