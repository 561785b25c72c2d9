package com.dorriren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorriren.R;
import com.dorriren.syncbookmark.DialogModifyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The edit field's clear icon clears the text, wherever the field sits in its row. */
@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {

    @Test
    public void tapOnTheClearAreaClearsAFieldThatSitsRightOfItsLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogModifyView dialog = new DialogModifyView(activity);
        activity.setContentView(dialog);
        MyEditText url = dialog.getUrlEditText();
        url.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dialog_icon_delete, 0);
        url.setText("http://example.test/");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(url.getLeft() > 0);

        // Three icon widths from the right edge: inside the clear area of four.
        float x = url.getWidth() - 3 * url.getCompoundDrawables()[2].getBounds().width();
        long now = SystemClock.uptimeMillis();
        url.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, url.getHeight() / 2f, 0));

        assertEquals("", url.getText().toString());
    }
}
