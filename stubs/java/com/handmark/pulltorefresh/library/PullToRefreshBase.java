/*
 * Small working replacement for Chris Banes' pull-to-refresh library,
 * com.handmark.pulltorefresh.library.PullToRefreshBase (not served by any registry): a
 * LinearLayout that wraps the refreshable view. The app only uses it with Mode.DISABLED, so the
 * pull gesture and its header are not rebuilt.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED
    }

    private final T refreshableView;
    private Mode mode;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }
}
