package com.dorriren.widget.senab.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The image viewer fits the picture, reports a tap, zooms on a double tap or a pinch, and keeps
 * the zoomed picture over the view while it is dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapDoubleTapPinchAndDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        PhotoView view = new PhotoView(activity);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        idle(100);
        final float[] tapped = new float[2];
        view.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                tapped[0] = x;
                tapped[1] = y;
            }
        });

        // Fitted to the width and centred: 400 x 200 at y 100.
        assertEquals(100f, view.getDisplayRect().top, 0.01f);
        assertEquals(400f, view.getDisplayRect().width(), 0.01f);

        long t = 1000;
        touch(view, MotionEvent.ACTION_DOWN, t, t, 300, 150);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, 300, 150);
        idle(500);
        assertEquals(0.75f, tapped[0], 0.01f);
        assertEquals(0.25f, tapped[1], 0.01f);

        t = 3000;
        touch(view, MotionEvent.ACTION_DOWN, t, t, 200, 200);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, 200, 200);
        touch(view, MotionEvent.ACTION_DOWN, t + 150, t + 150, 200, 200);
        touch(view, MotionEvent.ACTION_UP, t + 150, t + 200, 200, 200);
        idle(500);
        assertEquals(1.75f, view.getScale(), 0.01f);

        view.onScale(2f, 200f, 200f);
        assertEquals(3.5f, view.getScale(), 0.01f);
        assertEquals(-500f, view.getDisplayRect().left, 0.01f);

        // Dragging far to the right stops with the picture's left edge at the view's edge.
        t = 6000;
        touch(view, MotionEvent.ACTION_DOWN, t, t, 100, 200);
        touch(view, MotionEvent.ACTION_MOVE, t, t + 500, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, t, t + 1000, 900, 200);
        touch(view, MotionEvent.ACTION_UP, t, t + 1500, 900, 200);
        idle(1000);
        assertEquals(0f, view.getDisplayRect().left, 0.01f);
    }
}
