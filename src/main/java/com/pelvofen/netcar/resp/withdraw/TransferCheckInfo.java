/*
 * Reports transfer check results: a maximum cumulative amount, a tip to display, and flags for
 * first transfer, required password setup and limits.
 */
package com.pelvofen.netcar.resp.withdraw;

import java.math.BigDecimal;

import lombok.Data;

/**
 * The flags are boxed Booleans, so an unset flag reads as null rather than false.
 */
@Data
public class TransferCheckInfo {
 /**
 * ```
 * 最大累计金额
 * ```
 */
 private BigDecimal maxTotalSame;
 /**
 * ```
 * 展示提示信息
 * ```
 */
 private String showTip;
 /**
 * ```
 * 是否首次提现
 * ```
 */
 private Boolean isFirstTransfer;
 /**
 * ```
 * 是否需要设置提现密码
 * ```
 */
 private Boolean requiredSetPwd;
 /**
 * ```
 * 是否受限
 * ```
 */
 private Boolean isLimit;
}
