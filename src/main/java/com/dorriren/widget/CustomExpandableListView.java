/*
 * ExpandableListView subclass with no behaviour of its own. Each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.dorriren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView
{

    public CustomExpandableListView(Context context)
    {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

}
