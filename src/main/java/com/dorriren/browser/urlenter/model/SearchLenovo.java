package com.dorriren.browser.urlenter.model;

import java.io.Serializable;

/**
 * App recommended for the typed text (搜索联想), shown as a download row above the suggestions.
 */
public class SearchLenovo implements Serializable {
	private static final long serialVersionUID = 1L;

	public Data data;

	/**
	 * The recommended app: name, detail page, icon, download address and size text.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String softName;
		public String detailUrl;
		public String logoUrl;
		public String downUrl;
		public String size;
	}
}
