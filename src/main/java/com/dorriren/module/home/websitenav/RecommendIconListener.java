/*
 * Image-load callback that places a loaded bitmap as the top compound drawable of a
 * recommended-site TextView. The bitmap is sized to the owner's lifeIconSize square, and the
 * default_earth resource is used when the bitmap is null.
 */
package com.dorriren.module.home.websitenav;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoadListener;

class RecommendIconListener implements ImageLoadListener {
    final NavOfRecommendSites sites;

    RecommendIconListener(NavOfRecommendSites recommendSites) {
        this.sites = recommendSites;
    }

    @Override
    public void onImageLoaded(View view, Bitmap bitmap, boolean fromCache) {
        if(bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            if(drawable != null) {
                // Explicit bounds are required because setCompoundDrawables, unlike the
                // intrinsic-bounds variant below, draws a drawable with no bounds at zero size.
                drawable.setBounds(0, 0, this.sites.lifeIconSize, this.sites.lifeIconSize);
                ((TextView)view).setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
        }

    }

    /**
     * Failures are ignored here, so the view keeps whatever icon it already had.
     */
    @Override
    public void onLoadFailed() {
    }
}
