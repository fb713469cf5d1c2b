/*
 * Request body for a withdrawal: wallet type and amount as text.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class WithdrawalApplyPo {
	//钱包类型
	private Integer walletType;

	//提现数额
	private String amount;
}
