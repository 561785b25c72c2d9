/*
 * Opens the add-favourite screen through the most-visited view's fragment with request code 222,
 * so the result returns to that fragment's onActivityResult.
 */
package com.dorriren.module.home.websitenav;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorriren.browser.addfav.AddFavActivity;

class MostVisitAddFavListener implements OnClickListener{
	final NavOfMostVisitView mostVisitView ;
	MostVisitAddFavListener( NavOfMostVisitView mostVisitView ){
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
