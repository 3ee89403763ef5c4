/*
 * Holds the preference key names and server request addresses the app uses, as compile-time String
 * constants. Fields of an interface are implicitly public static final, so callers read them as
 * MyConstants.X or inherit them by implementing the interface. Because such constants are inlined
 * into the classes that use them, changing a value takes effect only after those classes are
 * recompiled. JsonUtil reads cached JSON under three of these names: INDUSTRYLISTDEP,
 * INDUSTRYLISTAll and INDUSTRYLIST.
 */
package com.brireto.tong.utils;

/**
 * @注释 MyConstants.java
 * @功能 作用：接口地址及缓存键常量
 */
public interface MyConstants {

	//SharedPreferences key
	public static final String CONFIGFILE = "cachevalue";
	/**
	 * These user entries are key names, not data; two keys with the same text would address the
	 * same stored entry, so every key here must stay distinct.
	 */
	public static final String USER = "user";
	public static final String USERPW = "userpw";
	public static final String USERINFO = "userinfo";
	public static final String FAVLIST = "favlist";			//收藏内容
	public static final String NOTICE = "notice";			//公告信息   是否有公告  以及公告id
	public static final String INIINDUSTRY = "initindustry";	//初次启动App 行业内容get
	public static final String USERKEYWORD = "userkeyword";	//用户关键字
	public static final String ISSETUP = "issetup";			//用户是否第一次打开，是否显示欢迎页
	public static final String ANYSTART = "anystart";		//专家启动
	public static final String TOPICSTART = "topicstart";	//主题启动
	public static final String SYSMSG = "sysmsg";			//未读消息
	public static final String READNEWSIDS = "readnewsids"; //资讯已读id set属性
	/**
	 * JsonUtil.getIndustryAll parses the value stored under this key as a map from a name to a
	 * list of strings, so whatever writes it must store JSON of that shape.
	 */
	public static final String INDUSTRYLISTAll = "industrylistall"; //所有行业所含主题
	/**
	 * JsonUtil.getSelectedIndustry parses the value stored under this key as a JSON array of
	 * strings.
	 */
	public static final String INDUSTRYLISTDEP = "industrylistdep"; //已选行业
	
	
	//服务器地址
	public static final String SERVERURL="http://webapi.example/";			//服务器地址
	
	//通用请求参数
	public static final String SOURCE="小米商店";					//所有请求的通用的 source 参数
	/**
	 * This value is a platform tag followed by the same channel text that SOURCE and SECTION hold,
	 * so changing the channel means editing all three constants together.
	 */
	public static final String FROM="android用户_小米商店";				//所有请求的通用的 from 参数									
	public static final String SECTION="小米商店";				//一级渠道 第三方的渠道，与source一致
	
	//广告
	public static final String BOTTOMEAD="http://webapi.example/advertisement/bottom/get";
	/**
	 * The advertisement addresses come in pairs: one get address to fetch the bottom or home
	 * advert and one click address to report a tap on it.
	 */
	public static final String HOMEAD="https://webapi.example/advertisement/home/get";
	public static final String BOTTOMEADCLICK="https://webapi.example/advertisement/bottom/click";
	public static final String HOMEADCLICK="https://webapi.example/advertisement/home/click";
	
	//YGWeb接口
	//获取所有文章数量
	public static final String ALLINFOCOUNT = "http://webapi.example/allinfo/count";
	

	//user
	public static final String USERDEFAULT="http://webapi.example/user/default";
	public static final String USERUPLOADIMAGE="http://webapi.example/user/uploadimage";                 //修改用户图像
	public static final String USERGETUSERINFO="http://webapi.example/user/getuserinfo";
	public static final String USERREGISTER="http://webapi.example/user/register";                       //注册
	public static final String USERCHECKISREGIST="http://webapi.example/user/checkphoneexist";
	public static final String USERGETPASSWORD="http://webapi.example/user/getpassword";
	public static final String USERFEEDBACK="http://webapi.example/user/feedbeck";                       //用户反馈
	public static final String USERCHANGEUSERINFO="http://webapi.example/user/changeuserinfo";           //修改用户信息
	public static final String USERINDUSTRYSUBSCRIBE="https://webapi.example/user/industry/subscribe";     //新订阅受用户行业名称
	public static final String USERINDUSTRYREMOVE="https://webapi.example/user/industry/remove";           //删除受用户行业名称
	public static final String USERINDUSTRYSELECTED="http://webapi.example/user/industry/list";           //订阅的行业主题
	public static final String USERSUBSCRIBE="http://webapi.example/user/subscribe"; 					//订阅的关键字
	public static final String USERPHONEVERIFYCODE="http://webapi.example/user/getphoneverifycode";      //获取验证码
	public static final String USERCHECKVERIFYCODE="http://webapi.example/user/checkverifycode";         //提交验证码
	public static final String AUTOLOGIN="http://webapi.example/user/weixin/adduser";	                //自动登录
	/**
	 * The install, start and stop addresses are the usage counters named in their comments, one
	 * call per event.
	 */
	public static final String USERAPPINSTALL="http://webapi.example/user/app/install";                  //app采用数
	public static final String USERAPPSTART="http://webapi.example/user/app/start";                      //app启动数
	public static final String USERAPPSTOP="https://webapi.example/user/app/stop";                        //app关闭数
	public static final String USERAPPVERSION="http://webapi.example/user/app/version";					//客户端版本
	public static final String ADDCLASS = "http://webapi.example/user/addclass";							//添加分类
	public static final String ADDKEYWORD ="http://webapi.example/user/addkeyword";						//添加关键字
	/**
	 * Unlike its neighbours, this value is a package-style name rather than a request address, so
	 * it must not be joined to a path.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";											//友盟
	public static final String SHARE = "http://www.example/share";										//分享地址
	public static final String USERDELETEKEYWORD = "http://webapi.example/user/deletekeyword";			//删除关键字
	public static final String USERGETCATEGORYKEYWORD="http://webapi.example/user/getcategorykeyword";    //按大类获取用户定制的关键字
	/**
	 * This holds the same address as USERGETCATEGORYKEYWORD, so either name reaches the same
	 * endpoint.
	 */
	public static final String ClASSKEYWORD ="http://webapi.example/user/getcategorykeyword";			//获取用户分类关键字
	
	//login
	public static final String LOGIN="http://webapi.example/user/login";
	
	//请求专家信息
	public static final String RECOMANDCOMPANY="http://webapi.example/industry/company/recommend";
	
	//新闻	
	public static final String NEWSFULL="http://webapi.example/news/fulltext/search?accesstoken=";					//全文搜索
	/**
	 * NEWSFULL above ends in "accesstoken=", so a token is appended straight onto it, while this
	 * search address carries no query string and takes its parameters with "?".
	 */
	public static final String NEWSSEARCH="http://webapi.example/news/search";
														  					
	//微信														 				
	public static final String WEIXINSEARCH="http://webapi.example/weixin/article/search";       					
																	  		
	//微博														  	
	public static final String WEIBOSEARCH="http://webapi.example/weibo/search";
																  	
	//博客														  	
	public static final String BLOGSEARCH="http://webapi.example/blog/search";
															  	
	//行业														  	
	public static final String INDUSTRYINFO="http://webapi.example/industry/search?accesstoken=YOUR_ACCESS_TOKEN";	//行业资讯
	/**
	 * Every industry address already includes an accesstoken query parameter, so further
	 * parameters must be joined with "&", not "?".
	 */
	public static final String INDUSTRYRECOMMEND="http://webapi.example/industry/recommend/list?accesstoken=YOUR_ACCESS_TOKEN";		//推荐资讯
	public static final String INDUSTRYTOPIC="https://webapi.example/industry/topic/list?accesstoken=YOUR_ACCESS_TOKEN";				//行业主题
	public static final String INDUSTRYDETAIL="http://webapi.example/industry/topic/detail?accesstoken=YOUR_ACCESS_TOKEN";			//行业主题详情
	public static final String INDUSTRYFULL="http://webapi.example/industry/fulltext/search?accesstoken=YOUR_ACCESS_TOKEN";  		//所有关键字订阅资讯
	/**
	 * Besides being a request address, JsonUtil.getIndustryFS uses this exact string as the
	 * preference key for the cached industry map, so editing it also changes which stored entry is
	 * read.
	 */
	public static final String INDUSTRYLIST="https://webapi.example/industry/list?accesstoken=YOUR_ACCESS_TOKEN";						//资讯行业
														  
	//视频														  
	public static final String VIDEOSEARCH="http://webapi.example/video/search";		
	
	//论坛
	public static final String BBSSEARCH="http://webapi.example/bbs/search";
	
	//问文网
	public static final String WENWENSEARCH="http://webapi.example/wenwen/search";
	
	//行业收藏
	public static final String INDUSTRYFAVADD="https://webapi.example/industry/favorite/add";   //资讯收藏
	/**
	 * Together with add and detail, this forms the favorites trio: add saves an item, list fetches
	 * the saved items and detail fetches one.
	 */
	public static final String INDUSTRYFAVLIST="http://webapi.example/industry/favorite/list";//取收藏列表
	public static final String INDUSTRYFAVDETAIL="http://webapi.example/industry/favorite/detail";
	
	//报纸
	public static final String PAPERSEARCH="http://webapi.example/paper/search";
	
}
