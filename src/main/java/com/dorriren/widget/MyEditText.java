/*
 * EditText that shows its right compound drawable as a clear icon only while there is text. A tap
 * near the right edge empties the field. initView sets the icon state and registers a
 * ClearIconWatcher on the text. setCompoundDrawables remembers the last non-null right drawable,
 * so the icon can be hidden and shown again.
 */
package com.dorriren.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText
{

    private Drawable clearIcon;
    private Rect clearIconBounds;

    public MyEditText(Context context)
    {
        super(context);
        initView();
    }

    public MyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        updateClearIcon();
        addTextChangedListener(new ClearIconWatcher(this));
    }

    final void updateClearIcon()
    {
        // An empty field removes all compound drawables. Any other text brings back the remembered
        // icon, which may be null if none was ever set.
        if (getText().toString().length() == 0)
        {
            setCompoundDrawables(null, null, null, null);
        } else
        {
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        clearIcon = null;
        clearIconBounds = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP)
        {
            // Only the icon's width is used. A tap anywhere in that band clears the text, even
            // outside the icon itself.
            clearIconBounds = clearIcon.getBounds();
            // A tap clears the text when it lands within four icon widths of the right edge; x is
            // local, so the edge is the width. For example, an icon 24 wide in a view 400 wide
            // clears on x above 304.
            if (x > (this.getWidth() - clearIconBounds.width() * 4))
            {
                this.setText("");
            }
        }
        // Every event still goes to EditText, so the cursor and focus behave as usual after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom)
    {
        // Null right drawables are ignored here, so hiding the icon keeps the reference for the
        // next time it is shown.
        if (right != null)
        {
            clearIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

}
