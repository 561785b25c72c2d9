/*
 * Bean that pairs a cname string with one flat list of NavSite entries.
 */
package com.dorriren.module.home.model;

import java.util.List;

public class CategoryVideo {// 网址导航的bean类
	public String cname;
	public List<NavSite> sites;
}
