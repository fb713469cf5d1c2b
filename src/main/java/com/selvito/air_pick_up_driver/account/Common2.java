/*
 * Holds the shared money figures (usable, display usable, unsettled, frozen and total) that
 * AccountInfo2 and its Balance extend; all are Strings, so nothing here enforces arithmetic or
 * consistency between them.
 */
package com.selvito.air_pick_up_driver.account;

import lombok.Data;

@Data
public class Common2 {
    private String usable; // 实际可用
    private String displayUsable; // 展示用

    private String settlement; // 未结算
    private String freeze; // 冻结
    private String total; // 总金额

    @Override
    public String toString() {
        return "Common(usable=" + getUsable() + ", displayUsable=" + getDisplayUsable() + ", settlement="
                + getSettlement() + ", freeze=" + getFreeze() + ", total=" + getTotal() + ")";
    }
}
