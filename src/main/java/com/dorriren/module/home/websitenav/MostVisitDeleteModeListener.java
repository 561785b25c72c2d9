/*
 * Toggles the most-visited grid's delete mode, using the title's action text as the state: the
 * delete label switches to the confirm label and renders sites for deletion, anything else exits.
 */
package com.dorriren.module.home.websitenav;

import android.view.View;
import android.view.View.OnClickListener;

import com.dorriren.R;

class MostVisitDeleteModeListener implements OnClickListener{
	final NavOfMostVisitView mostVisitView ;
	final NavTitleView titleView ;
	MostVisitDeleteModeListener( NavOfMostVisitView mostVisitView, NavTitleView titleView ){
		this.mostVisitView = mostVisitView ;
		this.titleView = titleView;
		  
	}
	
	@Override
	public void onClick(View v) {
		// This literal must match the text the title shows outside delete mode, or every click
		// takes the exit branch.
		if( titleView.getTitleDes().getText().equals("删除网址")  ){
			titleView.getTitleDes().setText("确定");
			titleView.getTitleDes().setTextColor(mostVisitView.getResources().getColor(mostVisitView.nightMode?R.color.wbs_title_des_del_night_color:R.color.wbs_title_des_del_color));
			titleView.getTitleDes().setCompoundDrawablesWithIntrinsicBounds(mostVisitView.nightMode?R.drawable.wbs_mostvisit_confirm_night:R.drawable.wbs_mostvisit_confirm, 0, 0, 0);
			mostVisitView.renderDeleteSites(mostVisitView.sites);
		} else{
			mostVisitView.exitDeleteMode(titleView);
			 
		}
		mostVisitView.setNightMode(mostVisitView.nightMode);
	}

}
