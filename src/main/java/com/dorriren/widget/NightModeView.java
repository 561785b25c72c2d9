/*
 * Plays a short day/night switch animation in a ViewSwitcher holding two pictures. The saved
 * night-mode flag chooses which picture shows first and whether sun or moon transitions run.
 * setupViews then schedules the rest of the sequence on the switcher with postDelayed, and the
 * posted runnables work on the package-visible fields. Those fields are the switcher, both
 * bitmaps, popup and activity, so they are shared state.
 */
package com.dorriren.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.dorriren.R;

import java.io.IOException;
import java.io.InputStream;

public class NightModeView extends RelativeLayout {
	private ImageView upImage;
	private ImageView downImage;
	private boolean nightMode;
	ViewSwitcher switcher;
	Bitmap dayBitmap;
	Bitmap nightBitmap;
	PopupWindow popup = null;
	Activity activity;
	
	public NightModeView(Activity activity) {
		super(activity);
		this.activity = activity;
		setupViews();
	}

	/**
	 * Rounds the computed sample size up to a power of two, or to a multiple of 8 above 8.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		// Example: initialSize 7 doubles 1, 2, 4, 8 and becomes 8; initialSize 10 becomes (10 + 7)
		// / 8 * 8 = 16.
		if (initialSize <= 8) {
			int roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			initialSize = roundedSize;
		} else {
			initialSize = (initialSize + 7) / 8 * 8;
		}
		return initialSize;
	}

	/**
	 * Returns a shrink factor for the decode, and -1 turns off either limit. lowerBound is the
	 * smallest factor that fits the pixel cap. upperBound is the largest that keeps both sides at
	 * least minSideLength. When the two conflict, lowerBound wins.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// With loadBitmap's 128*128 cap, a 1024x768 image gives ceil(sqrt(786432 / 16384)) =
		// ceil(6.93) = 7, which the caller rounds to 8.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		} else {
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
		}
	}
	
	/**
	 * 过大的图片会抛出OutMemoryError
	 */
	public static Bitmap loadBitmap(Context context, int resId) {
		// Decodes in two passes. The bounds-only pass fills outWidth and outHeight, which set
		// inSampleSize for a budget of about 128*128 pixels. The second pass decodes the pixels as
		// RGB_565. Returns null when decoding throws, including OutOfMemoryError.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		//true为只取图片宽高，不取得bitmap
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = calculateSampleSize(options, -1, 128 * 128);
		// Must be cleared, or the second decode would again fill in only the bounds.
		options.inJustDecodeBounds = false;
		
		InputStream stream = null;
		try {
			stream = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, even after a caught error.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}

	private void setupViews() {
		nightMode = PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean("reader_mode_night_53", false);
		LayoutInflater.from(getContext()).inflate(R.layout.nightchangelayout, this);
		
		dayBitmap = loadBitmap(activity, R.drawable.img_day_pic);
		nightBitmap = loadBitmap(activity, R.drawable.img_night_pic);
		
		upImage = (ImageView) findViewById(R.id.imgup);
		// These drawables are replaced a few lines below by the resource images the mode selects.
		upImage.setImageDrawable(new BitmapDrawable(getResources(), dayBitmap));
		downImage = (ImageView) findViewById(R.id.imgdown);
		downImage.setImageDrawable(new BitmapDrawable(getResources(), nightBitmap));

		switcher = (ViewSwitcher) findViewById(R.id.change_night_switch);
		if (nightMode) {
			switcher.setInAnimation(getContext(), R.anim.translate_moon_in);
			switcher.setOutAnimation(getContext(), R.anim.translate_moon_out);
			upImage.setImageResource(R.drawable.img_night_pic);
			downImage.setImageResource(R.drawable.img_day_pic);
		} else {
			switcher.setInAnimation(getContext(), R.anim.translate_sun_in);
			switcher.setOutAnimation(getContext(), R.anim.translate_sun_out);
			upImage.setImageResource(R.drawable.img_day_pic);
			downImage.setImageResource(R.drawable.img_night_pic);
		}

		AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1.0f);
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
		fadeOutAnimation.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);
		fadeOutAnimation.setDuration(300L);
		fadeInAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		fadeInAnimation.setDuration(300L);
		switcher.startAnimation(fadeInAnimation);

		// The delays line up with the 300 ms fades: the flip happens at 600 ms, and the fade-out
		// starting at 1200 ms ends near the 1500 ms release step.
		switcher.postDelayed(new ShowNextRunnable(this), 600L);

		switcher.postDelayed(new StartAnimationRunnable(this, fadeOutAnimation), 1200L);
		
		/*
		 * 手动释放资源
		 */
		switcher.postDelayed(new ReleaseRunnable(this), 1500L);
	}

	/**
	 * Registers the popup that ReleaseRunnable dismisses. While it is null, the release step does
	 * nothing, and the bitmaps are not recycled either.
	 */
	public void setPop(PopupWindow popup) {
		this.popup = popup;
	}

}
