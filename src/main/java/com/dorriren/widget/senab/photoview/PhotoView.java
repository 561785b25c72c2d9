package com.dorriren.widget.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted and centred, and lets the user zoom it with a pinch or a
 * double tap, drag it, and fling it. A single tap is reported to the PhotoTapListener.
 */
public class PhotoView extends ImageView implements GestureListener {
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;
	static final long ZOOM_DURATION = 200L;

	/** Fits the image into the view; set from the view and image sizes. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of the base matrix. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private VersionedGestureDetector scaleDragDetector;
	private GestureDetector tapDetector;
	private PhotoTapListener photoTapListener;
	private FlingRunnable currentFling;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		scaleDragDetector = VersionedGestureDetector.create(context, this);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					RectF rect = getDisplayRect();
					if (rect != null && rect.contains(e.getX(), e.getY())) {
						photoTapListener.onPhotoTap(PhotoView.this,
								(e.getX() - rect.left) / rect.width(),
								(e.getY() - rect.top) / rect.height());
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Steps through min, mid and max zoom around the tapped point.
				float scale = getScale();
				if (scale < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else if (scale < MAX_SCALE) {
					zoomTo(MAX_SCALE, e.getX(), e.getY());
				} else {
					zoomTo(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}
		});
		tapDetector.setIsLongpressEnabled(false);
	}

	public void setOnPhotoTapListener(PhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	/** Current user zoom, 1 when the image is just fitted. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
				+ matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
	}

	/** Where the image is drawn in view coordinates, or null without an image. */
	public RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Zooming needs the matrix scale type; other types are ignored.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** Fits the image again and drops the user's zoom. */
	private void resetMatrix() {
		// Called from ImageView's constructor before the fields exist.
		if (suppMatrix == null) {
			return;
		}
		updateBaseMatrix();
		suppMatrix.reset();
		applyMatrix();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || viewWidth <= 0 || viewHeight <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private void applyMatrix() {
		checkBounds();
		setImageMatrix(getDrawMatrix());
	}

	/** Keeps the image over the view: centred when smaller, no gap at an edge when larger. */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float dx = 0, dy = 0;
		if (height <= viewHeight) {
			dy = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		if (width <= viewWidth) {
			dx = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			cancelFling();
		}
		boolean handled = tapDetector.onTouchEvent(ev);
		handled |= scaleDragDetector.onTouchEvent(ev);
		// A pinch that ends below the fitted size springs back to it.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getScale() < MIN_SCALE) {
			RectF rect = getDisplayRect();
			if (rect != null) {
				post(new ZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
			}
		}
		return handled || super.onTouchEvent(ev);
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scaleDragDetector.isInProgress()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		currentFling = new FlingRunnable(getContext());
		// The detector hands over negated velocities, which move the scroller's offset.
		if (currentFling.start((int) velocityX, (int) velocityY)) {
			FrameScheduler.postFrame(this, currentFling);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			applyMatrix();
		}
	}

	private void zoomTo(float targetScale, float focusX, float focusY) {
		post(new ZoomRunnable(getScale(), targetScale, focusX, focusY));
	}

	private void cancelFling() {
		if (currentFling != null) {
			currentFling.cancel();
			currentFling = null;
		}
	}

	/** Animates the zoom from one scale to another around a focus point, frame by frame. */
	private class ZoomRunnable implements Runnable {
		final float fromScale, toScale, focusX, focusY;
		final long startTime = SystemClock.uptimeMillis();

		ZoomRunnable(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
			float target = fromScale + t * (toScale - fromScale);
			float deltaScale = target / getScale();
			suppMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
			applyMatrix();
			if (t < 1f) {
				FrameScheduler.postFrame(PhotoView.this, this);
			}
		}
	}

	/** Moves the image on after a fling, driven by a scroller, until it stops or is cancelled. */
	private class FlingRunnable implements Runnable {
		private final ScrollerProxy scroller;
		private int currentX, currentY;

		FlingRunnable(Context context) {
			scroller = ScrollerProxy.create(context);
		}

		boolean start(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return false;
			}
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				minX = maxX = startX;
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}
			currentX = startX;
			currentY = startY;
			if (startX == maxX && startY == maxY && minX == maxX && minY == maxY) {
				return false;
			}
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			return true;
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				applyMatrix();
				currentX = newX;
				currentY = newY;
				FrameScheduler.postFrame(PhotoView.this, this);
			}
		}
	}
}
