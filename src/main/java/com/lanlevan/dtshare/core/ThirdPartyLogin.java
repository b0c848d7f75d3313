/*
 * Turns a provider's profile map into one NetIdentity.thirdPartyLogin call per platform, which
 * reports back through the given JsonToDataListener. Each method reads provider-specific keys for
 * the user id, union id, avatar and nickname, and passes the platform name as the first argument.
 * If thirdPartyLogin throws NoSuchAlgorithmException, the exception is only logged and this code
 * does not call the listener.
 */
package com.lanlevan.dtshare.core;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ThirdPartyLogin {
    private static final String TAG = ThirdPartyLogin.class.getSimpleName();

    public static void loginWithWeibo(Map<String, String> info, JsonToDataListener<MineDetailInfo> listener) {
        String nickName = info.get("name");
        String headImgUrl = info.get("iconurl");
        String gender = info.get("gender");
        // Sex is 1 only when gender equals "男" exactly, and 0 for anything else; the about-me
        // field reuses the nickname.
        int sex = gender.equals("男") ? 1 : 0 ;
        String aboutMe = nickName;

        try {
            // No union id is read for weibo, so an empty string is passed and uid is the user key.
            NetIdentity.thirdPartyLogin("weibo", info.get("uid"),"", headImgUrl, nickName, sex, aboutMe, listener);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    public static void loginWithWeixin(Map<String, String> info, JsonToDataListener<MineDetailInfo> listener) {
        String nickName = info.get("name");
        String headImgUrl = info.get("iconurl");
        String unionId = info.get("unionid");
        String gender = info.get("gender");
        int sex = gender.equals("男") ? 1 : 0 ;
        String aboutMe = nickName;

        try {
            // The weixin map supplies openid as the user key, and its unionid is passed alongside.
            NetIdentity.thirdPartyLogin("weixin", info.get("openid"), unionId, headImgUrl, nickName, sex, aboutMe, listener);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    public static void loginWithQq(Map<String, String> info, JsonToDataListener<MineDetailInfo> listener) {
        // The qq map uses screen_name and profile_image_url where the others use name and iconurl.
        String nickName = info.get("screen_name");
        String unionId = info.get("unionid");
        String headImgUrl = info.get("profile_image_url");
        String gender = info.get("gender");
        int sex = gender.equals("男") ? 1 : 0 ;
        String aboutMe = nickName;

        try {
            NetIdentity.thirdPartyLogin("qq", info.get("openid"), unionId, headImgUrl, nickName, sex, aboutMe, listener);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    public static void loginWithFacebook(Map<String, String> info, JsonToDataListener<MineDetailInfo> listener) {
        String headImgUrl = info.get("profilePictureUri");
        String nickName = info.get("name");
        String uid = info.get("id");


        try {
            // No gender is read for facebook, so sex is fixed at 0 and the about-me field is
            // empty.
            NetIdentity.thirdPartyLogin("facebook", uid,"", headImgUrl, nickName, 0, "", listener);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    public static void loginWithTwitter(Map<String, String> info, JsonToDataListener<MineDetailInfo> listener) {
        String nickName = info.get("screenName");
        String headImgUrl = info.get("originalProfileImageURL");
        String uid = info.get("id");

        try {
            // Sex is also fixed at 0 here, but unlike facebook the screen name is reused as
            // about-me.
            NetIdentity.thirdPartyLogin("twitter", uid, "", headImgUrl, nickName, 0, nickName, listener);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
