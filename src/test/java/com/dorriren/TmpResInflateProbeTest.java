package com.dorriren;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Temporary probe of helper "res": inflates every layout; deleted after use.
@RunWith(RobolectricTestRunner.class)
public class TmpResInflateProbeTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ContextThemeWrapper ctx = new ContextThemeWrapper(a, R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(ctx);
        List<String> fails = new ArrayList<String>();
        for (Field f : R.layout.class.getFields()) {
            if (f.getName().equals("activity_daohang")) continue;
            try {
                View v = inf.inflate(f.getInt(null), null);
                assertNotNull(v);
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                fails.add(f.getName() + ": " + t + " / " + c);
            }
        }
        for (String s : fails) System.out.println("FAIL " + s);
        assertNotNull(BitmapFactory.decodeResource(a.getResources(), R.drawable.dashed));
        assertNotNull(BitmapFactory.decodeResource(a.getResources(), R.drawable.img_day_pic));
        assertTrue(a.getResources().getDrawable(R.drawable.animation_list_free_wifi_signal) instanceof AnimationDrawable);
        ColorStateList c = a.getResources().getColorStateList(R.color.menu_text_color);
        assertNotEquals(c.getColorForState(new int[]{android.R.attr.state_pressed}, 0), c.getDefaultColor());
        a.getResources().getColorStateList(a.getResources().getIdentifier("lt_dlg_btn_ok", "color", a.getPackageName()));
        assertEquals(0, R.styleable.PagerSlidingGradientColorTab_pgctTabTextSize);
        assertEquals(5, R.styleable.PagerSlidingGradientColorTab_pgctBgEndColor);
        assertEquals(13, a.getResources().getStringArray(R.array.wifi_status).length);
        a.getAssets().open("js/libadblockrules.txt").close(); a.getAssets().open("navsite/home_icon_qq.png").close(); System.out.println("ASSETS OK"); System.out.println("sdcard: " + a.getString(R.string.sdcard_used_info, "1G", "8G"));
        assertTrue(fails.toString(), fails.isEmpty());
    }

    @Test
    public void startOthers() throws Exception {
        Class<?>[] cs = { com.dorriren.module.setting.SettingActivity.class, com.dorriren.module.setting.AboutActivity.class,
            com.dorriren.module.setting.AdblockSettingActivity.class, com.dorriren.browser.bookmark.HistoryAndFavoriteActivity.class,
            com.dorriren.browser.addfav.AddFavActivity.class, com.dorriren.download.DownLoadPagerActivity.class,
            com.dorriren.widget.senab.photoview.PhotoViewActivity.class, com.dorriren.module.freewifi.WaringMsgActivity.class,
            com.dorriren.browser.urlenter.BrowserUrlEnterActivity.class };
        for (Class<?> c : cs) {
            try {
                Robolectric.buildActivity((Class<Activity>) c).setup();
                System.out.println("START OK " + c.getSimpleName());
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                System.out.println("START FAIL " + c.getSimpleName() + " " + t + " / " + r);
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.")) { System.out.println("   at " + e); }
            }
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void shots() throws Exception {
        shot(Robolectric.buildActivity(DaoHangActivity.class).setup().get(), "main", true);
        shot(Robolectric.buildActivity(com.dorriren.module.setting.SettingActivity.class).setup().get(), "setting", false);
        shot(Robolectric.buildActivity(com.dorriren.browser.bookmark.HistoryAndFavoriteActivity.class).setup().get(), "hisfav", false);
        shot(Robolectric.buildActivity(com.dorriren.download.DownLoadPagerActivity.class).setup().get(), "download", false);
    }

    private void shot(Activity a, String name, boolean menu) throws Exception {
        for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        if (menu) { ((DaoHangActivity) a).menuPopupWindow.show(); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        d.draw(new android.graphics.Canvas(b));
        java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/res_shot_" + name + ".png");
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); o.close();
    }

    @Test
    public void startMain() throws Exception {
        DaoHangActivity d = Robolectric.buildActivity(DaoHangActivity.class).setup().get();
        assertNotNull(d.homeFragment);
        assertNotNull(d.browserFragment);
        System.out.println("MAIN OK " + d.findViewById(R.id.bottomview) + " " + d.findViewById(R.id.titleTextView));
    }
}
