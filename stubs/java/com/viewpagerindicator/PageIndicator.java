/*
 * Small working replacement for viewpagerindicator's com.viewpagerindicator.PageIndicator (not
 * served by any registry): an indicator bound to a ViewPager.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
