/*
 * Small working replacement for the pull-to-refresh library's
 * com.handmark.pulltorefresh.library.PullToRefreshGridView (not served by any registry): wraps a
 * GridView built from the same XML attributes (numColumns, spacing, ...).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The XML id belongs to this wrapper, not to the inner grid.
        gridView.setId(View.NO_ID);
        return gridView;
    }
}
