/*
 * Stand-in for Google's licensing library (LVL), com.google.android.vending.licensing
 * (not served by any registry). The app only declares a field of this type and never runs a check;
 * there is no licensing server here, and nothing in this stand-in can grant a licence.
 */
package com.google.android.vending.licensing;

public class LicenseChecker {
}
