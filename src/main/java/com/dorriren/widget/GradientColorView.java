/*
 * A rounded label that blends between a normal and a selected look. It draws a normal and a
 * selected background and then the same text with a normal and a selected paint, each pair on top
 * of each other. setViewAlpha shares opacity between the two so that they crossfade. Measuring
 * sizes it to the text plus padding unless the parent fixes the size, and caches the size and text
 * baseline for onDraw.
 */
package com.dorriren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GradientColorView extends View
{

    private Paint textPaint;
    private Paint textPaintSelected;
    private Paint bgPaint;
    private Paint bgPaintSelected;
    private int viewWidth;
    private int viewHeight;
    private int textHeight;
    private int textWidth;
    private int textBaseline;
    private String text;
    private int bgColor;
    private int bgColorSelected;
    private int textColor;
    private int textColorSelected;
    /**
     * Read as sp only by initPaints. setTextSize later stores pixels here.
     */
    private int textSize = 16;

    public GradientColorView(Context context)
    {
        super(context);
        initPaints();
    }

    public GradientColorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public GradientColorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints()
    {
        textPaint = new Paint();
        // 16 sp converted to pixels with the display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setAlpha(255);

        textPaintSelected = new Paint();
        textPaintSelected.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        textPaintSelected.setColor(textColorSelected);
        textPaintSelected.setAntiAlias(true);
        // The selected paints start fully transparent, so only the normal look shows at first.
        textPaintSelected.setAlpha(0);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAlpha(255);

        bgPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaintSelected.setAlpha(0);

        text = "";
    }

    private void measureTextBounds()
    {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        // Centres the text vertically. For example, viewHeight 40 with top -30 and bottom 8 gives
        // (40 + 30 - 8) / 2 = 31, so the glyphs run from 1 to 39.
        textBaseline = (viewHeight - fontMetricsInt.top - fontMetricsInt.bottom) / 2;
        textWidth = (int) textPaint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        // Corners of 5 pixels. The selected background covers the normal one in proportion to its
        // alpha.
        canvas.drawRoundRect(rectF, 5, 5, bgPaint);
        canvas.drawRoundRect(rectF, 5, 5, bgPaintSelected);
        // Centres the text horizontally using the width from the last measure.
        float x = (viewWidth - textWidth) / 2.0f;
        canvas.drawText(text, x, textBaseline, textPaint);
        canvas.drawText(text, x, textBaseline, textPaintSelected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Gets textWidth and textHeight for the size wanted. The baseline is recomputed once the
        // height is known.
        measureTextBounds();
        // Wanted width is text width plus horizontal padding. EXACTLY takes the parent's size, and
        // AT_MOST caps it.
        int w = textWidth + (getPaddingLeft() + getPaddingRight());
        int h;
        switch (widthMode)
        {
        case MeasureSpec.EXACTLY:
            w = widthSize;
            break;
        case MeasureSpec.AT_MOST:
            w = Math.min(w, widthSize);
            break;
        case MeasureSpec.UNSPECIFIED:
        default:
            break;
        }
        h = textHeight;
        h += getPaddingTop() + getPaddingBottom();
        switch (heightMode)
        {
        case MeasureSpec.EXACTLY:
            h = heightSize;
            break;
        case MeasureSpec.AT_MOST:
            h = Math.min(h, heightSize);
            break;
        case MeasureSpec.UNSPECIFIED:
            // With no limit, the height is the bare text height, without padding.
            h = textHeight;
            break;
        default:
            break;
        }

        setMeasuredDimension(w, h);

        // Cached for onDraw and for the baseline calculation, which runs again with this height.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Recomputes textBaseline with the final measured height.
        measureTextBounds();
    }

    //设置背景颜色
    public void setBackground(int[] bgcolors)
    {
        // Needs an array of at least two entries: index 0 is the normal colour and index 1 the
        // selected one.
        bgColor = bgcolors[0];
        bgColorSelected = bgcolors[1];

        bgPaint.setColor(bgColor);
        // Paint.setColor also replaces the alpha, so the alphas are set again afterwards. This
        // puts the view back in its unselected state.
        bgPaint.setAlpha(255);

        bgPaintSelected.setColor(bgColorSelected);
        bgPaintSelected.setAlpha(0);

        invalidate();
    }

    public void setText(String text)
    {
        this.text = text;
        // The next measure takes the new text's width, to centre it and size a wrap-content view.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color)
    {
        this.textColor = color;

        textPaint.setColor(textColor);
        textPaint.setAlpha(255);
        invalidate();
    }

    public void setTextColorSelected(int color)
    {
        this.textColorSelected = color;

        textPaintSelected.setColor(textColorSelected);
        textPaintSelected.setAlpha(0);
        invalidate();
    }

    //设置字体大小
    public void setTextSize(int size)
    {
        this.textSize = size;
        // Sizes are taken as pixels with no sp conversion. There is no requestLayout, so the
        // measured size changes only at the next layout.
        textPaint.setTextSize(textSize);
        textPaintSelected.setTextSize(textSize);
        invalidate();
    }

    public void setViewAlpha(float alpha)
    {
        // alpha runs from 0 to 1 and is split between the two layers. For example, 0.25 gives the
        // selected paints 63 and the normal ones 192.
        int ta = (int) (alpha * 255);

        bgPaintSelected.setAlpha(ta);
        bgPaint.setAlpha(255 - ta);

        textPaintSelected.setAlpha(ta);
        textPaint.setAlpha(255 - ta);
        invalidate();
    }
}
