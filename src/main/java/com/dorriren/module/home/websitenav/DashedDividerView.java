/*
 * Draws a full-width, one-pixel-high divider whose background is a dashed bitmap tiled in both
 * directions, with one image for day and one for night. Both drawables are built up front; the
 * constructor flag picks the first background and setNightMode later switches between them.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class DashedDividerView extends View implements NightModeAware{
	BitmapDrawable dayDrawable;
	Bitmap dayBitmap ;
	
	/**
	 * Decoded in a field initializer, which runs after super(context), so getResources() already
	 * works here.
	 */
	Bitmap dashedNightBitmap = BitmapFactory.decodeResource(
			getResources(), R.drawable.dashed_night);
	BitmapDrawable nightDrawable = new BitmapDrawable(dashedNightBitmap);
	public DashedDividerView(Context context, boolean isNightModel) {
		super(context);
		nightDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashed);
		dayDrawable = new BitmapDrawable(dayBitmap);
		dayDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		if (isNightModel) {
			setBackgroundDrawable(nightDrawable);
		} else {
			setBackgroundDrawable(dayDrawable);
		}
	}
	@Override
	public void setNightMode(Boolean is_night_mode) {
		if (is_night_mode) {
			setBackgroundDrawable(nightDrawable);
		} else {
			setBackgroundDrawable(dayDrawable);
		}
	}
}
