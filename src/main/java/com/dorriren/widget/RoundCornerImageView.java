/*
 * ImageView drawn with rounded corners. draw paints a white rounded rectangle as a mask on one
 * layer. It then renders the image on a second layer composited with SRC_IN, so only pixels over
 * the mask remain. onLayout keeps the layer bounds equal to the view's size.
 */
package com.dorriren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    private final RectF bounds = new RectF();
    private final Paint contentPaint = new Paint();
    private final Paint maskPaint = new Paint();
    /**
     * Taken as dp and turned into pixels in initPaints. setCornerRadius stores pixels directly.
     */
    private float cornerRadius = 6;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        contentPaint.setAntiAlias(true);
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        cornerRadius *= metrics.density;
    }

    @Override
    public void draw(Canvas canvas) {
        // Outer layer holding the mask. Before the first layout the bounds are empty.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        // When this layer is restored, SRC_IN keeps the image only where the mask is opaque.
        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);

        // Render imageView content to the canvas
        super.draw(canvas);

        // The restores run in reverse order. The first composites the image onto the mask, and the
        // second the result onto the canvas.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();

        // Local bounds from 0 to the size, matching the coordinates draw uses.
        bounds.set(0, 0, w, h);
    }

    public void setCornerRadius(float radius){
        this.cornerRadius = radius;
        invalidate();
    }
}
