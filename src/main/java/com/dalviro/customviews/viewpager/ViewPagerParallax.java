package com.dalviro.customviews.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager over one wide background picture that moves slower than the pages: across max_pages
 * pages the picture scrolls from its left edge to its right edge.
 */
public class ViewPagerParallax extends ViewPager {

    private Bitmap background;
    private int max_pages = 1;
    private Rect src = new Rect();
    private Rect dst = new Rect();

    public ViewPagerParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set_max_pages(int max_pages) {
        this.max_pages = max_pages;
        invalidate();
    }

    public void setBackgroundAsset(int resId) {
        background = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null && getWidth() > 0 && getHeight() > 0) {
            // The part of the picture shown has the view's aspect ratio and the picture's full height.
            int srcWidth = Math.min(background.getWidth(),
                    background.getHeight() * getWidth() / getHeight());
            int range = background.getWidth() - srcWidth;
            int pageSpan = getWidth() * Math.max(max_pages - 1, 1);
            int offset = (int) ((long) range * Math.max(0, Math.min(getScrollX(), pageSpan)) / pageSpan);
            src.set(offset, 0, offset + srcWidth, background.getHeight());
            // The canvas is already shifted by the pager's scroll, so the picture is drawn there.
            dst.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
            canvas.drawBitmap(background, src, dst, null);
        }
        super.onDraw(canvas);
    }
}
