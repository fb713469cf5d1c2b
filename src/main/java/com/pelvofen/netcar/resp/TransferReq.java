package com.pelvofen.netcar.resp;

import lombok.Data;

/**
 * 请求参数
 *
 */
@Data
public class TransferReq {
    /**
     * Integer, so an absent wallet type stays null rather than zero.
     */
    private Integer walletType;// 转出钱包类型
    private String amount; // 金额
    private String payPwd; // 支付密码
    private String receiver; // 接收人
    private String receiverPhone; // 接收方手机号
    private String smsCode; // 手机验证码
}
