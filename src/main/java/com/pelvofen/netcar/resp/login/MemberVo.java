/*
 * Serializable member profile carried inside the login token; Lombok @Data supplies accessors,
 * equality and toString.
 */
package com.pelvofen.netcar.resp.login;

import java.io.Serializable;

import lombok.Data;

@Data
public class MemberVo implements Serializable {
    private static final long serialVersionUID = 3932371396188662459L;
    private String memberId;
    private String loginName;
    private String cityId;
    /**
     * Boxed Boolean, so this flag can be null as well as true or false.
     */
    private Boolean isCheTou;
    private String phone;
    private String avatar;
    private Integer gender;
}
