/*
 * Supplies the home page's navigation data as three JSON blocks: recommended picture links, common
 * tools and grouped site rows. Each getter reads its own key from the private "navsite"
 * preferences and returns a built-in default string when the stored value is null or empty, so
 * callers always get JSON text. loadNavBean parses each block with fastjson into a NavBean and
 * copies only that block's section into a single merged bean. partitionSites is independent of the
 * stored data and splits a flat NavSite list into fixed-width rows.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class NavConfig {

	private static long lastUpdateTime = 0;
	/**
	 * Cached after the first getPrefs call and shared by every static method for the life of the
	 * process; the context of later calls is not used to fetch it.
	 */
	private static SharedPreferences prefs;
	/**
	 * Returns the stored "nav_recommendPic" block or, when it is missing or an empty string, a
	 * default with ten entries (ids 0 to 9), each carrying t, u, a relative icon path and a red
	 * value of 0.
	 */
	public static String getRecommendPicJson(final Context context){
		SharedPreferences prefs = getPrefs(context);
		String data = prefs.getString("nav_recommendPic", null);
		return TextUtils.isEmpty(data)?
				"{\"recommendPic\":[{\"id\":\"0\",\"t\":\"百度\",\"u\":\"http://m.baidu.com/\",\"icon\":\"/home_navi_default_icon.png\",\"red\":0},{\"id\":\"1\",\"t\":\"头条新闻\",\"u\":\"http://toutiao.eastday.com/\",\"icon\":\"/home_mainpage_icon_news.png\",\"red\":0},{\"id\":\"2\",\"t\":\"网址导航\",\"u\":\"http://www.hao123.com/\",\"icon\":\"/home_mainpage_icon_hao123.png\",\"red\":0},{\"id\":\"3\",\"t\":\"贴吧\",\"u\":\"http://tieba.baidu.com/\",\"icon\":\"/home_mainpage_icon_tieba.png\",\"red\":0},{\"id\":\"4\",\"t\":\"天气\",\"u\":\"http://baidu.weather.com.cn\",\"icon\":\"/home_mainpage_icon_weather.png\",\"red\":0},{\"id\":\"5\",\"t\":\"腾讯\",\"u\":\"http://www.qq.com\",\"icon\":\"/home_icon_qq.png\",\"red\":0},{\"id\":\"6\",\"t\":\"新浪\",\"u\":\"http://www.sina.com/\",\"icon\":\"/home_mainpage_icon_sina.png\",\"red\":0},{\"id\":\"7\",\"t\":\"猫扑\",\"u\":\"http://m.mop.com/\",\"icon\":\"/home_icon_mop.png\",\"red\":0},{\"id\":\"8\",\"t\":\"赶集\",\"u\":\"http://www.ganji.com/\",\"icon\":\"/home_icon_ganji.png\",\"red\":0},{\"id\":\"9\",\"t\":\"淘宝\",\"u\":\"http://www.taobao.com\",\"icon\":\"/home_mainpage_icon_taobao.png\",\"red\":0}]}"
				:data;
	}
	/**
	 * Splits pieces into rows of at most size entries, copying each entry's fields into a new
	 * NavSite so edits to a row do not touch the input objects. Null or empty input returns null
	 * rather than an empty list, so callers must check; size must be positive, since zero throws
	 * ArithmeticException once there is at least one piece.
	 */
	public static List<List<NavSite>> partitionSites(List<NavSite> pieces, int size){
		List<List<NavSite>> sites = null ;
		if( pieces != null && pieces.size() > 0 ){
			sites = new ArrayList<List<NavSite>>();
			int count = pieces.size();
			int siteNum = size ;
			// Ceiling of count/size with a minimum of one row: 12 sites in rows of 5 give 12/5+1 =
			// 3 rows, and 3 sites in rows of 5 give 1 row.
			int rows = count < siteNum ? 1 : count%siteNum==0?count/siteNum:count/siteNum+1 ;
			for( int i=0;i<rows;i++ ){
				List<NavSite> site = new ArrayList<NavSite>();
				
				// Runs min(count, size) slots per row; for 12 sites with size 5 the third row
				// covers indexes 10 to 14, and the check below keeps only 10 and 11.
				for( int j=0;j<Math.min(count, siteNum);j++ ){
					NavSite s = new NavSite() ;
					if( count > i*siteNum+j ){
						NavSite bean =  pieces.get(i*siteNum+j);
						// Null entries are skipped, so that row comes out shorter but no entry
						// moves into it from the next row.
						if( bean != null ){
							s.id = bean.id ;
							s.t = bean.t ;
							s.u = bean.u ;
							s.icon = bean.icon ;
							s.n = bean.n ;
							s.s = bean.s ;
							s.author = bean.author ;
							s.desc = bean.desc ;
							site.add(s);
						}
					}
				}
				// Every row is added even if it ended up empty because all its entries were null,
				// so the result always has exactly rows lists.
				sites.add(site);
			}
		}
		return sites ;
	}
	/**
	 * Returns the stored "nav_predictions" block or a default whose commonTools holds two rows of
	 * five tools (ids 1 to 10) plus a more link; an empty stored string also falls back.
	 */
	public static String getPredictionsJson(final Context context){
		SharedPreferences prefs = getPrefs(context);
		String data = prefs.getString("nav_predictions", null);
		return TextUtils.isEmpty(data)?
				"{\"commonTools\":{\"tools\":[[{\"id\":\"1\",\"t\":\"天气\",\"u\":\"http://weather.html5.qq.com/index?ch=012001\",\"icon\":\"/m2345api/img/logo/20150319095140.png\"},{\"id\":\"2\",\"t\":\"快递\",\"u\":\"http://m.kuaidi100.com/index_all.html\",\"icon\":\"/m2345api/img/logo/20150707140551.png\"},{\"id\":\"3\",\"t\":\"火车票\",\"u\":\"http://dynamic.m.tuniu.com/train#p=16738\",\"icon\":\"/m2345api/img/logo/20150319095149.png\"},{\"id\":\"4\",\"t\":\"查违章\",\"u\":\"http://light.weiche.me/#&index\",\"icon\":\"/m2345api/img/logo/20150319095153.png\"},{\"id\":\"5\",\"t\":\"地图\",\"u\":\"http://map.baidu.com/mobile/webapp/index/index/?itj=45&wtj=wi&ssid=48786168616f77616e673939b72b&from=&uid=&pu=sz%40224_220%2Cta%40iphone____&bd_page_type=1&showcvr=1\",\"icon\":\"/m2345api/img/logo/20150701114647.png\"}],[{\"id\":\"6\",\"t\":\"彩票\",\"u\":\"http://m.500.com/\",\"icon\":\"/m2345api/img/logo/20150520163647.png\"},{\"id\":\"7\",\"t\":\"飞机票\",\"u\":\"http://flight.qunar.com/?kwid=70342|563226296&cooperate=baidu50\",\"icon\":\"/m2345api/img/logo/20150716191151.png\"},{\"id\":\"8\",\"t\":\"算命\",\"u\":\"http://tools.2345.com/m/suanming.htm\",\"icon\":\"/m2345api/img/logo/20150319095216.png\"},{\"id\":\"9\",\"t\":\"解梦\",\"u\":\"http://tools.2345.com/m/zhgjm.htm?m\",\"icon\":\"/m2345api/img/logo/20150616163226.png\"},{\"id\":\"10\",\"t\":\"菜谱\",\"u\":\"http://m.xiangha.com//\",\"icon\":\"/m2345api/img/logo/20150805131137.png\"}]],\"more\":\"http://life.html5.qq.com/\"}}"
				:data;
	}
	/**
	 * 获取导航站信息
	 * */
	public static String getWebsitesJson(final Context context){
		// Reads "nav_websites"; the default holds three named groups (cname), each with five rows
		// of five sites, and ids restart within each group, so an id alone does not identify a
		// site across groups.
		SharedPreferences prefs = getPrefs(context);
		String data = prefs.getString("nav_websites", null);
		return TextUtils.isEmpty(data)?
				"{\"sites\":{\"group\":[{\"cname\":\"资讯阅读\",\"site\":[[{\"id\":\"1\",\"t\":\"新闻\",\"u\":\"http://3g.sina.com.cn\"},{\"id\":\"2\",\"t\":\"网易\",\"u\":\"http://3g.163.com\"},{\"id\":\"3\",\"t\":\"搜狐\",\"u\":\"http://m.sohu.com\"},{\"id\":\"4\",\"t\":\"凤凰\",\"u\":\"http://i.ifeng.com/news/newsi?&amp;vt=2\"},{\"id\":\"5\",\"t\":\"新华\",\"u\":\"http://m.news.cn/html/\"}],[{\"id\":\"6\",\"t\":\"小说\",\"u\":\"http://m.hongxiu.com/\"},{\"id\":\"7\",\"t\":\"红袖\",\"u\":\"http://m.hongxiu.com/\"},{\"id\":\"8\",\"t\":\"大全\",\"u\":\"http://book.2345.com/m/\"},{\"id\":\"9\",\"t\":\"潇湘\",\"u\":\"http://m.xxsy.net/\"},{\"id\":\"10\",\"t\":\"起点\",\"u\":\"http://m.qidian.com/\"}],[{\"id\":\"11\",\"t\":\"军事\",\"u\":\"http://i.ifeng.com/mil/mili?vt=4\"},{\"id\":\"12\",\"t\":\"凤凰\",\"u\":\"http://i.ifeng.com/mil/mili?vt=4\"},{\"id\":\"13\",\"t\":\"复兴\",\"u\":\"http://m.fxingw.com/?2345wz\"},{\"id\":\"14\",\"t\":\"新军事\",\"u\":\"http://m.xinjunshi.com/?2345\"},{\"id\":\"15\",\"t\":\"环球\",\"u\":\"http://wap.huanqiu.com/pd.html?id=23\"}],[{\"id\":\"16\",\"t\":\"汽车\",\"u\":\"http://m.autohome.com.cn/\"},{\"id\":\"17\",\"t\":\"易车\",\"u\":\"http://m.yiche.com/\"},{\"id\":\"18\",\"t\":\"二手车\",\"u\":\"http://m.58.com/sh/ershouche/?-15=15&utm_source=market&spm=b-31580022738699-me-f-814.2345llqwzqc\"},{\"id\":\"19\",\"t\":\"车之家\",\"u\":\"http://m.autohome.com.cn/\"},{\"id\":\"20\",\"t\":\"爱卡\",\"u\":\"http://a.xcar.com.cn/?zoneclick=101488\"}],[{\"id\":\"26\",\"t\":\"体育\",\"u\":\"http://sports.sina.cn/\"},{\"id\":\"27\",\"t\":\"新浪\",\"u\":\"http://sports.sina.cn/?vt=4&pos=108\"},{\"id\":\"28\",\"t\":\"搜狐\",\"u\":\"http://wap.sohu.com/sports/\"},{\"id\":\"29\",\"t\":\"NBA\",\"u\":\"http://china.nba.com/\"},{\"id\":\"30\",\"t\":\"虎扑\",\"u\":\"http://m.hoopchina.com/\"}]]},{\"cname\":\"生活购物\",\"site\":[[{\"id\":\"1\",\"t\":\"购物\",\"u\":\"http://www.jd.com\"},{\"id\":\"2\",\"t\":\"爱淘宝\",\"u\":\"http://ai.m.taobao.com/?pid=mm_32204973_6488643_31208542\"},{\"id\":\"3\",\"t\":\"蘑菇街\",\"u\":\"http://m.mogujie.com/x6/book/clothing?f=wap2345m\"},{\"id\":\"4\",\"t\":\"苏宁\",\"u\":\"http://m.suning.com/\"},{\"id\":\"5\",\"t\":\"美白\",\"u\":\"http://3g.chinaskin.cn/goods/index/goods_id/269?campaign=channel73_T150804\"}],[{\"id\":\"6\",\"t\":\"团购\",\"u\":\"http://m.nuomi.com/\"},{\"id\":\"7\",\"t\":\"点评团\",\"u\":\"http://m.dianping.com/tuan?utm_source=2345m_mz&amp;utm_medium=2345&amp;utm_term=m&amp;utm_content=mmz&amp;utm_campaign=cpt\"},{\"id\":\"8\",\"t\":\"美团\",\"u\":\"http://i.meituan.com/?utm_source=waputm_2345mz&utm_medium=wap\"},{\"id\":\"9\",\"t\":\"糯米团\",\"u\":\"http://m.nuomi.com/\"},{\"id\":\"10\",\"t\":\"聚划算\",\"u\":\"http://ai.m.taobao.com/bu.html?id=2&amp;amp;pid=mm_32204973_6488643_22528462\"}],[{\"id\":\"11\",\"t\":\"彩票\",\"u\":\"http://wap.zhcw.com/\"},{\"id\":\"12\",\"t\":\"双色球\",\"u\":\"http://gsgs8.com/in/2345\"},{\"id\":\"13\",\"t\":\"中彩网\",\"u\":\"http://wap.zhcw.com/\"},{\"id\":\"14\",\"t\":\"福彩\",\"u\":\"http://c8.cn/index.php?id=9&lid=136\"},{\"id\":\"15\",\"t\":\"500\",\"u\":\"http://3g.500.com/\"}],[{\"id\":\"16\",\"t\":\"生活\",\"u\":\"http://jump.luna.58.com/s?spm=b-31580022738699-me-f-814&ch=2345llqwzsh\"},{\"id\":\"17\",\"t\":\"58同城\",\"u\":\"http://jump.luna.58.com/s?spm=b-31580022738699-me-f-814&ch=2345llqwzsh\"},{\"id\":\"18\",\"t\":\"齐家网\",\"u\":\"http://g.jia.com/dzDnbGXk/\"},{\"id\":\"19\",\"t\":\"赶集\",\"u\":\"http://3g.ganji.com/?ca_name=2345_shouye1&ca_s=tg_2345&ca_n=sy003&ca_i=ad\"},{\"id\":\"20\",\"t\":\"百姓网\",\"u\":\"http://www.baixing.com/?bannerId=1565&profile=2345m&return=%2fm%2f\"}],[{\"id\":\"21\",\"t\":\"旅游\",\"u\":\"http://touch.qunar.com/\"},{\"id\":\"22\",\"t\":\"携程\",\"u\":\"http://m.ctrip.com/html5/?allianceid=9087&sid=543247&ouid=m&sourceid=4682&sepopup=4\"},{\"id\":\"23\",\"t\":\"途牛\",\"u\":\"http://m.tuniu.com/\"},{\"id\":\"24\",\"t\":\"同程\",\"u\":\"http://m.ly.com/?refid=30683726\"},{\"id\":\"25\",\"t\":\"驴妈妈\",\"u\":\"http://m.lvmama.com/\"}]]},{\"cname\":\"娱乐影音\",\"site\":[[{\"id\":\"1\",\"t\":\"视频\",\"u\":\"http://m.iqiyi.com/\"},{\"id\":\"2\",\"t\":\"爱奇艺\",\"u\":\"http://m.iqiyi.com/\"},{\"id\":\"3\",\"t\":\"优酷\",\"u\":\"http://www.youku.com/\"},{\"id\":\"4\",\"t\":\"土豆\",\"u\":\"http://m.tudou.com/\"},{\"id\":\"5\",\"t\":\"电影\",\"u\":\"http://dianying.2345.com//m/?from=2345kuzhan\"}],[{\"id\":\"6\",\"t\":\"笑话\",\"u\":\"http://m.qiushibaike.com\"},{\"id\":\"7\",\"t\":\"糗事\",\"u\":\"http://m.qiushibaike.com\"},{\"id\":\"8\",\"t\":\"巨有趣\",\"u\":\"http://www.juyouqu.com/\"},{\"id\":\"9\",\"t\":\"每日乐\",\"u\":\"http://day.2345.com/m/\"},{\"id\":\"10\",\"t\":\"不得姐\",\"u\":\"http://www.budejie.com/m/\"}],[{\"id\":\"11\",\"t\":\"音乐\",\"u\":\"http://music.baidu.com/?guide=1\"},{\"id\":\"12\",\"t\":\"酷狗\",\"u\":\"http://m.kugou.com/\"},{\"id\":\"13\",\"t\":\"Q音乐\",\"u\":\"http://y.3g.qq.com/\"},{\"id\":\"14\",\"t\":\"百度\",\"u\":\"http://music.baidu.com/?guide=1\"},{\"id\":\"15\",\"t\":\"酷我\",\"u\":\"http://m.kuwo.cn/\"}],[{\"id\":\"21\",\"t\":\"社交\",\"u\":\"http://wapp.baidu.com\"},{\"id\":\"22\",\"t\":\"空间\",\"u\":\"http://z.qq.com/\"},{\"id\":\"23\",\"t\":\"天涯\",\"u\":\"http://wap.tianya.cn/ally?f=3742\"},{\"id\":\"24\",\"t\":\"贴吧\",\"u\":\"http://wapp.baidu.com\"},{\"id\":\"25\",\"t\":\"有缘\",\"u\":\"http://3993.yoyuan.com.cn/?from=3993\"}],[{\"id\":\"26\",\"t\":\"美女\",\"u\":\"http://zm.2345.com/\"},{\"id\":\"27\",\"t\":\"清纯\",\"u\":\"http://huaban.com/boards/19329128/?md=newbn&beauty\"},{\"id\":\"28\",\"t\":\"热辣\",\"u\":\"http://huaban.com/favorite/beauty/\"},{\"id\":\"29\",\"t\":\"美腿\",\"u\":\"http://zm.2345.com/hot/index.html\"},{\"id\":\"30\",\"t\":\"萌妹\",\"u\":\"http://zm.2345.com/lolita/index.html\"}]]}]}}"
				:data ;
	}
	/**
	 * Merges the three blocks into one NavBean that is never null; a section whose block lacks it
	 * or fails to parse is left as a freshly constructed NavBean has it.
	 */
	public static NavBean loadNavBean( final Context context ){
		NavBean bean = new NavBean();
		// Each block goes through parseBlock, so a malformed one stays unset and the later blocks
		// are still read.
		try {
			// recommendPic
			NavBean recommendBean =  parseBlock(getRecommendPicJson( context ));
			// Only the section named after this block is kept; a recommendPic block that also
			// contained sites or commonTools would not set them here.
			if( recommendBean != null && recommendBean.recommendPic != null ){
				bean.recommendPic = recommendBean.recommendPic ;
			}
			// commonTools	{{tools,more}, 
			NavBean toolsBean = parseBlock(getPredictionsJson( context ));
			if( toolsBean != null && toolsBean.commonTools != null ){
				bean.commonTools = toolsBean.commonTools ;
			}
			NavBean sitesBean = parseBlock(getWebsitesJson( context ));
			if( sitesBean != null && sitesBean.sites != null ){
				bean.sites = sitesBean.sites ;
			}
		} catch (Exception e) {
			// Reached only for exceptions outside parseBlock, for example a null context before
			// the preferences are cached; the later blocks are then skipped and the partly filled
			// bean is still returned.
			e.printStackTrace();
		}
		
		return bean ;
	}
	/**
	 * Null for a block that does not parse; the error is only logged.
	 */
	private static NavBean parseBlock(final String json){
		try {
			// Parses the whole text as a NavBean, so a block needs its section under the matching
			// top-level key (recommendPic, commonTools or sites) to be picked up by loadNavBean.
			return JSON.parseObject(json, NavBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private static SharedPreferences getPrefs(final Context context){
		// Lazy lookup on first use; the same preferences name serves every block, so all three
		// keys live in one preferences file.
		if (prefs == null) {
			prefs = context.getSharedPreferences("navsite",
					Context.MODE_PRIVATE);
		}
		return prefs ;
	}
}
