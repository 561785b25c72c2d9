/*
 * Runnable posted to the UI thread that tells the task's adapter its data changed, so the list
 * redraws.
 */
package com.dorriren.browser.urlenter;

 class NotifyChangedRunnable implements Runnable {
		final SuggestTask task;
		
		NotifyChangedRunnable(SuggestTask task)
		{ this.task = task;}
		@Override
		public void run() { 
		 this.task.adapter.notifyDataSetChanged();
		}

}
