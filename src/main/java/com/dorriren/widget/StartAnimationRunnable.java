/*
 * Starts a given animation on the owner's ViewSwitcher when run, so NightModeView can schedule its
 * fade-out through postDelayed.
 */
package com.dorriren.widget;

import android.view.animation.AlphaAnimation;

class StartAnimationRunnable implements Runnable {
	final NightModeView owner;
	final AlphaAnimation animation;

	StartAnimationRunnable(NightModeView owner, AlphaAnimation animation) {
		this.owner = owner;
		this.animation = animation;
	}

	@Override
	public void run() {
		this.owner.switcher.startAnimation(this.animation);
	}
}
