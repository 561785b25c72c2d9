/*
 * Gives fling scrolling one interface across API levels. create returns a wrapper over Scroller
 * below API 9 and over OverScroller from API 9 on, and each method forwards to the wrapped object.
 * Callers start a fling, then call computeScrollOffset repeatedly and read getCurrX and getCurrY
 * for as long as it returns true.
 */
package com.dorriren.widget.senab.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerProxy {
	public static ScrollerProxy create(Context context) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.GINGERBREAD) {
			return new PreGingerScroller(context);
		}

		return new GingerScroller(context);
	}

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY, int overX,
			int overY);

	/**
	 * Passing true stops the scroll at its current position.
	 */
	public abstract void forceFinished(boolean finished);

	public abstract int getCurrX();

	public abstract int getCurrY();

	static class PreGingerScroller extends ScrollerProxy {
		private Scroller scroller;

		public PreGingerScroller(Context context) {
			this.scroller = new Scroller(context);
		}

		public boolean computeScrollOffset() {
			return this.scroller.computeScrollOffset();
		}

		public void fling(int startX, int startY, int velocityX, int velocityY,
				int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// Scroller.fling takes no overscroll arguments, so overX and overY are dropped here.
			this.scroller.fling(startX, startY, velocityX, velocityY, minX,
					maxX, minY, maxY);
		}

		public void forceFinished(boolean finished) {
			this.scroller.forceFinished(finished);
		}

		public int getCurrX() {
			return this.scroller.getCurrX();
		}

		public int getCurrY() {
			return this.scroller.getCurrY();
		}
	}

	@TargetApi(9)
	static class GingerScroller extends ScrollerProxy {
		private OverScroller scroller;

		public GingerScroller(Context context) {
			this.scroller = new OverScroller(context);
		}

		public boolean computeScrollOffset() {
			return this.scroller.computeScrollOffset();
		}

		public void fling(int startX, int startY, int velocityX, int velocityY,
				int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// OverScroller accepts overX and overY, letting a fling run past the bounds by that
			// much before it settles back.
			this.scroller.fling(startX, startY, velocityX, velocityY, minX,
					maxX, minY, maxY, overX, overY);
		}

		public void forceFinished(boolean finished) {
			this.scroller.forceFinished(finished);
		}

		public int getCurrX() {
			return this.scroller.getCurrX();
		}

		public int getCurrY() {
			return this.scroller.getCurrY();
		}
	}

}
