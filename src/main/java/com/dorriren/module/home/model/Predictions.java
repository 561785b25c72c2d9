/*
 * Bean for the prediction feature: a list of NavSite in sites1 and a tag.
 */
package com.dorriren.module.home.model;

import java.util.List;

//预测功能
public class Predictions {

	public List<NavSite> sites1;
	public String tag;
	
}
