package com.google.android.vending.licensing;

/** Stand-in for the Google Play licensing client's policy that keeps no cached answer. */
public class StrictPolicy implements Policy {
}
