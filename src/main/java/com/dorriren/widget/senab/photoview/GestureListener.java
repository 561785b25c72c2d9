package com.dorriren.widget.senab.photoview;

/**
 * Receives the gestures VersionedGestureDetector recognises.
 */
public interface GestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
