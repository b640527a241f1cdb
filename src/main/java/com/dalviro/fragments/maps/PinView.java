/*
 * Draws a pin bitmap over a zoomable SubsamplingScaleImageView at each source-image point in sPin.
 * setPin supplies the points and the b flag, reloads the bitmap and asks for a redraw. onDraw
 * converts each point to view coordinates and, when b is false, draws a black box and the pin
 * there, recording each pin's top-left view position in check.
 */
package com.dalviro.fragments.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalviro.R;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

public class PinView extends SubsamplingScaleImageView {
    private static final String TAG = PinView.class.getSimpleName();

    /**
     * Size of the pin as last drawn, after both scale factors.
     */
    private int currentPinWidth;
    private int currentPinHeight;
    /**
     * Pin image
     */
    private Bitmap pin;
    public ArrayList<PointF> sPin,check;
    boolean b;
    private Context context;
    public PinView(Context context) {
        this(context, null);
        this.context=context;
        init();
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context=context;
        init();
        initialise();
    }

    public void setPin(ArrayList<PointF> sPin,boolean b) {
        this.sPin = sPin;
        this.b=b;
        initialise();
        invalidate();
    }

    private void init() {
        check = new ArrayList<>();

    }

    /**
     * Loads the pin bitmap and scales it to the screen density.
     */
    private void initialise() {
        pin = BitmapFactory.decodeResource(this.getResources(), R.drawable.location_symbol);
        // At 480 dpi a 52-pixel-wide bitmap becomes (480/260)*52 = 96 pixels; the int cast drops
        // fractions.
        float density = getResources().getDisplayMetrics().densityDpi;
        if (pin.getWidth() > 0 && pin.getHeight() > 0) {
            float w = (density / 260f) * pin.getWidth();
            float h = (density / 260f) * pin.getHeight();
            pin = Bitmap.createScaledBitmap(pin, (int) w, (int) h, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isReady()) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // check holds positions from the latest frame only and stays empty when b is true.
        check.clear();
        final double scale = UtilitySingleton.getInstance(context).getScaleFactor();
        // A 96-pixel pin at scale factor 1.0 and zoom 0.5 is drawn 48 pixels wide.
        int width = (int) (pin.getWidth() * (scale * getScale()));
        int height = (int) (pin.getHeight() * (scale * getScale()));
        currentPinWidth = width;
        currentPinHeight = height;
        for (PointF pins : sPin) {
            float vX, vY;
            PointF vPin = sourceToViewCoord(pins);
            // Anchors the pin's bottom centre on the point: at width 48 the left edge sits 24
            // pixels left of it.
            vX = vPin.x - (width / 2);
            vY = vPin.y - height;

            Log.d(TAG, "Get on draw x" + vX);
            Log.d(TAG, "Get on draw y" + vY);

            if (!b) {
                paint.setColor(Color.BLACK);
                // The box reaches 70 view pixels past the pin on every side, whatever the zoom.
                RectF rectModified = new RectF(vX - 70, vY - 70, vX + width + 70, vY + height + 70); // left, top, right, bottom
                canvas.drawRect(rectModified, paint);
                check.add(new PointF(vX, vY));
                canvas.drawBitmap(pin, null, new RectF(vX, vY, vX+ width, vY+height), paint);
            }
        }
    }

    public int getCurrentPinWidth() {
        return currentPinWidth;
    }

    public void setCurrentPinWidth(int currentPinWidth) {
        this.currentPinWidth = currentPinWidth;
    }

    public int getCurrentPinHeight() {
        return currentPinHeight;
    }

    public void setCurrentPinHeight(int currentPinHeight) {
        this.currentPinHeight = currentPinHeight;
    }
}
