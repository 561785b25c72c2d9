package com.dorriren.widget.senab.photoview;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step of the scale detector on to the detector's GestureListener.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final VersionedGestureDetector.FroyoDetector detector;

	ScaleListener(VersionedGestureDetector.FroyoDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		detector.listener.onScale(scaleDetector.getScaleFactor(), scaleDetector.getFocusX(),
				scaleDetector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
