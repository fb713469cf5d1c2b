/*
 * Lombok-generated data holder for an account response that adds binding flags and a list of
 * nested Balance wallets to the amounts inherited from Common. Equality and hashing include the
 * inherited fields.
 */
package com.pelvofen.netcar.resp.account;

import com.pelvofen.netcar.resp.ValueDesc;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AccountInfo extends Common {

    private List<Balance> subAccounts;                   //钱包集合
    private Boolean hasPayout;                           //是否绑定账号
    private Boolean hasTransfer;                         //是否绑定转账用的账号
    private Boolean hasTransferPassword;                 //是否存在支付密码
    /**
     * Primitive int, so it reads 0 rather than null when unset, unlike the Boolean flags above.
     */
    private int remaining=0;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Balance extends Common {
        private ValueDesc<Integer> walletProvider = null;          //钱包提供方
        private Boolean supportAgency = null;                        //是否支持提现
        private Boolean hasPendingAgency = null;                     //是否有提现中的状态
        private Integer agencyState = null;                          //提现状态

    }

}
