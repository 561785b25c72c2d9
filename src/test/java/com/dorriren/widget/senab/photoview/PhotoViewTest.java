package com.dorriren.widget.senab.photoview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image viewer fits the picture, zooms around the pinch point and keeps the zoomed picture
 * over the view while it is dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void pinchZoomsAndDragStopsAtTheEdges() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);

        // Fitted to the width and centred: 400 x 200 at y 100.
        RectF rect = view.getDisplayRect();
        assertEquals(0f, rect.left, 0.01f);
        assertEquals(100f, rect.top, 0.01f);
        assertEquals(400f, rect.width(), 0.01f);

        view.onScale(2f, 200f, 200f);
        assertEquals(2f, view.getScale(), 0.01f);
        rect = view.getDisplayRect();
        assertEquals(800f, rect.width(), 0.01f);
        assertEquals(-200f, rect.left, 0.01f);
        assertEquals(0f, rect.top, 0.01f);

        // Dragging far to the right stops with the left edge at the view's edge.
        view.onDrag(1000f, 0f);
        assertEquals(0f, view.getDisplayRect().left, 0.01f);
        view.onDrag(-5000f, 0f);
        assertEquals(400f, view.getDisplayRect().right, 0.01f);
    }
}
