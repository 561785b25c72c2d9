/*
 * Click handler that starts AddFavActivity from the most-visited view's fragment with request code
 * 222, so the fragment, not the activity, receives the result.
 */
package com.dorriren.module.home.websitenav;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorriren.browser.addfav.AddFavActivity;

class NavAddFavListener implements OnClickListener{
	final NavOfMostVisitView mostVisitView ;
	NavAddFavListener( NavOfMostVisitView mostVisitView ){
		this.mostVisitView = mostVisitView ;
	}
	
	@Override
	public void onClick(View v) {
		mostVisitView.fragment.startActivityForResult(
				new Intent(mostVisitView.activity,
						AddFavActivity.class),
						222);
	}

}
