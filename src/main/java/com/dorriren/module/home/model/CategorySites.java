/*
 * Bean that pairs a cname string with nested NavSite lists, the row-of-rows shape that
 * createSiteGroupView lays out.
 */
package com.dorriren.module.home.model;

import java.util.List;

public class CategorySites {// 网址导航的bean类
	public String cname;
	public List<List<NavSite>> site;
}
