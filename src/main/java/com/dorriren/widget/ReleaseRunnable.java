/*
 * Final step of the night-mode animation: dismisses the registered popup and recycles both
 * bitmaps. It acts only while a popup is set and the activity is not finishing.
 */
package com.dorriren.widget;

class ReleaseRunnable implements Runnable {
	final NightModeView owner;

	ReleaseRunnable(NightModeView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.popup != null && owner.activity != null
				&& !owner.activity.isFinishing()) {
			owner.popup.dismiss();
			owner.popup = null;
			if (owner.dayBitmap != null && !owner.dayBitmap.isRecycled()) {
				owner.dayBitmap.recycle(); 
				owner.dayBitmap = null;
			}
			if (owner.nightBitmap != null && !owner.nightBitmap.isRecycled()) {
				owner.nightBitmap.recycle(); 
				owner.nightBitmap = null;
			}
			System.gc();
		}
	}
}
