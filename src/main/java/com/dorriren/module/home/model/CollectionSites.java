/*
 * Bean that holds a list of CategorySites groups plus a tag string; NavBean keeps one as sites.
 */
package com.dorriren.module.home.model;

import java.util.List;

public class CollectionSites {
	public List<CategorySites> group;
	public String tag;
}
