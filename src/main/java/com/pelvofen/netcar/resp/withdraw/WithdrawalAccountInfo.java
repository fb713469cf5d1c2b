/*
 * Response model for the withdrawal account screen: the transfer method, receiving account
 * details, the usable balance, a tip, and the allowed minimum and maximum amounts.
 */
package com.pelvofen.netcar.resp.withdraw;

import com.pelvofen.netcar.resp.enums.WithdrawalTypeEnum;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class WithdrawalAccountInfo {
	//提现转账方式
	private WithdrawalTypeEnum withdrawalType;
	//提现账户名
	private String receiverName;
	//提现账号
	private String receiverAccount;
	//提现账号开户行
	private String receiverBankName;
	//可用余额
	private BigDecimal usableBalance;
	//提示
	private String showTip;
	//最小提现额度
	private BigDecimal minWithdrawalAmount;
	//最大提现额度
	private BigDecimal maxWithdrawalAmount;
}
