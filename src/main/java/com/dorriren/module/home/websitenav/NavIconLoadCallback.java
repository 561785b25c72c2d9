/*
 * Image-loader callback that puts a downloaded site icon above a navigation label's text, scaled
 * to an iconSize square with padding from a dimension resource. A null bitmap shows the default
 * earth icon instead, while onLoadFailed leaves the view unchanged.
 */
package com.dorriren.module.home.websitenav;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.common.lazylist.ImageLoadListener;

class NavIconLoadCallback implements ImageLoadListener{
	final BaseNavLinearLayout layout;
	final int iconSize ;
	final TextView textView ;
	NavIconLoadCallback( final BaseNavLinearLayout layout,  int iconSize, TextView textView ){
		this.layout = layout ;
		this.iconSize = iconSize ;
		this.textView = textView ;
	}
	@Override
	public void onLoadFailed() {
		
	}

	@Override
	public void onImageLoaded(View image, Bitmap bitmap, boolean isCache) {
		if( bitmap != null ){
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			if( drawable != null ){
				// setCompoundDrawables uses the drawable's bounds as given, so without this the
				// icon would have zero size.
				drawable.setBounds(0, 0, iconSize, iconSize);
				((TextView) image ).setCompoundDrawables(null, drawable, null, null);
				((TextView) image ).setCompoundDrawablePadding(layout.getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));
			}
		} else{
			// no bitmap: fall back to the default icon
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
		}
	}

}
