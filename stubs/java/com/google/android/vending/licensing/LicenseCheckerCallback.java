/*
 * Stand-in for Google's licensing library (LVL), com.google.android.vending.licensing
 * (not served by any registry): the answer interface of a licence check. The app only declares a
 * field of this type.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
}
