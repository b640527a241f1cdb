/*
 * Stand-in for Google's licensing library (LVL), com.google.android.vending.licensing
 * (not served by any registry). There is no licensing server, so the check ALWAYS refuses:
 * checkAccess answers dontAllow(NOT_LICENSED) and never allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** Reason code for "not licensed" (LVL's Policy.NOT_LICENSED). */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
