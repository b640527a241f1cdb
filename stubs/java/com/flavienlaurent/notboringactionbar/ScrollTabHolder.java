/*
 * Small working replacement for notboringactionbar's
 * com.flavienlaurent.notboringactionbar.ScrollTabHolder (not served by any registry): a tab page
 * whose list scroll moves a shared header, and that can be scrolled to match it.
 */
package com.flavienlaurent.notboringactionbar;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
