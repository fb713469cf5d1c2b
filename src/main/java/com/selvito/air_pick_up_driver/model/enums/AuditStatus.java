/*
 * Maps integer audit codes to statuses with Chinese descriptions. parse scans the constants in
 * declaration order and falls back to UNKNOWN when no code matches.
 */
package com.selvito.air_pick_up_driver.model.enums;

import java.util.Arrays;

public enum AuditStatus {

  REJECTED(-1, "不通过"),
  WAIT_FOR_REVIEW(0, "等待审核"),
  PASS(1, "通过"),
  NO_UPLOAD_OWNER_INFO(2, "没有上传车主资料"),
  FORBIDDEN(10, "禁用"),
  UNKNOWN(-100, "未知");

  private final Integer status;
  private final String desc;

  AuditStatus(Integer status, String desc) {
    this.status = status;
    this.desc = desc;
  }

  /**
   * Uses Integer.equals, so null or an unlisted code such as 3 gives UNKNOWN; parse(-100) also
   * yields UNKNOWN through its own code.
   */
  public static AuditStatus parse(Integer integer) {
    return Arrays.stream(values())
        .filter(
            auditStatus -> {
              return auditStatus.getStatus().equals(integer);
            })
        .findFirst()
        .orElse(UNKNOWN);
  }

  public String getDesc() {
    return desc;
  }

  public Integer getStatus() {
    return status;
  }
}
