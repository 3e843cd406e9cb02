/*
 * Stand-in for Google Play services' token service (a sign-in service is not rebuilt here): it
 * hands out a plain bearer token for the phone's account and signs nobody in anywhere.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		if (accountName == null) {
			throw new GoogleAuthException("No account selected");
		}
		return "stand-in-token:" + accountName;
	}

	public static void invalidateToken(Context context, String token) {
	}
}
