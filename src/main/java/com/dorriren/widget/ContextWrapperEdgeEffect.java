package com.dorriren.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * ContextWrapper whose resources are replaced by {@link OverscrollResources}.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper
{
    /**
     * Edge drawables
     */
    Drawable startEdge, endEdge;
    /**
     * Color applied to the edge drawables.
     */
    int edgeColor = 0;
    /**
     * Resources returned by getResources()
     */
    private OverscrollResources wrappedResources;

    public ContextWrapperEdgeEffect(Context base)
    {
        // Edge color 0 is the default.
        this(base, 0);
    }

    /**
     * Creates the wrapper with the given edge color.
     */
    public ContextWrapperEdgeEffect(Context base, int edgeColor)
    {
        super(base);
        this.edgeColor = edgeColor;
        // Setup resources
        Resources wrappedRes = base.getResources();
        // Builds resources from the base's assets, metrics and configuration, so getResources
        // returns OverscrollResources rather than the base's resources.
        this.wrappedResources = new OverscrollResources(this, wrappedRes
                .getAssets(), wrappedRes.getDisplayMetrics(), wrappedRes
                .getConfiguration());
    }

    /**
     * Sets the edge color and applies it to the edge drawables
     */
    public void setEdgeColor(int color)
    {
        this.edgeColor = color;
        // MULTIPLY tints the edge drawables by the color. Edges still null are skipped, and only
        // edgeColor is stored for them.
        if (startEdge != null)
        {
            // Blending mode
            startEdge.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        if (endEdge != null)
        {
            endEdge.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public Resources getResources()
    {
        return wrappedResources;
    }
}
