/*
 * Column names for provider queries; each trailing number is that name's index for positional
 * cursor reads.
 */
package com.dorriren.browser.addfav;

/**
 * 
 * 浏览器数据表字段。
 * 
 */
interface AddFavColumns {
	
	String[] PROJECTION = {
			"_id", // 0
			"date", // 1
			"title", // 2
			"url", // 3
			"favicon", // 4
			"visits", // 5
			"is_bookmark", // 6
			"is_history", // 7
			"is_most_visist", // 8
			"date_add_fav" // 9
	};
}
