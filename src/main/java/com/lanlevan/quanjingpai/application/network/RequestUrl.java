/*
 * Holds the app's request endpoints as compile-time String constants, most of them built by
 * appending a path to URL, which derives from CURSERVER, so changing CURSERVER moves those
 * endpoints together. Because every field is a constant expression, callers receive the values
 * inlined when they are compiled and must be recompiled after a change.
 */
package com.lanlevan.quanjingpai.application.network;

/**
 * 
 * @describe 请求地址的封装
 */
public interface RequestUrl {

    String MD5KEY  = "MD5_KEY_PLACEHOLDER";
    String SERVER = "https://www.panorama.example";
    String SERVERTEST = "https://newtest.panorama.example";
    /**
     * Selects the host for URL and setNickname; UPDATEURL and OTHERLOGIN are built from SERVER
     * directly and do not follow this switch.
     */
    String CURSERVER = SERVER;
    String URL = CURSERVER +"/api/mobile/";


    String UPDATEURL = SERVER + "/versions_android.xml";//检查更新地址
    
	String HOMEDATA = URL + "get_app_discover_data";//获取应用首页数据

	String FOREXAMPLE = URL + "***/***";//拼接URL示例

	String USERPIC = URL + "get_user_pictures";//获取用户照片

    String DELETEUSERPIC = URL +"delete_pictures";//删除全景图

    String UPLOADPIC = URL +"upload";//上传全景图

    String FEEDBACK = URL+"feedback";//意见反馈

	String OTHERLOGIN = SERVER + "/login/mobile_login_callback";
	
	/**
	 * Ends in '?', so callers append query parameters straight after it; REQUESTPICINFOURL follows
	 * the same rule.
	 */
	String PERSONALINFO = URL + "set_current_user_infos?";//设置用户信息

	String LOGINSINA = "https://api.weibo.com/2/users/show.json";

	String LOGIN = URL+"ajax_login";//登录

	String REQUESTPICINFOURL = URL + "get_picture_info?";//图片详情

	String SETUPHEADPIC = URL + "set_headphoto";;//设置用户头像

	String JUBAO = URL + "report";;//举报

	String DELETE_THREEPIC = URL + "delete_picture_3d";;//删除3d图片

	String USER3DPIC = URL + "get_user_3d";;//获取用户下的3d图片

	String MIDIFY_THREE_TITLE = URL + "rename_picture_3d";;//修改3d图片名称

	String MIDIFY_PANO_TITLE = URL + "rename_picture";;//修改全景图图片名称

	String COPYWRITING_URL = URL + "get_copywriting";

	String App_ShareUrl = "http://app.panorama.example/?from=singlemessage&isappinstalled=1";

	String SEND_LOGINSUCESS_URL = URL + "set_down_and_login_sign";

	String SEND_SHARESUCCESS_URL = URL + "set_share";

	String IP_THETA = "192.168.1.1";//theta
	String URL_SINA_FRIENDSHIPS = "https://api.weibo.com/2/friendships/groups.json";//新浪微博获取列表接口
	String URL_QQ_FRIENDSHIPS = "openapi.tencentyun.com/v3/user/get_multi_info";//qq获取列表接口
	String URL_WEIBO_FOLLOWERS_IDS = "https://api.weibo.com/2/friendships/followers/ids.json";//获取关注uid列表接口

	String TESTDOWNURL = URL + "get_app_url";
	String search = URL + "search";
	/**
	 * Resolves to the same endpoint as getUserDetail, just as USERPIC and getPictures share one.
	 */
	String GETUSERINFO = URL + "app_get_user_info";
	String getUserDetail = URL + "app_get_user_info";//获取用户详情
	String GetFans = URL + "get_fans";
	String GetFollow = URL + "get_follow";
	String GetHotUser = URL + "get_hot_users";
	String setFollow = URL+ "set_follow";//关注/取消关注
	/**
	 * Uses its own path prefix on CURSERVER instead of URL.
	 */
	String setNickname = CURSERVER + "/newapi/mobile2/set_nickname";//更改昵称
	String getnearbypictures = URL + "get_nearby_pictures";//获取附近的全景
	String getPictures = URL + "get_user_pictures";//获取用户发布的全景


}
