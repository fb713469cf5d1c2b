/*
 * Event carrying two flags, asking receivers to refresh a menu and a balance. It has no setters.
 * Lombok generates isRefreshMenu, isRefreshBalance and field-based equals and hashCode.
 */
package com.selvito.air_pick_up_driver.event;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class BalanceRefreshEvent2 {

    private boolean refreshMenu;

    private boolean refreshBalance;

    public BalanceRefreshEvent2(boolean refreshMenu, boolean refreshBalance) {
        this.refreshMenu = refreshMenu;
        this.refreshBalance = refreshBalance;
    }

    @Override
    public String toString() {
        // The printed class name omits the trailing 2.
        return "BalanceRefreshEvent(refreshMenu=" + isRefreshMenu() + ", refreshBalance=" + isRefreshBalance() + ")";
    }
}
