/*
 * Runnable that starts a new SuggestTask for the held query when run; it is posted to the UI
 * thread because AsyncTask.execute must be called there.
 */
package com.dorriren.browser.urlenter;

 class SearchRunnable implements Runnable {
	 final SuggestFilter filter;
		final CharSequence query;
		SearchRunnable(SuggestFilter filter,CharSequence query)
		{this.filter = filter;
		 this.query = query;}
		 
		@Override
		public void run() { 
		new SuggestTask(this.filter.adapter).execute(new CharSequence[]{query});		
			}

}
