/*
 * Describes an account's balance overview: the inherited Common2 amounts, a list of sub-account
 * Balance entries that each also extend Common2 and carry a wallet provider, plus payout and
 * transfer flags. Because of callSuper, equality includes the inherited amounts, though the custom
 * toString prints only this class's own fields.
 */
package com.selvito.air_pick_up_driver.account;

import com.selvito.air_pick_up_driver.model.ValueDesc2;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AccountInfo2  extends Common2 {
	private List<Balance> subAccounts;

	private Boolean hasPayout;
	private Boolean hasTransfer;
	private Boolean hasTransferPassword;
	/**
	 * A primitive int defaulting to 0, so unlike the Boolean flags it is never null.
	 */
	private int remaining = 0;

	@Override
	public String toString() {
		return "AccountInfo(subAccounts=" + getSubAccounts() + ", hasPayout=" + getHasPayout() + ", hasTransfer="
				+ getHasTransfer() + ", hasTransferPassword=" + getHasTransferPassword() + ", remaining="
				+ getRemaining() + ")";
	}

	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Balance extends Common2{

		private ValueDesc2<Integer> walletProvider;

		private Boolean supportAgency;
		private Boolean hasPendingAgency;
		private Integer agencyState;

		@Override
		public String toString() {
			return "AccountInfo.Balance(walletProvider=" + getWalletProvider() + ", supportAgency="
					+ getSupportAgency() + ", hasPendingAgency=" + getHasPendingAgency() + ", agencyState="
					+ getAgencyState() + ")";
		}
	}

}
