package com.dorriren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A gradient tab draws its text centred in its box, and a new text gives it a new size; a strip's
 * tabs show which one is selected.
 */
@RunWith(RobolectricTestRunner.class)
public class GradientColorViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Keeps where the view draws its text. */
    private static final class TextAt extends Canvas {
        float x;
        float y;
        Paint paint;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            this.x = x;
            this.y = y;
            this.paint = paint;
        }
    }

    private static TextAt draw(GradientColorView view) {
        TextAt at = new TextAt();
        view.draw(at);
        return at;
    }

    @Test
    public void theLayoutsTabsAreHighlightedOnSelectionAndReportTheirIndex() {
        PagerSlidingGradientColorTab strip =
                new PagerSlidingGradientColorTab(activity, Robolectric.buildAttributeSet().build());
        for (String title : new String[] {"新闻", "小说", "视频"}) {
            GradientColorView tab = new GradientColorView(activity);
            tab.setText(title);
            strip.addView(tab);
        }
        // as the layout inflater does once the children are added
        strip.onFinishInflate();
        final int[] clicked = {-1};
        strip.setOnTabItemSelectedListener(new OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                clicked[0] = index;
            }
        });

        strip.setSelectedItem(1);
        for (int i = 0; i < 3; i++) {
            // the selected text layer is drawn last
            assertEquals(i == 1 ? 255 : 0, draw((GradientColorView) strip.getChildAt(i)).paint.getAlpha());
        }
        strip.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }

    @Test
    public void textIsVerticallyCentredAfterOneMeasure() {
        GradientColorView view = new GradientColorView(activity);
        view.setText("新闻");
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        TextAt at = draw(view);
        Paint.FontMetricsInt fm = at.paint.getFontMetricsInt();
        assertEquals(50f, at.y + (fm.top + fm.bottom) / 2f, 1f);
    }

    @Test
    public void newTextResizesAWrapContentTabAndIsCentred() {
        FrameLayout root = new FrameLayout(activity);
        GradientColorView view = new GradientColorView(activity);
        view.setText("a");
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        int before = view.getWidth();

        view.setText("a much longer tab");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.getWidth() > before);
        TextAt at = draw(view);
        assertEquals((view.getWidth() - at.paint.measureText("a much longer tab")) / 2f, at.x, 1f);
    }
}
