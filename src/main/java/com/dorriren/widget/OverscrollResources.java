/*
 * Resources subclass that replaces the platform overscroll edge and glow drawables with the app's
 * transparent background, tinted with edgeEffect.edgeColor. The constructor looks up both internal
 * drawable ids by reflection. getDrawable compares each requested id against those two ids and
 * stores a replacement on the ContextWrapperEdgeEffect's startEdge or endEdge field. Any other id
 * goes to the normal Resources lookup.
 */
package com.dorriren.widget;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorriren.R;

class OverscrollResources extends Resources {
    final ContextWrapperEdgeEffect edgeEffect;
    private int overscrollEdgeId;
    private int overscrollGlowId;


    public OverscrollResources(ContextWrapperEdgeEffect edgeEffect, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        this.overscrollEdgeId = this.findPlatformDrawableId("overscroll_edge");
        this.overscrollGlowId = this.findPlatformDrawableId("overscroll_glow");
        this.edgeEffect = edgeEffect;
    }

    private int findPlatformDrawableId(String name) {
        // Stays 0 if the class, the field or access to it fails; each failure is logged under the
        // same tag.
        int resId = 0;

        try {
            // Reads the static int field of this name from the platform's internal drawable class;
            // a null target works because the field is static.
            resId = (int)Class.forName("com.android.internal.R$drawable").getField(name).get(null);
            return resId;
        } catch (ClassNotFoundException e) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot find internal resource class");
            return resId;
        } catch (NoSuchFieldException e) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Internal resource id does not exist: " + name);
            return resId;
        } catch (IllegalArgumentException e) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot access internal resource id: " + name);
            return resId;
        } catch (IllegalAccessException e) {
            Log.e("[ContextWrapperEdgeEffect].getPlatformDrawableId()", "Cannot access internal resource id: " + name);
        }
        return resId;
    }

    public Drawable getDrawable(int id) {
        Drawable d;
        if (id == this.overscrollEdgeId) {
            // Loaded through the base context's resources rather than through this override, and
            // kept on edgeEffect.startEdge before being returned.
            this.edgeEffect.startEdge = this.edgeEffect.getBaseContext().getResources().getDrawable(R.drawable.transparent_background);
            d = this.edgeEffect.startEdge;
        } else if (id == this.overscrollGlowId) {
            this.edgeEffect.endEdge = this.edgeEffect.getBaseContext().getResources().getDrawable(R.drawable.transparent_background);
            d = this.edgeEffect.endEdge;
        } else {
            return super.getDrawable(id);
        }

        if (d != null) {
            // MULTIPLY blends edgeColor into the drawable's pixels; the null check covers a load
            // that returned nothing.
            d.setColorFilter(this.edgeEffect.edgeColor, PorterDuff.Mode.MULTIPLY);
        }

        return d;
    }
}
