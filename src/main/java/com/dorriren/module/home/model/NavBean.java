/*
 * Root bean of the navigation data, holding banner images, recommended sites, collected site
 * groups, common tools and a v string.
 */
package com.dorriren.module.home.model;

import java.util.List;

//导航模块根内容
public class NavBean {
	
	public List<NavImg> picbanner;	//图片广告
	public List<NavSite> recommendPic;	//热门网址
	public CollectionSites sites;		//搜藏网址
	public CommonTools commonTools;	//常用工具
	
	public String v;
	
}
