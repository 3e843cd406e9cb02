/*
 * Stand-in for Google Play services' account picker (a sign-in service is not rebuilt here): an
 * intent asking the phone to pick an account; the answer carries AccountManager.KEY_ACCOUNT_NAME.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, allowableAccountTypes);
		if (selectedAccount != null) {
			intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, selectedAccount.name);
		}
		return intent;
	}
}
