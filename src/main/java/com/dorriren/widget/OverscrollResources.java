package com.dorriren.widget;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorriren.R;

/**
 * Resources wrapper that replaces the platform overscroll edge and glow drawables with a tinted
 * app drawable. Every other id goes to the normal lookup.
 */
class OverscrollResources extends Resources {
    final ContextWrapperEdgeEffect edgeEffect;
    private int overscrollEdgeId;
    private int overscrollGlowId;


    public OverscrollResources(ContextWrapperEdgeEffect paramContextWrapperEdgeEffect, AssetManager paramAssetManager, DisplayMetrics paramDisplayMetrics, Configuration paramConfiguration) {
        super(paramAssetManager, paramDisplayMetrics, paramConfiguration);
        this.overscrollEdgeId = this.findPlatformDrawableId("overscroll_edge");
        this.overscrollGlowId = this.findPlatformDrawableId("overscroll_glow");
        this.edgeEffect = paramContextWrapperEdgeEffect;
    }

    /**
     * Reads a static id from the platform's internal drawable class by reflection. Any failure is
     * logged and yields 0.
     */
    private int findPlatformDrawableId(String paramString) {
        int resId = 0;

        try {
            // get(null) works because the field is static, and the cast unboxes the returned
            // value.
            resId = (int)Class.forName("com.android.internal.R$drawable").getField(paramString).get(null);
            return resId;
        } catch (ClassNotFoundException localClassNotFoundException) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot find internal resource class");
            return resId;
        } catch (NoSuchFieldException localNoSuchFieldException) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Internal resource id does not exist: " + paramString);
            return resId;
        } catch (IllegalArgumentException localIllegalArgumentException) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot access internal resource id: " + paramString);
            return resId;
        } catch (IllegalAccessException localIllegalAccessException) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot access internal resource id: " + paramString);
        }
        return resId;
    }

    public Drawable getDrawable(int paramInt) {
        Drawable d;
        // If both lookups failed, both ids are 0, so a request for id 0 matches this edge branch
        // first.
        if (paramInt == this.overscrollEdgeId) {
            // The replacement is also stored on edgeEffect, which overwrites any earlier one on
            // each request.
            this.edgeEffect.startEdge = this.edgeEffect.getBaseContext().getResources().getDrawable(R.drawable.transparent_background);
            d = this.edgeEffect.startEdge;
        } else if (paramInt == this.overscrollGlowId) {
            this.edgeEffect.endEdge = this.edgeEffect.getBaseContext().getResources().getDrawable(R.drawable.transparent_background);
            d = this.edgeEffect.endEdge;
        } else {
            return super.getDrawable(paramInt);
        }

        if (d != null) {
            // MULTIPLY tints the transparent drawable with edgeColor.
            d.setColorFilter(this.edgeEffect.edgeColor, PorterDuff.Mode.MULTIPLY);
        }

        return d;
    }
}
