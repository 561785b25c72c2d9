/*
 * Bean that pairs an img string with a link string for one banner picture.
 */
package com.dorriren.module.home.model;

public class NavImg {
	public String img;
	public String link;
}
