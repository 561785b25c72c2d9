/*
 * TextView that, when its style is 1, draws a filled dot in the top-right corner after the text,
 * using tip_dot_color. The default style 2 draws no dot.
 */
package com.dorriren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorriren.R;

public class RedTipTextView extends TextView
{

    /**
     * Only style 1 draws a dot. Any other value draws none.
     */
    private int redTipStyle = 2;
    private float tipRadius = 5.0f;

    public RedTipTextView(Context context)
    {
        super(context);
    }

    public RedTipTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 样式为1时在右上角绘制小红点
        if (redTipStyle == 1)
        {
            int width = getWidth();
            int padding = getPaddingRight();
            Paint redTipPaint = new Paint();
            redTipPaint.setColor(getResources().getColor(R.color.tip_dot_color));
            redTipPaint.setAntiAlias(true);
            redTipPaint.setDither(true);
            redTipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The dot is centred within the right padding. For example, width 100 and paddingRight
            // 20 put the centre at (90, 10).
            canvas.drawCircle(width - (padding / 2), padding / 2, tipRadius, redTipPaint);
        }
    }

    /**
     * 设置提示样式并重绘
     *
     * @param rtipStyle
     */
    public void setRedTip(int rtipStyle)
    {
        // Invalidates so that the dot appears or disappears at once.
        redTipStyle = rtipStyle;
        this.invalidate();
    }

    /**
     * 设置提示红点的半径
     *
     * @param radius
     */
    public void setTipRadius(float radius)
    {
        // Does not invalidate, so the new radius shows on the next redraw.
        tipRadius = radius;
    }
}
