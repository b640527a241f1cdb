/*
 * Stand-in for Google's licensing library (LVL), com.google.android.vending.licensing
 * (not served by any registry): the answer interface of a licence check.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
