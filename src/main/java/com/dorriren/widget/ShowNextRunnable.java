/*
 * Flips the owner's ViewSwitcher to its next child when run.
 */
package com.dorriren.widget;

class ShowNextRunnable implements Runnable {
	final NightModeView owner;

	ShowNextRunnable(NightModeView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.switcher.showNext();
	}
}
