/*
 * ScrollView for the home page that passes every scroll position to a DaohangSlidingLayout given
 * through setView, so that the header moves with the content. When the finger lifts inside the
 * weather header band, it snaps the scroll to 0 or to the weather height and tells the header
 * whether the user hid it. On a press it records the touch point, but only when the content is
 * scrolled exactly to its bottom.
 */
package com.dorriren.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dorriren.R;

public class HomeScrollView extends ScrollView {
	private boolean atBottomTouch = false;
	private PointF downPoint = new PointF();
	/**
	 * First child, taken in onFinishInflate; ACTION_DOWN reads its measured height, so this view
	 * needs a child.
	 */
	private View contentView;
	private DaohangSlidingLayout slidingLayout;
	private int weatherHeight = getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// True only when the visible bottom equals the content's measured height exactly.
			if (computeVerticalScrollOffset() + getHeight() == contentView.getMeasuredHeight()) {
				if (!atBottomTouch) {
					atBottomTouch = true;
					downPoint.set(ev.getX(), ev.getY());
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// snap the weather header fully open or fully closed
			if (slidingLayout != null) {
				// With weatherHeight 100: a release at 70 snaps to 100 and marks the header
				// hidden, and a release at 30 snaps to 0; exactly 50, or 100 and beyond, is left
				// as it is.
				if (getScrollY() > weatherHeight / 2 && getScrollY() < weatherHeight) {
					slidingLayout.setY(weatherHeight);
					scrollTo(0, weatherHeight);
					slidingLayout.setHideByUser(true);
				} else if (getScrollY() < weatherHeight / 2) {
					slidingLayout.setY(0);
					scrollTo(0, 0);
					slidingLayout.setHideByUser(false);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		// Every event still goes on to ScrollView, so snapping does not consume the release.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onFinishInflate() {
		int count = getChildCount();
		if (count > 0)
			contentView = getChildAt(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (slidingLayout != null) {
			// Each scroll change, including those caused by the snapping scrollTo calls, is passed
			// on to setY.
			slidingLayout.setY(getScrollY());
		}
	}

	public void setView(DaohangSlidingLayout slidingLayout) {
		this.slidingLayout = slidingLayout;

	}
}
