/*
 * Bean for one site or video entry; the two-argument constructor sets only t and u, leaving every
 * other field null, and createSiteGroupView may overwrite fields in place.
 */
package com.dorriren.module.home.model;

public class NavSite { // 网址、视频的bean类

	public String img;
	public String u;
	public String icon;
	public String s;
	public String t;
	public String desc;
	public String n;
	public String author;
	public String id;
	public NavSite() {
	}

	public NavSite(String t, String u) {
		this.t = t;
		this.u = u;
	}
}
