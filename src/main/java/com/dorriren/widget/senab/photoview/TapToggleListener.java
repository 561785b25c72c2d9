/*
 * Toggles the activity's title bar between VISIBLE and GONE on each photo tap; a bar that is
 * INVISIBLE is left unchanged.
 */
package com.dorriren.widget.senab.photoview;

import android.view.View;

class TapToggleListener implements PhotoTapListener {

	final PhotoViewActivity activity;
	
	TapToggleListener(PhotoViewActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPhotoTap(View view, float x, float y) {
		switch (activity.titleBar.getVisibility()) {
			case View.GONE:
				activity.titleBar.setVisibility(View.VISIBLE);
				break;
			case View.VISIBLE:
				activity.titleBar.setVisibility(View.GONE);
				break;
		}
		
	}

}
