/*
 * Drives the URL-entry suggestion list. Typing reaches SuggestFilter, which refreshes local
 * sources into historyResults and starts SuggestTask, which fills fetchedResults from the remote
 * endpoint. buildResults merges pushed items, any recommended app, local items and remote items,
 * in that order, into results, which getCount, getItem and getView read. getView inflates one of
 * three layouts by item type and bindItem fills it, colouring the typed text. Icon taps send text
 * to the TextChosenListener, while app-row buttons either return a url to the calling activity or
 * start a download.
 */
package com.dorriren.browser.urlenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.net.Hosts;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.browser.urlenter.model.SearchLenovo;
import com.dorriren.common.http.HttpGetClient;
import com.dorriren.common.lazylist.ImageLoader;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.downloadprovider.downloads.DownloadStarter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class SuggestionsAdapter extends BaseAdapter implements View.OnClickListener , Filterable, NightModeAware  {
	
	private static final String[] BOOKMARK_PROJECTION = {"_id", "title", "url", "bookmark"};
	private boolean nightMode;
	private final String logTag = getClass().getSimpleName();
    final Context context;  //上下文
    final LayoutInflater inflater;  // LayoutInflater：将xml定义的一个View获取到，
    								//然后再new出一个新的view放到ViewGroup中去
    final TextChosenListener listener;
    final int maxLinesPortrait;   //竖屏最大显示的建议条数
	final int maxLinesLandscape;  //横屏最大显示的建议条数
	final Filter filter;
	SuggestionResults results; //保存当前输入文字的建议搜索结果
	CharSequence currentText;//记录当前输入的文字
	List<SuggestionItem>  historyResults; //本地来源的建议
	List<SuggestionItem> fetchedResults;  //百度API获取的建议结果
	/**
	 * Sources in query order; collectSuggestions lets earlier ones use up the line budget first.
	 */
	List<SuggestionSource>  mSources; 
	/**
	 * Items that buildResults places ahead of all others, only for non-blank text; it reads them
	 * under lock and drops any with a null type.
	 */
	private List<SuggestionItem> pendingItems;
	private final int maxItems = 10;
	SearchLenovo recommendation;  //推荐的应用下载
	SpannableString highlighted;  //高亮文本
	/**
	 * Selects which limit maxLines returns; it is not set in the constructor, so it starts false
	 * (portrait).
	 */
	boolean landscape;
	/**
	 * buildResults snapshots historyResults, fetchedResults and pendingItems under this lock, and
	 * SuggestFilter swaps historyResults under it.
	 */
	final Object lock = new Object();
	boolean searchDisabled;
	
	 Pattern highlightPattern; //用于高亮当前输入文字的匹配模式
	 View placeholderView = null;
	 /**
	  * Decides whether styleSideLines shows the two divider views on each row.
	  */
	 private boolean showSideLines = false;

	/**
	 * The source list is created lazily by addSource; the KeywordSource added here is the first
	 * entry.
	 */
	public SuggestionsAdapter(Context context, TextChosenListener listener,boolean showSideLines) {
		this.context = context;
		this.showSideLines = showSideLines;
		inflater = LayoutInflater.from(this.context);
		this.listener = listener;
		 //动态搜索词框最多允许显示多少条，根据当前横竖屏
		this.maxLinesPortrait = this.context.getResources()
				.getInteger(R.integer.max_suggest_lines_portrait);
		this.maxLinesLandscape = this.context.getResources()
				.getInteger(R.integer.max_suggest_lines_landscape);

		this.filter = new SuggestFilter(this);
		Log.i("BBB", "*** SuggestionsAdapter ***");
		addSource(new KeywordSource(this));
	}
	
	//这个函数就是获取去掉标签的字符的
	static String stripHtml(SuggestionItem item) {
		return (item.text != null) ? Html.fromHtml(item.text).toString()
				: null;
	}
	/**
	 * A non-empty url wins over the HTML-stripped text, so an item with text <b>ab</b> and url x
	 * shows x; with no url it shows ab.
	 */
	public static String getDisplayText(SuggestionItem item){
		String text = stripHtml(item);
		return !TextUtils.isEmpty(item.url) ? item.url:text;
	}
	//将建议条目绑定到列表项视图上
	private void bindItem(View view, SuggestionItem item) {
		//设置了TITLE（动态搜索词）和SUBTITLE（浏览建议）
		ViewHolder holder = (ViewHolder) view.getTag(view.getId());
		// A view without a holder under its id key is left unbound and unthemed.
		if (holder!=null) {
		
		// Keyword and search rows use the keyword layout: a single title plus an insert icon.
		if(item.type == SuggestionType.TYPE_SEARCH_KEY_WORD || item.type == SuggestionType.TYPE_SEARCH){ 
			view.setTag(item); //将当前SuggestionItem对象绑定到当前的View，点击时取回
			// Holder fields are looked up again on every bind, not cached when the view is
			// inflated.
			holder.titleView = (TextView) view.findViewById(R.id.tv_keyword_item);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_keyword_item);
			iv.setOnClickListener(this);
			if(!TextUtils.isEmpty(currentText) && currentText.toString().trim().length() >0){
			}
			// A new SpannableString per row means spans from a previously bound row never carry
			// over through the shared field.
			highlighted = new SpannableString(item.text);
			// Compiles the literal pattern here if the filter has not yet done so.
			if (highlightPattern == null) {
				highlightPattern = Pattern
						.compile(currentText != null ? currentText.toString()
								: "", Pattern.LITERAL);
			}
			Matcher matcher = highlightPattern.matcher(highlighted);
			// Ordinary text gets its first match of the typed text coloured; rows starting with
			// the suggest_search_pre prefix are handled in the else branch.
			if(!item.text.startsWith(context.getString(R.string.suggest_search_pre))){
				if (!TextUtils.isEmpty(currentText)
						&& currentText.toString().trim().length() > 0) {
					// Only the first occurrence is coloured: typing a against banana colours the
					// span from 1 to 2.
					if (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						highlighted
								.setSpan(
										new ForegroundColorSpan(Color
												.parseColor(nightMode ? "#78beff" : "#2177CE")),
										start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// The insert icon is clickable on ordinary rows.
				iv.setClickable(true);
			}else{
				// A prefixed row that also ends with the postfix colours the text between the
				// first opening curly quote and the last closing one, leaving the quotes
				// themselves uncoloured.
				if(item.text.endsWith(context.getString(R.string.suggest_search_postfix))){
					if (!TextUtils.isEmpty(currentText)
							&& currentText.toString().trim().length() > 0) {
						int start=item.text.indexOf("“",0);
						int end=item.text.lastIndexOf("”");
						// Requires a closing quote after the opening one and more than one
						// character before the opening quote. An opening quote at 3 and a closing
						// one at 7 colour characters 4 to 6. A missing quote gives -1 and fails
						// the test.
						if(end > start&&start >1){
							highlighted.setSpan(
									new ForegroundColorSpan(Color.parseColor(nightMode?"#78beff":"#2177CE")),
									start+1, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// Such prefixed rows disable the insert icon.
					iv.setClickable(false);
				}
			}
			holder.titleView.setText(highlighted);
			
		}else if(item.type !=SuggestionType.TYPE_RECOMMEND_APP && item.type !=SuggestionType.TYPE_OUR_PUSHED_APP  && item.type !=SuggestionType.TYPE_OUR_PUSHED_WEB){
			view.setTag(item); //将当前SuggestionItem对象绑定到当前的View，点击时取回
			holder.titleView = (TextView) view.findViewById(android.R.id.text1);//标题文本
			holder.subtitleView = (TextView) view.findViewById(android.R.id.text2);//子标题文本（网页url）
			ImageView iv = (ImageView) view.findViewById(R.id.icon2);
			iv.setOnClickListener(this);
			
			highlighted = new SpannableString(item.text);
			if (highlightPattern == null) {
				highlightPattern = Pattern
						.compile(currentText != null ? currentText.toString()
								: "", Pattern.LITERAL);
			}
			Matcher matcher = highlightPattern.matcher(highlighted);
			if(!item.text.startsWith(context.getString(R.string.suggest_search_pre))){
				if (!TextUtils.isEmpty(currentText)
						&& currentText.toString().trim().length() > 0) {
					if (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						highlighted
								.setSpan(
										new ForegroundColorSpan(Color
												.parseColor(nightMode ? "#78beff" : "#2177CE")),
										start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				iv.setClickable(true);
			}else{
				if(item.text.endsWith(context.getString(R.string.suggest_search_postfix))){
					if (!TextUtils.isEmpty(currentText)
							&& currentText.toString().trim().length() > 0) {
						int start=item.text.indexOf("“",0);
						int end=item.text.lastIndexOf("”");
						if(end > start&&start >1){
							highlighted.setSpan(
									new ForegroundColorSpan(Color.parseColor(nightMode?"#78beff":"#2177CE")),
									start+1, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					iv.setClickable(false);
				}
			}
			
			holder.titleView.setText(highlighted);
			// An empty url hides the subtitle, so the row shows only its title.
			if (TextUtils.isEmpty(item.url)) {
				holder.subtitleView.setVisibility(View.GONE);
			} else {
				holder.subtitleView.setVisibility(View.VISIBLE);
				highlighted = new SpannableString(item.url);
				if (!TextUtils.isEmpty(currentText)
						&& currentText.toString().trim().length() > 0) {
					// The subtitle reuses the title's pattern, so the same typed text is coloured
					// inside the url.
					matcher = highlightPattern.matcher(highlighted);
					if (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						highlighted
								.setSpan(
										new ForegroundColorSpan(Color
												.parseColor(nightMode ? "#78beff" : "#2177CE")),
										start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				holder.subtitleView.setText(highlighted);
			}
			
		}else{
			// Recommended-app and pushed rows are bound by bindAppItem against their own layout.
			bindAppItem(view,item,item.type);
		}
		
		// Runs after the holder's views are looked up, because applyTheme colours only non-null
		// holder fields.
		applyTheme(view);
		
	}
		
	}

	/**
	 * Fills an app or pushed row: the name, an icon loaded from logoUrl, a size line whose content
	 * depends on type, and the download button, whose clicks onClick routes by item type.
	 */
	private void bindAppItem(View view,SuggestionItem item,SuggestionType type){
		view.setTag(item); 
		
		ViewHolder holder = (ViewHolder) view.getTag(view.getId());
		if (holder!=null) {
			
			
		holder.appNameView = (TextView)view.findViewById(R.id.appName);
		
		ImageView icon = (ImageView)view.findViewById(R.id.appIcon);
		
		holder.appSizeView = (TextView)view.findViewById(R.id.appSize);
		Button btn = (Button) view.findViewById(R.id.recommend_download);
		btn.setOnClickListener(this);
		
		holder.appNameView.setText(item.text);
		// Pushed apps show extra info and size joined by a bar. Pushed web rows show only the
		// extra info and relabel the button to browse. Recommended apps show just the size.
		if(type == SuggestionType.TYPE_OUR_PUSHED_APP){
			holder.appSizeView.setText(item.extraInfo+" | "+item.size);
		}else if(type == SuggestionType.TYPE_OUR_PUSHED_WEB){
			holder.appSizeView.setText(item.extraInfo);
			btn.setText(R.string.browse);
		}else{
			holder.appSizeView.setText(item.size);
		}
		
		 Log.i(logTag, "logoUrl is "+item.logoUrl);
		ImageLoader.getInstance().display(item.logoUrl, icon);
		}
	}
	/**
	 * Line budget that collectSuggestions shares out across sources.
	 */
	final int maxLines(){
		return landscape ? maxLinesLandscape: maxLinesPortrait;
		
	}
	/**
	 * Shows or hides the two divider views according to showSideLines, coloured for night mode;
	 * any exception here is printed and ignored, so the row still gets bound.
	 */
	private void styleSideLines(View view){
		try {
			View left = view.findViewById(R.id.suggestions_item_view_line_left);
			View right = view
					.findViewById(R.id.suggestions_item_view_line_right);
			if (showSideLines) {
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				left.setBackgroundColor(context.getResources().getColor(nightMode ? 
						R.color.local_baidu_search_line_night	:R.color.local_baidu_search_line_momal));
				right.setBackgroundColor(context.getResources().getColor(nightMode ? 	
						R.color.local_baidu_search_line_night	:R.color.local_baidu_search_line_momal));
			} else {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null before any build; otherwise position must lie within results.items, which getCount
	 * keeps true for list callers.
	 */
	public SuggestionItem getSuggestion(int position){
		return results == null ? null : results.items.get(position);
	}
	/**
	 * Builds a fresh SuggestionResults from references copied under lock, so a list swapped in by
	 * another thread mid-build does not affect this pass.
	 */
	SuggestionResults buildResults(CharSequence s) {
		Log.i("AAA", "******* buildSuggestionResults ");
		 SuggestionResults fulls = new SuggestionResults(this);
		 List<SuggestionItem> localHistory;
		 List<SuggestionItem> fetched;
		 List<SuggestionItem> pushedItems;
			synchronized (lock) {
				localHistory = historyResults;
				fetched = fetchedResults;
				pushedItems = pendingItems;
			}
		
		// s is dereferenced here, so callers must pass non-null text; pushed items are left out
		// while the text is blank.
		if (pushedItems!=null && s.toString().trim().length() > 0 )
		{
			for (SuggestionItem item : pushedItems) {
				if (item.type != null) {
					fulls.add(item);
				}
			}
		}
	
	// A recommendation with data becomes a single TYPE_RECOMMEND_APP row carrying its detail url,
	// logo, download link and size.
	if (recommendation!=null&&recommendation.data!=null) {
			Log.i("AAA", "******* buildSuggestionResults  " + recommendation);
			fulls.add(new SuggestionItem(recommendation.data.softName, recommendation.data.detailUrl, SuggestionType.TYPE_RECOMMEND_APP,recommendation.data.logoUrl,recommendation.data.downUrl,recommendation.data.size));
		}
	// Local items are added in the order collectSuggestions produced them.
	if(localHistory !=null){
		HashSet<String> duplicateUrls = null;
	 for(SuggestionItem item:localHistory) {
		// 当前只有一种Item 不去重
		if (false && duplicateUrls.contains(item.url)) {
			continue;
		}
		fulls.add(item);
		}
	}
	// Remote results go last, after every local match.
	if (fetched != null) {
			for (SuggestionItem item : fetched) {
				fulls.add(item);
			}
		}
	
		return fulls;	
	}

	/**
	 * Called from SuggestTask's background thread. It requests suggestions for the query, expects
	 * a two-element JSON array of the echoed query and a list of strings, and returns those
	 * strings as TYPE_SEARCH items, minus any already saved as keywords. It returns null when the
	 * reply is empty, not two elements long, or echoes different text.
	 */
	public List<SuggestionItem> fetchSuggestions(String query){
		List<SuggestionItem> result = null;
		try {
			HttpGetClient httpClient = HttpGetClient.getInstance();
			ArrayList<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
			ps.add(new BasicNameValuePair("wd", URLEncoder.encode(query,"UTF-8")));
			ps.add(new BasicNameValuePair("action","opensearch"));
			ps.add(new BasicNameValuePair("ie","utf8"));
			// The built-in host, or the stand-in server set for it (see Hosts).
			String jsonString = httpClient.request(Hosts.resolve("https://suggestion.baidu.com/su").get(0),ps
					);

			if (jsonString != null && jsonString.length() > 0) {
				JSONArray jsonArray = new JSONArray(jsonString);
				if(jsonArray!=null && jsonArray.length()==2){
					Object firstText = jsonArray.get(0);
					if(firstText instanceof String){
						String echo = (String) firstText;
						// 返回的查询词与当前输入不一致时丢弃结果
						if(currentText != null && !currentText.toString().toLowerCase().equals(echo)){
							return result;
						}
					}
					JSONArray recommend = jsonArray.getJSONArray(1);
					result = new ArrayList<SuggestionItem>();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					String keyWords = sp.getString(BrowserUrlEnterActivity.KEYWORD_PREF, "");
					for(int i=0;i<recommend.length();i++){
						// 跳过已保存的搜索关键字
						if(keyWords.contains(recommend.getString(i))){
							String[] strs = keyWords.split(BrowserUrlEnterActivity.KEYWORD_SEPARATOR);
							boolean same = false;
							for(int j=0;j<strs.length;j++){
								 same = strs[j].equals(recommend.getString(i));
								if(same){
									break;
								}
							}
							if(same){
								continue;
							}
						}
		                 result.add(new SuggestionItem(recommend.getString(i), null, SuggestionType.TYPE_SEARCH));
						
					}
					
					return result;
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
		
	}
	
	/**
	 * Drops the local and remote lists so the next buildResults starts without them, and tells
	 * observers the data is invalid.
	 */
	public void clearResults(){
		historyResults = null;
		fetchedResults = null;
		notifyDataSetInvalidated();
	}
	
	/**
	 * Sources run in the order they are added, which is also the order in which they fill the line
	 * budget.
	 */
	public void addSource(SuggestionSource source) {
		if(mSources ==null){
			mSources = new ArrayList<SuggestionSource>(2);
		}
		Log.i("BBB", " mSources "+mSources.size());
		mSources.add(source);
	}
	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}
	public void setSearchDisabled(boolean disable){
		searchDisabled=disable;
		clearResults();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The last enum constant sits after every real type, so its ordinal equals the number of real
	 * types and every real type's ordinal is below it, as getItemViewType requires.
	 */
	@Override
	public int getViewTypeCount() {
		return SuggestionType.MAX_ITME_SIZE.ordinal();
	}
	
	@Override
	public int getItemViewType(int position) {
		SuggestionItem item = getSuggestion(position);
		return item.type.ordinal();
	}
	
	@Override
	public Filter getFilter() {
		return filter;
	}
	
	
	/**
	 * A new view gets the layout for its type and a ViewHolder stored under the view's id key.
	 * Recycled views keep the holder they already have. Every view is styled and bound again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final SuggestionItem item = getSuggestion(position);
		if (convertView == null) {
			ViewHolder holder = new ViewHolder(this);
			int type = getItemViewType(position);
			
			if (type == SuggestionType.TYPE_RECOMMEND_APP.ordinal()
					|| type == SuggestionType.TYPE_OUR_PUSHED_APP.ordinal()
					|| type == SuggestionType.TYPE_OUR_PUSHED_WEB.ordinal()) {
				
				view = inflater.inflate(R.layout.recommend_app_item, parent, false);
			}else if(type == SuggestionType.TYPE_SEARCH_KEY_WORD.ordinal() || type == SuggestionType.TYPE_SEARCH.ordinal()){
				view = inflater.inflate(R.layout.search_keyword_item, parent, false);
			}else{
				
			
			view = inflater.inflate(R.layout.suggestion_item, parent, false);
			
			}
			// A keyed tag leaves the plain tag free for the SuggestionItem that bindItem attaches.
			view.setTag(view.getId(), holder);
		} else {
			view = convertView;
		}
		
		styleSideLines(view);
		bindItem(view, item);
		return view;
	}
	
	@Override
	public void setNightMode(Boolean enable) {
		nightMode = enable;
	}
	/**
	 * Sets the row background and the text colour of each holder view that has been looked up,
	 * each chosen by nightMode.
	 */
	public void applyTheme(View view) {
		ViewHolder holder = (ViewHolder) view.getTag(view.getId());
	
		if(view != null)
		view.setBackgroundResource(
			nightMode ? R.drawable.website_item_nightbg
                    : R.drawable.website_item_bg
		);

		if(holder != null) {

			if (holder.titleView != null) {
				holder.titleView.setTextColor(context.getResources().getColor(nightMode ? 
						R.color.url_search_result_item_color	:  R.color.baidu_search_associate_keyword_color));
			}
			if (holder.subtitleView != null) {
				holder.subtitleView.setTextColor(context.getResources().getColor(nightMode ? 
						R.color.url_search_result_item_color	:R.color.preference_font_color));
			}

		if (holder.appNameView != null) {
				holder.appNameView.setTextColor(context.getResources().getColor(nightMode ? 
						R.color.url_search_result_app_name_color	: R.color.baidu_search_associate_keyword_color));
		}
		if (holder.appSizeView != null) {
				holder.appSizeView.setTextColor(context.getResources().getColor(nightMode ? 
						R.color.url_search_result_item_color	:R.color.baidu_search_associate_detial_color));
			
		}

		
		}
	}
	
	
	/**
	 * Handles taps on a row's child controls; the view two parents above the control must be the
	 * row that bindItem tagged with its item.
	 */
	@Override
	public void onClick(View v) {
		SuggestionItem item = (SuggestionItem) ((View) v.getParent()
				.getParent()).getTag();
    	//如果当前是点击了浏览建议词的话
		if (R.id.icon2 == v.getId()) {
			//将当前浏览建议词放入到搜索文本框中
			this.listener.onTextChosen(getDisplayText(item));
			return;
		}else if(R.id.iv_keyword_item == v.getId()){
			this.listener.onTextChosen(getDisplayText(item));
			return;
		}
		// 推送网页的浏览按钮：与点击该行一样，交回网页地址
		if (R.id.recommend_download == v.getId() && item.type == SuggestionType.TYPE_OUR_PUSHED_WEB) {
			((Activity)context).setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(item.url)));
			((Activity)context).finish();
			return;
		}
		// 推荐应用的下载按钮
		if (R.id.recommend_download == v.getId() && item.type != SuggestionType.TYPE_OUR_PUSHED_WEB) {
			// When connected, starts the download and closes the activity; otherwise it shows a
			// short toast and the screen stays open.
			if (ApplicationUtils.isConnected(context)) {
				Log.i(logTag, "download url is "+ item.downloadUrl);
				DownloadStarter.startDownload(context, item.text, item.downloadUrl);
				((Activity)context).finish();
			} else {
				//网络未连接
				String networkError = "网络未连接，请检查后重试。";
				Toast.makeText(context, networkError, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	
}
