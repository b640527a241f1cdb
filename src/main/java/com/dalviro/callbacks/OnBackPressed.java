/*
 * Contract for a fragment to handle a back press; BaseFragment's default does nothing.
 */
package com.dalviro.callbacks;

public interface OnBackPressed {
    public void onFragmentBackPressed();
}
