/*
 * Support fragment that reads the night-mode flag from the default shared preferences each time it
 * is attached; its own setNightMode does nothing, so subclasses apply mode changes.
 */
package com.dorriren;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment implements NightModeAware {

	public boolean isNight;

	public BaseFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// A missing key yields false, so the fragment starts in day mode.
		isNight = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("reader_mode_night_53", false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setNightMode(Boolean value) {
	}
	
}
