/*
 * Describes a withdrawal account: its type, name, number, usable balance, minimum withdrawal
 * amount and a tip to display.
 */
package com.pelvofen.netcar.resp.withdraw;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SignAccountInfo {
 private AccountType accountType;
 private String accountName;
 private String accountNo;
 private BigDecimal usableBalance;
 private BigDecimal minWithdrawalAmount;
 private String showTip;
}
