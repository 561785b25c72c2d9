/*
 * Turns raw touch events into drag and fling callbacks on a GestureListener, and create chooses
 * the class by API level. FroyoDetector feeds each event to a ScaleGestureDetector, then hands it
 * to EclairDetector, which tracks the active pointer. EclairDetector then calls up to
 * CupcakeDetector, which measures movement and fires the callbacks. listener is assigned in create
 * after construction.
 */
package com.dorriren.widget.senab.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
	GestureListener listener;

	public static VersionedGestureDetector create(Context context,
			GestureListener listener) {
		int sdkVersion = Build.VERSION.SDK_INT;
		VersionedGestureDetector detector = null;
		if (sdkVersion < Build.VERSION_CODES.ECLAIR)
			detector = new VersionedGestureDetector.CupcakeDetector(context);
		else if (sdkVersion < Build.VERSION_CODES.FROYO)
			detector = new VersionedGestureDetector.EclairDetector(context);
		else
			detector = new VersionedGestureDetector.FroyoDetector(context);

		detector.listener = listener;

		return detector;
	}

	public abstract boolean isInProgress();

	public abstract boolean onTouchEvent(MotionEvent ev);

	@TargetApi(8)
	static class FroyoDetector extends VersionedGestureDetector.EclairDetector {
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(
				this);
		private final ScaleGestureDetector scaleDetector;

		public FroyoDetector(Context context) {
			super(context);
			this.scaleDetector = new ScaleGestureDetector(context,
					this.scaleListener);
		}

		/**
		 * Reports whether a scale gesture is in progress; the Cupcake and Eclair classes always
		 * return false.
		 */
		public boolean isInProgress() {
			return this.scaleDetector.isInProgress();
		}

		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event first, its result is ignored, and drag handling
			// still runs.
			this.scaleDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}

	@TargetApi(5)
	static class EclairDetector extends
			VersionedGestureDetector.CupcakeDetector {
		/**
		 * -1 means no pointer is tracked; activePointerIndex caches that pointer's index within
		 * the current event.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public EclairDetector(Context context) {
			super(context);
		}

		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activePointerId = ev.getPointerId(0);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Unpacks the index of the lifting pointer from the action bits.
				int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (ev.getPointerId(pointerIndex) == this.activePointerId) {
					// When the tracked finger lifts, tracking moves to another finger, and
					// lastX/lastY reset to that finger so the next move delta does not jump. For
					// example, lifting index 0 switches to index 1.
					int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					this.activePointerId = ev.getPointerId(newPointerIndex);
					this.lastX = ev.getX(newPointerIndex);
					this.lastY = ev.getY(newPointerIndex);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Falls through into the empty cases; the index is recomputed below for every
				// action.
				this.activePointerId = -1;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_DOWN:
			}

			this.activePointerIndex = ev
					.findPointerIndex(this.activePointerId == -1 ? 0
							: this.activePointerId);

			return super.onTouchEvent(ev);
		}

		float getTouchX(MotionEvent event) {
			float result = 0.0F;
			// If the cached index is unusable, getX throws and the primary pointer's x is used
			// instead.
			try {
				result = event.getX(this.activePointerIndex);
			} catch (Exception e) {
				result = event.getX();
			}
			return result;
		}

		float getTouchY(MotionEvent event) {
			float result = 0.0F;
			try {
				result = event.getY(this.activePointerIndex);
			} catch (Exception e) {
				result = event.getY();
			}
			return result;
		}
	}

	static class CupcakeDetector extends VersionedGestureDetector {
		final float minFlingVelocity;
		final float touchSlop;
		float lastX;
		float lastY;
		private boolean dragging;
		private VelocityTracker velocityTracker;

		public CupcakeDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			this.touchSlop = configuration.getScaledTouchSlop();
		}

		public boolean isInProgress() {
			return false;
		}

		public boolean onTouchEvent(MotionEvent ev) {
			// Compares the unmasked action, so multi-pointer down and up actions match no case and
			// fall to default.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.velocityTracker = VelocityTracker.obtain();
				this.velocityTracker.addMovement(ev);

				this.lastX = getTouchX(ev);
				this.lastY = getTouchY(ev);
				this.dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float x = getTouchX(ev);
				float y = getTouchY(ev);
				float dx = x - this.lastX;
				float dy = y - this.lastY;

				// lastX/lastY stay at the down point until the slop is crossed, so movement
				// accumulates. Example: with slop 8, a move of (6, 8) measures 10, starts the drag
				// and reports onDrag(6, 8).
				if (!this.dragging) {
					this.dragging = (FloatMath.sqrt(dx * dx + dy * dy) >= this.touchSlop);
				}

				if (this.dragging) {
					this.listener.onDrag(dx, dy);
					this.lastX = x;
					this.lastY = y;
					if (this.velocityTracker != null)
						this.velocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if ((this.dragging) && (this.velocityTracker != null)) {
					this.lastX = getTouchX(ev);
					this.lastY = getTouchY(ev);

					this.velocityTracker.addMovement(ev);
					// 1000 gives velocities in pixels per second.
					this.velocityTracker.computeCurrentVelocity(1000);

					float vX = this.velocityTracker.getXVelocity();
					float vY = this.velocityTracker.getYVelocity();

					// A fling needs either axis at or above minFlingVelocity, and both velocities
					// are negated before reaching onFling.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
						this.listener.onFling(this.lastX, this.lastY, -vX,
								-vY);
					}
				}
			// ACTION_UP falls through here so the tracker is released after either kind of ending.
			case MotionEvent.ACTION_CANCEL:
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
			default:
				return true;
			}

			return true;
		}

		float getTouchX(MotionEvent event) {
			return event.getX();
		}

		float getTouchY(MotionEvent event) {
			return event.getY();
		}
	}
}
