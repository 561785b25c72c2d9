/*
 * Bean for the tool section: NavSite rows in tools, a tag, and more, which NavOfCommonTools copies
 * into its more entry's u.
 */
package com.dorriren.module.home.model;

import java.util.List;

public class CommonTools {
	public List<List<NavSite>> tools;
	public String tag;
	public String more;
}
