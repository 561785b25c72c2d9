package com.dorriren.widget.senab.photoview;

import android.view.View;

public class FrameScheduler {
	// Runs the task after roughly one frame (16 ms).
	public static void postFrame(View view, Runnable task) {
		view.postDelayed(task, 16L);
	}
}
