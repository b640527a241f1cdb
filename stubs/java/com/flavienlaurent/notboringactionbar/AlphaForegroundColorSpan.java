/*
 * Small working replacement for notboringactionbar's
 * com.flavienlaurent.notboringactionbar.AlphaForegroundColorSpan (not served by any registry): a
 * foreground colour span whose alpha (0..1) can be changed, e.g. to fade a title in.
 */
package com.flavienlaurent.notboringactionbar;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    private float mAlpha;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb((int) (mAlpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
