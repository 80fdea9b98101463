/*
 * A custom view that draws a dial bitmap with an arrow bitmap on top and sizes itself to the dial.
 * onDraw turns the whole canvas by minus the device heading, so the dial counter-rotates as the
 * device turns. The arrow is also rotated by 360 minus the qibla offset inside that turned frame.
 * setOrientation is the only input and requests a redraw on each call.
 */
package com.calvino.muslimapp.qiblacompass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvino.muslimapp.R;

import java.text.DecimalFormat;

public class QiblaCompassView extends View {

    private Bitmap centerBitmap;
    private Bitmap aeroBitmap;
    private DecimalFormat degreeFormat;
    private Matrix rotationMatrix;
    private float heading = 0.0f;
    private float qiblaOffset = 0.0f;
    private float centerX, centerY;
    /**
     * Placeholders only; initBitmaps replaces them with the dial bitmap's size.
     */
    private int viewWidth = 240, viewHeight = 240;
    private Paint paint;

    public QiblaCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        degreeFormat = new DecimalFormat("0.000");
        rotationMatrix = new Matrix();

        initBitmaps();
    }
    /**
     * Layout editors report edit mode, and there the fallback size is used instead of the
     * bitmap's.
     */
    private int heightOrDefault(Bitmap bmp, int defaultHeight) {
        if (isInEditMode()) {
            return defaultHeight;
        } else {
            return bmp.getHeight();
        }
    }

    private int widthOrDefault(Bitmap bmp, int defaultWidth) {
        if (isInEditMode()) {
            return defaultWidth;
        } else {
            return bmp.getWidth();
        }
    }

    private void initBitmaps() {
        aeroBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compass_aero);
        centerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compass_center);

        viewWidth = widthOrDefault(centerBitmap, 500);
        viewHeight = heightOrDefault(centerBitmap, 500);
        centerX = viewWidth * .5f;
        centerY = viewHeight * .5f;

        // With no rotation yet, the arrow is centred on the dial and drawn upright until the first
        // setOrientation call.
        rotationMatrix.postTranslate(centerX - aeroBitmap.getWidth()/2, centerY - aeroBitmap.getHeight()/2);

        invalidate();
    }

    public void setOrientation(float heading, float qiblaOffset) {
        this.heading = heading;
        this.qiblaOffset = qiblaOffset;

        // A fresh matrix keeps rotations from piling up across calls. It rotates about the arrow's
        // own centre and then moves it to the view centre, e.g. an offset of 315 gives a 45° turn.
        rotationMatrix = new Matrix();
        rotationMatrix.postRotate(360f-qiblaOffset, aeroBitmap.getWidth()/2, aeroBitmap.getHeight()/2);
        rotationMatrix.postTranslate(centerX - aeroBitmap.getWidth()/2, centerY - aeroBitmap.getHeight()/2);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A heading of 90 turns dial and arrow 90° counter-clockwise about the centre, so the
        // dial's north stays fixed in the world.
        canvas.rotate(-heading, centerX, centerY);
        canvas.drawBitmap(centerBitmap, 0, 0, paint);
        canvas.drawBitmap(aeroBitmap, rotationMatrix, paint);

    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always uses the dial bitmap's size.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
