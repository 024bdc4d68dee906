package com.google.android.vending.licensing;

/** Stand-in for the Google Play licensing client's policy: how a licence answer is kept. */
public interface Policy {
	int NOT_LICENSED = 1;
}
