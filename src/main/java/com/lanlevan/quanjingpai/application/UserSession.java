package com.lanlevan.quanjingpai.application;

import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.quanjingpai.application.network.NetIdentity.DataUserInfo;

/**
 * The logged-in user as the older screens see it, taken from the account the app keeps
 * ({@link com.lanlevan.module.net.user.NetIdentity}); null while nobody is logged in.
 */
public class UserSession {

    public static DataUserInfo getUser() {
        if (!com.lanlevan.module.net.user.NetIdentity.isLogin()) {
            return null;
        }
        DataUserInfo user = new DataUserInfo();
        user.setUsercode(com.lanlevan.module.net.user.NetIdentity.getUserCode());
        MineDetailInfo info = com.lanlevan.module.net.user.NetIdentity.getUserInfo();
        if (info != null) {
            user.setNickname(info.getNickname());
            user.setHeadphoto(info.getHeadphoto());
            user.setDomainname(info.getDomainname());
            user.setMobile(info.getMobile());
        }
        return user;
    }
}
