/*
 * Keeps the logged-in user's code and profile in a private SharedPreferences file and wraps the
 * account-related server calls. The session helpers use two keys, userCode and userInfo.
 * saveUserInfo writes both, and isLogin needs both to be present. Each request method builds a
 * NetParam with one action plus its columns and passes it to the inherited execute, which reports
 * the parsed result to the listener. None of the request methods touch the stored session, so
 * keeping a returned profile needs a separate saveUserInfo call.
 */
package com.lanlevan.module.net.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanlevan.module.DtModule;
import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.GsonUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.player.PlayerData;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetIdentity extends NetBase {

    /**
     * Request keys. COLUMN_PWD and COLUMN_NEW_PWD hold the same string, so modifyPwd sends the new
     * password under the password key.
     */
    private static final String COLUMN_CODE       = "code";
    private static final String COLUMN_NUMBER     = "mobile";
    private static final String COLUMN_DOMAINNAME = "domainname";          // 个人域名
    private static final String COLUMN_PWD        = "password";
    private static final String COLUMN_OLD_PWD    = "oldpassword";
    private static final String COLUMN_NEW_PWD    = "password";
    private static final String COLUMN_LASTID     = "lastid";
    private static final String COLUMN_PAGESIZE   = "pagesize";
    private static final String COLUMN_USERNAME   = "username";
    /**
     * Page size that requestUserDataList substitutes when the caller passes zero or a negative
     * size.
     */
    private static final int    DEFAULT_PAGE_SIZE = 20;

    /**
     * Every session read and write goes through this private preferences file, which is looked up
     * from the module context on each call.
     */
    private static SharedPreferences getPreferences() {
        return DtModule.getContext().getSharedPreferences("UserCode", Context.MODE_PRIVATE);
    }

    public static String getUserCode() {
        // Returns an empty string rather than null when no code is stored, so callers test for
        // emptiness.
        return getPreferences().getString("userCode", "");
    }

    public static void clearUserInfo() {
        // Clears the code first. saveUserInfo(null) then writes an empty code again and replaces
        // the stored profile text.
        saveUserCode("");
        saveUserInfo(null);
    }

    public static void saveUserInfo(MineDetailInfo info) {
        String jsonString = GsonUtil.getJsonString(info);
        // A null profile stores an empty code, and that alone makes isLogin return false.
        saveUserCode(info == null ? "" : info.getUsercode());
        // commit writes synchronously on the calling thread, so the profile is persisted by the
        // time this method returns.
        getPreferences().edit().putString("userInfo", jsonString).commit();
    }

    public static MineDetailInfo getUserInfo() {
        String jsonString = getPreferences().getString("userInfo", "");

        // A missing or empty entry yields null without parsing. Otherwise the stored JSON is
        // rebuilt into a MineDetailInfo.
        return TextUtils.isEmpty(jsonString) ? null : GsonUtil.createFromJsonString(jsonString, MineDetailInfo.class);
    }

    public static boolean isLogin() {
        // Both checks matter: a profile without a code, or a code without a profile, counts as
        // logged out.
        return getUserInfo() != null && !TextUtils.isEmpty(getUserCode());
    }

    static void saveUserCode(String userCode) {
        // Package-private so that MineDetailInfo.setUsercode can persist the code directly.
        getPreferences().edit().putString("userCode", userCode).commit();
    }

    //---------------------------------------------------------------------------------------------------
    //	Method|方法
    //---------------------------------------------------------------------------------------------------

    // 修改用户密码
    private static final String ACTION_SET_PASSWORD = "set_password";


    /**
     * Posts the old and new passwords as given. No validation or hashing happens here.
     */
    public static void modifyPwd(String oldpassword, String newpassword, JsonToDataListener<Void> listener) {
        NetParam params = new NetParam()
                .action(ACTION_SET_PASSWORD)
                .column(COLUMN_OLD_PWD, oldpassword)
                .column(COLUMN_NEW_PWD, newpassword);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  用户登录
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_LOGIN = "login";

    /**
     * Posts the credentials, and the listener gets the parsed profile. Nothing is stored here, so
     * isLogin stays false until saveUserInfo is called with that profile.
     */
    public static void login(String username, String password, JsonToDataListener<MineDetailInfo> listener) {
        NetParam params = new NetParam()
                .action(ACTION_LOGIN)
                .column(COLUMN_USERNAME, username)
                .column(COLUMN_PWD, password);
        execute(Method.POST, params, listener);
    }


    // 退出当前帐号
    public static void logout() {
        // Logout is purely local: it clears the stored code and profile without contacting the
        // server.
        clearUserInfo();
    }


    //---------------------------------------------------------------------------------------------
    //  第三方用户登录
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_THIRD_PARTY_LOGIN = "thirdpart_callback";

    /**
     * Builds a signed third-party login. The signed fields go into a TreeMap so they are joined in
     * ascending key order, a fixed salt is appended, and the lowercase MD5 of that text is sent as
     * the sign column. The signature also covers app version, package name, device model and
     * system, which are not added as request columns here. The method declares
     * NoSuchAlgorithmException, leaving it to the caller.
     */
    @SuppressLint("DefaultLocale")
    public static void thirdPartyLogin(String platform, String openId, String unionID, String headPhoto, String nickName, int sex, String personalInfo, JsonToDataListener<MineDetailInfo> listener) throws NoSuchAlgorithmException {

        // 按键名排序拼接参数,计算签名
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("headphoto",headPhoto);
        treeMap.put("personalinfo",personalInfo);
        treeMap.put("openid",openId);
        // Sex is signed as its decimal text, for example 2 becomes "2", while the request below
        // adds it as an int column.
        treeMap.put("sex",String.valueOf(sex));
        treeMap.put("nickname",nickName);
        treeMap.put("type",platform);
        treeMap.put("appversion", DTUtils.getVersionName(DtModule.getContext()));
        treeMap.put("identifier",DTUtils.getPackageName(DtModule.getContext()));
        treeMap.put("mobiledevice",DTUtils.getDeviceModel());
        treeMap.put("mobilesystem",DTUtils.getMobileSyetem());

        // unionid is both signed and sent only when it is non-empty.
        if (!TextUtils.isEmpty(unionID)) {
            treeMap.put("unionid",unionID);
        }


        // Putting the same key again replaces the earlier value, so mobilesystem still appears
        // only once in the signed text.
        treeMap.put("mobilesystem", DTUtils.getMobileSyetem());

        StringBuffer tempStr = new StringBuffer();
        // With TreeMap ordering, the text runs appversion, headphoto, identifier, mobiledevice,
        // mobilesystem, nickname, openid, personalinfo, sex, type, then unionid when present.
        for (Map.Entry<String,String> entry : treeMap.entrySet()) {
            // Each entry adds key=value&. A null value is appended as the literal text null,
            // because string concatenation converts null that way.
            tempStr.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        // The salt follows the final &, so the digest input ends with type=…& or unionid=…& and
        // then the salt.
        tempStr.append("YOUR_SIGN_SALT");

        NetParam params = new NetParam()
                .action(ACTION_THIRD_PARTY_LOGIN)
                .column("headphoto", headPhoto)
                .column("personalinfo",personalInfo)
                .column("openid",openId)
                .column("sex",sex)
                .column("nickname", nickName)
                .column("type",platform);

        if (!TextUtils.isEmpty(unionID)) {
            params.column("unionid",unionID);
        }

        // The digest is lowercased before sending, so the sign value is lowercase.
        String sign = MD5Util.getMD5(tempStr.toString()).toLowerCase();

        params.column("sign",sign);
        execute(Method.POST, params, listener);
    }


    //---------------------------------------------------------------------------------------------
    //  获取用户手机验证码
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_IDENTIFY_SMS = "get_register_mobile_code";


    /**
     * Asks the server to send a registration code to the number. The listener only learns whether
     * that succeeded.
     */
    public static void sendIdentifySms(String number, JsonToDataListener<Void> listener) {
        NetParam params = new NetParam()
                .action(ACTION_IDENTIFY_SMS)
                .column(COLUMN_NUMBER, number);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  验证手机验证码
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_IDENTIFY_CHECK_SMS = "check_register_mobile_code";

    /**
     * Checks a received code against the number before registering. The code travels under the
     * code column.
     */
    public static void check_sendIdentifySms(String number, String identifier, JsonToDataListener<Void> listener) {
        NetParam params = new NetParam()
                .action(ACTION_IDENTIFY_CHECK_SMS)
                .column(COLUMN_NUMBER, number)
                .column(COLUMN_CODE, identifier);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  手机用户注册
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_REGISTER_BY_NUMBER = "mobile_register";

    /**
     * Registration posts the number, SMS code and password together. The returned profile is not
     * stored automatically.
     */
    public static void registerByNumber(String number, String identifier, String pwd, JsonToDataListener<MineDetailInfo> listener) {
        NetParam params = new NetParam()
                .action(ACTION_REGISTER_BY_NUMBER)
                .column(COLUMN_NUMBER, number)
                .column(COLUMN_CODE, identifier)
                .column(COLUMN_PWD, pwd);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  找回密码:获取验证码
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_GETSMS = "find_password";


    /**
     * Starts password recovery. Unlike the registration calls, the number goes under the username
     * column rather than mobile.
     */
    public static void getIdentifySms(String number, JsonToDataListener<MineDetailInfo> listener) {
        NetParam params = new NetParam()
                .action(ACTION_GETSMS)
                .column(COLUMN_USERNAME, number);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  重置用户密码
    //---------------------------------------------------------------------------------------------

    private static final String RESET_PASSWORD = "find_reset_password";


    /**
     * Completes recovery by sending the username, the new password and the code obtained through
     * getIdentifySms.
     */
    public static void resetPassword(String number, String password, String identifier, JsonToDataListener<MineDetailInfo> listener) {
        NetParam params = new NetParam()
                .action(RESET_PASSWORD)
                .column(COLUMN_USERNAME, number)
                .column(COLUMN_PWD, password)
                .column(COLUMN_CODE, identifier);
        execute(Method.POST, params, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  修改用户资料
    //---------------------------------------------------------------------------------------------

    public static void setUseInfo(
            String nickName,
            int sex,
            String catchAddress,
            String domainName,
            File photo,
            JsonToDataListener<MineDetailInfo> listener) {

        // Partial update: only the supplied fields become columns. For example, passing a
        // nickname, 0, null, null and null sends the action and nickname only.
        NetParam params = new NetParam()
                .action("set_user_info");
        // An empty string is not null, so it is still sent.
        if (nickName !=null){
            params.column("nickname",nickName);
        }

        // Zero or a negative sex leaves the column out.
        if (sex >0 ){
            params.column("sex",sex);
        }
        if (catchAddress != null){
            params.column("address",catchAddress);
        }

        if (domainName != null){
            params.column(COLUMN_DOMAINNAME,domainName);
        }

        if (photo != null){
            // The File object itself is added as the column value for the photo.
            params.column("headphoto",photo);
        }
        execute(Method.POST,params,listener);
    }

    //---------------------------------------------------------------------------------------------
    //  个人中心意见反馈
    //---------------------------------------------------------------------------------------------

    public static void setFeedBackData(
            String content,
            String contact,
    JsonToDataListener<Void> listener){

        // Content and contact are sent even when null or empty, since nothing is checked here.
        NetParam params = new NetParam()
                .action("set_feedback")
                .column("content",content)
                .column("contact",contact);
        execute(Method.POST,params,listener);
    }


    //---------------------------------------------------------------------------------------------
    //  用户模块:个人中心上传,收藏的动态列表
    //---------------------------------------------------------------------------------------------

    private static final String ACTION_NAME_GET_USER_ALL_COLLECTION = "get_user_all_collection";

    /**
     * 云端查询收藏的动态列表
     *
     * @param lastId   上次查询出的信息中列表中最后一个视频 ID
     * @param pageSize 每页条数限制
     */
    public static void requestUserDataList(
            String domainName, long lastId, int pageSize, JsonToDataListener<PlayerData> listener) {
        // Pages by cursor: lastId is the id of the last item already shown. A pageSize of 0 or -5
        // becomes 20, while 10 stays 10.
        NetParam netParam = new NetParam()
                .action(ACTION_NAME_GET_USER_ALL_COLLECTION)
                .column(COLUMN_DOMAINNAME, domainName)
                .column(COLUMN_LASTID, lastId)
                .column(COLUMN_PAGESIZE, pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize);

        execute(Method.GET,netParam, listener);
    }

    //---------------------------------------------------------------------------------------------
    //  用户模块:个人中心上传,收藏的动态列表:
    //  删除收藏的动态(支持单个)
    //---------------------------------------------------------------------------------------------

    private final static String ACTION_DEL_USER_DATA = "delete_collection";
    private final static String ACTION_DEL_USER_DATAS = "delete_collections";


    public static void requestDelUserData(
            long id,
            JsonToDataListener<NetBase> listener){
        // Deletes one collection entry by id.
        NetParam netParam=new NetParam()
                .action(ACTION_DEL_USER_DATA)
                .column("id",id);
        execute(Method.POST,netParam,listener);
    }

    //---------------------------------------------------------------------------------------------
    //  用户模块:个人中心上传,收藏的动态列表:(支持多个)
    //---------------------------------------------------------------------------------------------
    public static void requestDelUserDatas(
            List<Long> ids,
            JsonToDataListener<NetBase> listener){
        // A null or empty list fails at once through onFailure, with code 0 and a localized
        // message, and no request is made. The listener must therefore be non-null.
        if(ids==null||ids.isEmpty()){
            listener.onFailure(0, new Throwable(
                    DTBaseApplication.getAppContext().getString(R.string.infoDataIsError)));
            return;
        }
        // Ids are joined with commas, so [3, 7] builds "3,7," before the trailing comma is
        // removed.
        StringBuilder sb=new StringBuilder();
        for(Long id:ids){
            sb.append(id).append(",");
        }
        // The list is non-empty at this point, so a final comma always exists to delete, giving
        // "3,7".
        sb.deleteCharAt(sb.lastIndexOf(","));  // 去掉最后一个拼接的,
        String paramIDs =sb.toString();
        NetParam netParam=new NetParam()
                .action(ACTION_DEL_USER_DATAS)
                .column("ids",paramIDs);
        execute(Method.POST,netParam,listener);

    }
}
