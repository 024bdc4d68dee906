package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing client, which no package registry serves. There is no
 * licensing service to ask here, so every check is refused: nothing passes it.
 */
public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public synchronized void onDestroy() {
	}
}
