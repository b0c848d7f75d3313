/*
 * Builds and sends the account requests: password change, login, third-party login with a signed
 * field set, SMS code request and check, mobile registration, password reset, profile update and
 * feedback. Each public method that sends a request fills a NetParam with an action name and form
 * columns, then passes it to the inherited execute as POST with a default PathInitialization. The
 * reply reaches the given listener, typed as Void or as DataUserInfo. DataUserInfo holds the user
 * profile fields returned by the login, registration and profile calls.
 */
package com.lanlevan.quanjingpai.application.network;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.module.libs.MD5Util;

import java.io.File;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description: 关于账户接口的网络请求（注册、登录等）
 */
public class NetIdentity extends NetBase {
	// 请求参数列名
	private static final String COLUMN_PWD = "password";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_NUMBER = "mobile";
	private static final String COLUMN_OLD_PWD = "oldpassword";
	/**
	 * Same wire name as COLUMN_PWD, so modifyPwd sends the new password under "password" next to
	 * "oldpassword".
	 */
	private static final String COLUMN_NEW_PWD = "password";
	private static final String COLUMN_CODE = "code";

	// ACTION
	private static final String ACTION_GETSMS = "find_password";
	private static final String ACTION_LOGIN = "login";
	private static final String ACTION_IDENTIFY_SMS = "get_register_mobile_code";
	private static final String ACTION_IDENTIFY_CHECK_SMS = "check_register_mobile_code";
	private static final String ACTION_REGISTER_BY_NUMBER = "mobile_register";
	private static final String ACTION_SET_PASSWORD = "set_password";
	private static final String ACTION_THIRD_PARTY_LOGIN = "thirdpart_callback";
	private static final String RESET_PASSWORD = "find_reset_password";

	/** 修改密码(原来密码,新密码) */
	public static void modifyPwd(String oldPwd, String newPwd, JsonToDataListener<Void> listener) {
		// The old password goes out as "oldpassword" and the new one as "password"; neither is
		// checked or hashed here before sending.
		NetParam param = new NetParam() //
				.action(ACTION_SET_PASSWORD) //
				.column(COLUMN_OLD_PWD, oldPwd) //
				.column(COLUMN_NEW_PWD, newPwd) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 登录 (用户名,密码)*/
	public static void login(String username, String pwd, JsonToDataListener<DataUserInfo> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_LOGIN) //
				.column(COLUMN_USERNAME, username) //
				.column(COLUMN_PWD, pwd) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/**
	 * Silences the lint warning for the locale-free toLowerCase applied to the sign below.
	 */
	@SuppressLint("DefaultLocale")
	public static void thirdPartyLogin(String type, String openId, String unionId, String headphoto,
									   String nickname, int sex, String personalInfo, JsonToDataListener<DataUserInfo> listener)
			throws NoSuchAlgorithmException {
		// TreeMap keeps its keys in ascending string order, which fixes the order of the pairs in
		// the signed string whatever the insertion order below. With every key present, the order
		// is appversion, headphoto, identifier, mobiledevice, mobilesystem, nickname, openid,
		// personalinfo, sex, type, unionid.
		Map<String, String> map = new TreeMap<>();

		map.put("headphoto", headphoto);
		map.put("personalinfo", personalInfo);
		// identifier, mobiledevice, appversion and mobilesystem go only into the signed string;
		// this method never adds them as request columns.
		map.put("identifier", App.getAppIdentifier());
		map.put("mobiledevice", App.getMobileDevice());
		map.put("openid", openId);
		map.put("sex", String.valueOf(sex));
		map.put("nickname", nickname);
		map.put("appversion", App.getAppVersion());
		map.put("type", type);
		// unionid is signed only when non-empty, matching the column added under the same
		// condition below, so a null or empty unionId is left out of both.
		if (!TextUtils.isEmpty(unionId)) map.put("unionid", unionId);
		map.put("mobilesystem", App.getMobileSyetem());

		// 按键名排序拼接参数并附加签名盐，生成 sign
		StringBuffer sb = new StringBuffer();
		// Each pair becomes key=value&, and a null value is joined as the text "null". Example:
		// with sex 1, type qq and no unionId, the string ends "...sex=1&type=qq&" before the salt.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "&");
		}
		// A fixed salt follows the trailing "&". It is part of the hashed text but is never sent
		// as a column.
		sb.append("SIGN_SALT_PLACEHOLDER");

		NetParam param = new NetParam() //
				.action(ACTION_THIRD_PARTY_LOGIN) //
				.column("type", type) //
				.column("openid", openId) //
				.column("headphoto", headphoto) //
				.column("nickname", nickname) //
				.column("sex", sex) //
				.column("personalinfo", personalInfo) //
		;
		if (!TextUtils.isEmpty(unionId)) param.column("unionid", unionId);
		// The sign is the lowercase MD5 of the salted string. The NoSuchAlgorithmException in the
		// throws clause can only come from this hashing step and is passed on to the caller.
		param.column("sign", MD5Util.getMD5(sb.toString()).toLowerCase());
		execute(Method.POST, param, listener, new PathInitialization());
	}

	public static void getUserInfo() {
	}

	/** 获取验证码（手机号）*/
	public static void sendIdentifySms(String number, JsonToDataListener<Void> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_IDENTIFY_SMS) //
				.column(COLUMN_NUMBER, number) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 验证验证码是否正确（手机号 , 验证码） */
	public static void check_sendIdentifySms(String number, String code, JsonToDataListener<Void> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_IDENTIFY_CHECK_SMS) //
				.column(COLUMN_NUMBER, number) //
				.column(COLUMN_CODE, code) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 手机号注册 （手机号 , 验证码 , 密码） */
	public static void registerByNumber(String number, String code, String password, JsonToDataListener<DataUserInfo> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_REGISTER_BY_NUMBER) //
				.column(COLUMN_NUMBER, number) //
				.column(COLUMN_CODE, code) //
				.column(COLUMN_PWD, password) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 忘记密码之获取验证码（手机号/邮箱） */
	public static void getIdentifySms(String username, JsonToDataListener<DataUserInfo> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_GETSMS) //
				.column(COLUMN_USERNAME, username) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 忘记密码之重置密码（手机号/邮箱 , 密码 , 验证码） */
	public static void resetPassword(String username, String password, String code, JsonToDataListener<DataUserInfo> listener) {
		NetParam param = new NetParam() //
				.action(RESET_PASSWORD) //
				.column(COLUMN_USERNAME, username) //
				.column(COLUMN_PWD, password) //
				.column(COLUMN_CODE, code) //
		;
		execute(Method.POST, param, listener, new PathInitialization());
	}

	/** 设置用户个人信息（昵称 , 性别 , 居住地 , 域名 , 头像）*/
	public static void setUseInfo(String nickname, int sex, String address, String domainname, File headphoto,
								  JsonToDataListener<DataUserInfo> listener) {

		NetParam param = new NetParam().action("set_user_info");

		// 上传的所有参数都判空 ， 为空表示不修改
		if (nickname != null) param.column("nickname", nickname);
		// Fields are optional. sex is sent only when above 0, so 0 or a negative value leaves it
		// unchanged. Null strings and a null file are likewise omitted, while an empty string is
		// still sent.
		if (sex > 0) param.column("sex", sex);
		if (address != null) param.column("address", address);
		if (domainname != null) param.column("domainname", domainname);
		// Here headphoto is a File sent with the form, unlike thirdPartyLogin, where it is a
		// String.
		if (headphoto != null) param.column("headphoto", headphoto);

		execute(Method.POST, param, listener, new PathInitialization());
	}

	/**
	 * 意见反馈
	 *
	 * @param content content 反馈内容
	 **/
	public static void setFeedBackData(String content, String contact, JsonToDataListener<Void> listener) {
		String appName = App.getAppName();
		String appVersion = App.getAppVersion();
		// osversion is the Android release string and device is the Build model name, while osname
		// is always the literal "Android".
		String osVersion = android.os.Build.VERSION.RELEASE;
		String osName = "Android";
		String MobileDevice = App.getMobileDevice();
		String MobileSystem = App.getMobileSyetem();

		String device = android.os.Build.MODEL;

		NetParam param = new NetParam() //
				.action("set_feedback") //
				.column("content", content) //
				.column("device", device) //
				.column("osname", osName) //
				.column("mobiledevice", MobileDevice) //
				.column("mobilesystem", MobileSystem) //
				.column("osversion", osVersion) //
				.column("appversion", appVersion) //
				.column("contact", contact) //
				.column("appname", appName) //
		;
		execute(Method.POST, param, listener, new PathInitialization());

	}

	/**
	 * 用户信息实体Bean
	 */
	public static class DataUserInfo implements Serializable {
		/**
		 * A fixed serialVersionUID keeps previously serialized instances readable for as long as
		 * this value is not changed.
		 */
		private static final long serialVersionUID = -4894431221190684363L;
		public String nickname;
		public String domainname;
		public String headphoto;
		public String personalinfo;
		public int sex;
		public String address;
		public String mobile;
		public boolean ismobilevalid;
		public boolean is_follow;
		public String usercode;
		public boolean is_weixin_user;
		public boolean is_qq_user;
		public boolean is_weibo_user;

		public String getNickname() {
			return nickname;
		}

		public String getDomainname() {
			return domainname;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public String getPersonalinfo() {
			return personalinfo;
		}

		public int getSex() {
			return sex;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}

		public boolean isIsMobileValid() {
			return ismobilevalid;
		}

		public boolean isIs_follow() {
			return is_follow;
		}

		public String getUsercode() {
			return usercode;
		}

		public boolean isIs_weixin_user() {
			return is_weixin_user;
		}

		public boolean isIs_qq_user() {
			return is_qq_user;
		}

		public boolean isIs_weibo_user() {
			return is_weibo_user;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setDomainname(String domainname) {
			this.domainname = domainname;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public void setPersonalinfo(String personalinfo) {
			this.personalinfo = personalinfo;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		/**
		 * The setter name has underscores, but it writes the field ismobilevalid, which
		 * isIsMobileValid reads.
		 */
		public void setIs_mobile_valid(boolean is_mobile_valid) {
			this.ismobilevalid = is_mobile_valid;
		}

		public void setIs_follow(boolean is_follow) {
			this.is_follow = is_follow;
		}

		public void setIs_weixin_user(boolean is_weixin_user) {
			this.is_weixin_user = is_weixin_user;
		}

		public void setIs_qq_user(boolean is_qq_user) {
			this.is_qq_user = is_qq_user;
		}

		public void setIs_weibo_user(boolean is_weibo_user) {
			this.is_weibo_user = is_weibo_user;
		}

		public void setUsercode(String usercode) {
			this.usercode = usercode;
		}

	}

}
