package com.dorriren.widget.senab.photoview;

import android.view.View;

/**
 * Told when the user taps on the photo. x and y are the tap position as fractions (0..1) of the
 * shown image's width and height.
 */
public interface PhotoTapListener {
	void onPhotoTap(View view, float x, float y);
}
