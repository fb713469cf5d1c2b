/*
 * Carries two flags telling a receiver whether to refresh the menu, the account balance, or both;
 * Lombok @Data generates the accessors.
 */
package com.pelvofen.netcar.event;

import lombok.Data;

@Data
public class BalanceRefreshEvent {

    private boolean refreshMenu;    //控制菜单刷新
    private boolean refreshBalance; //控制账户余额刷新


    public BalanceRefreshEvent(boolean refreshMenu, boolean refreshBalance) {
        this.refreshMenu = refreshMenu;
        this.refreshBalance = refreshBalance;
    }
}
