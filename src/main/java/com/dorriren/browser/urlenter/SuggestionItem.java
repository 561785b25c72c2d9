/*
 * One row of the suggestion list: display text, optional url, and a type that picks the row
 * layout; the longer constructor also fills the logo, download link and size that app rows show.
 */
package com.dorriren.browser.urlenter;

public class SuggestionItem {
	public String text;
	public String url;
	public SuggestionType type;
	public String logoUrl;
	public String downloadUrl;
	public String size;  //app的大小
	public String extraInfo;
	public final String codeFive = "5";
	public final String codeSix = "6";
	public SuggestionItem(String text,String url,SuggestionType type){
		this.text=text;
		this.url=url;
		this.type = type;
		
	}

	public SuggestionItem(String text,String url,SuggestionType type,String logoUrl,String downloadUrl,String size){
		this.text=text;
		this.url=url;
		this.type = type;
		this.logoUrl = logoUrl;
		this.downloadUrl = downloadUrl;
		this.size = size;
		
	}

	@Override
	public String toString() {
		return "text "+ text+" url  "+url + " this.logoUrl  "+logoUrl ;
	}

}
