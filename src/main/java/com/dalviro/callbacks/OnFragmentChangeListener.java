/*
 * Contract for a host that adds or replaces a fragment in a layout, chosen by SCREEN_MODE, with
 * arguments and an optional back-stack tag.
 */
package com.dalviro.callbacks;

import android.os.Bundle;

import com.dalviro.utils.GlobalVariables;

public interface OnFragmentChangeListener {
    public void addFragment(int layout, GlobalVariables.SCREEN_MODE SCREEN_MODE, Bundle bundle, boolean backStackFlag, String backstackTAg);

    public void replaceFragment(int layout, GlobalVariables.SCREEN_MODE SCREEN_MODE, Bundle bundle, boolean backStackFlag, String backstackTAg);

}
