package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

// 转账结果信息

@Data
public class TransferResult {
	//剩余提现次数
	private int leftCount;
	//消息
	private String msg;
	//是否成功
	private Boolean isOk;
}
