/*
 * Small working replacement for notboringactionbar's
 * com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment (not served by any registry).
 * Its subclasses use the app's BaseFragment members, so it extends com.dalviro.core.BaseFragment.
 * It holds the ScrollTabHolder that the page reports its list scrolling to; a page that makes no
 * server calls gets empty success/failure handlers.
 */
package com.flavienlaurent.notboringactionbar;

import android.widget.AbsListView;

import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE service_mode) {
    }

    @Override
    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE service_mode) {
    }
}
