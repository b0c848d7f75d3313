/*
 * Serves app settings read through the OnlineConfigAgent remote parameter store, such as resend
 * intervals, validation regexes, share URLs, player XML and JSON view settings, and falls back to
 * built-in defaults when a parameter comes back empty. It also classifies and parses panorama and
 * live URLs, and picks help and agreement page URLs from the locale. Callers must obtain the
 * object through getInstance, because that call is also what sets the static agent that every
 * remote lookup uses.
 */
package com.lanlevan.module.app.online;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.lanlevan.module.Config;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.player.Picmode;
import com.google.gson.Gson;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;
import java.util.Locale;

public class OnlineConfigure {

    /**
     * Lazily created singleton; the private constructor leaves getInstance as the only way to get
     * one.
     */
    private static OnlineConfigure onlineConfigure;
    /**
     * Set together with the singleton on the first getInstance call; it stays null until then, so
     * instance methods depend on that call having happened.
     */
    private static OnlineConfigAgent onlineConfigAgent;

    private OnlineConfigure() {
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance and assign the agent
     * once.
     */
    public synchronized static OnlineConfigure getInstance() {
        if (onlineConfigure == null) {
            onlineConfigure = new OnlineConfigure();
            onlineConfigAgent = OnlineConfigAgent.getInstance();
        }
        return onlineConfigure;
    }

    public static Context getContext() {
        return DTBaseApplication.getAppContext();
    }

    /**
     * Returns the remote value as a string, or "60" when the parameter is empty; the same
     * empty-means-default pattern is repeated by the getters below.
     */
    public String getIntervalRegisterSMS() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "intervalRegisterSMS");
        if (v.length() > 0) {
            return v;
        } else {
            return "60";
        }
    }

    public String getIntervalFindPasswordSMSOrEmail() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "intervalFindPasswordSMSOrEmail");
        if (v.length() > 0) {
            return v;
        } else {
            return "60";
        }
    }

    public String getRegExpVerificationCode() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "regExpVerificationCode");
        if (v.length() > 0) {
            return v;
        } else {
            return "^[A-Za-z0-9]{6}$";
        }
    }

    public String getRegExpEmail() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "regExpEmail");
        if (v.length() > 0) {
            return v;
        } else {
            return "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
        }
    }

    /**
     * The default "^.{6,20}$" accepts any 6 to 20 characters, so "abc123" matches and "abc12" does
     * not.
     */
    public String getRegExpPassword() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "regExpPassword");
        if (v.length() > 0) {
            return v;
        } else {
            return "^.{6,20}$";
        }
    }

    public String getRegExpPhoneNumber() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "regExpPhoneNumber");
        if (v.length() > 0) {
            return v;
        } else {
            return "^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$";
        }
    }

    public String getRegExpNickName() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "regExpNickName");
        if (v.length() > 0) {
            return v;
        } else {
            return "^([_A-Za-z0-9\\x{4e00}-\\x{9fa5}])+$";
        }
    }

    public String getShareDetuNetUrl(long rid) {
        String url = onlineConfigAgent.getConfigParams(getContext(), "url_share_v2");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.panoshare.example/pano/show/{%id%}";
        }
        if (url.contains("{%id%}")) {
            return url.replace("{%id%}", String.valueOf(rid));
        } else {
            return url;
        }
    }

    public String getPanoPlayerXmlStr(String panoUrl, int dimensions, int picMode) {
        return getPanoPlayerXmlStr(panoUrl, dimensions, picMode, "");
    }

    /**
     * The template's format slots are filled in order: preview URL (always empty here), image
     * type, pano URL, dimensions as the %d device value, and calibration. Picmode.isPic decides
     * between "sphere" and "video".
     */
    public String getPanoPlayerXmlStr(String panoUrl, int dimensions, int picMode, String calibration) {
        String xmlStr = "<DetuVr>"
                + "    <settings init='pano1' initmode='default' enablevr='true' title='' />"
                + "    <scenes>           <scene name='pano1' title='' thumburl=''>"
                + "              <preview url='%s' type='CUBESTRIP' />"
                + "              <image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00' biaoding='%s'/>"
                + "              <view fovmin='50' fov ='60'  vlookat ='0' hlookat = '0' viewmode = 'fisheye' fovmax='130' gyroEnable='false'/>"
                + "           </scene>   </scenes></DetuVr>";
        String previewUrl = "";
        String playType = Picmode.isPic(picMode) ? "sphere" : "video";
        return String.format(xmlStr, previewUrl, playType, panoUrl, dimensions, calibration);
    }

    public String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public boolean isLiveUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            String newurl = exChange(url);
            if (newurl.endsWith(".m3u8") || newurl.endsWith(".mp4") || newurl.endsWith(".flv")
                    || newurl.endsWith(".mov") || newurl.endsWith(".rmvb") || newurl.endsWith(".avi")
                    || newurl.startsWith("rtmp://") || newurl.startsWith("rtsp://") || newurl.startsWith("hls://")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Prefixes that isLiveXMLUrl looks for anywhere in the lowercased URL.
     */
    private static final String[] detuNetLiveArray = new String[]{
            "http://www.panoshare.example/live/show/",
    };

    /**
     * Returns true at the first prefix found inside the URL; null or empty input becomes "" and so
     * returns false.
     */
    public boolean isLiveXMLUrl(String url) {
        boolean result = false;
        String newUrl = exChange(url);
        for (String item : detuNetLiveArray) {
            result = newUrl.contains(item);
            if (result)
                break;
        }
        return result;
    }

    /**
     * Prefixes that isDetuPanoUrl looks for. The entries without a scheme also match https URLs
     * and mobile hosts, because contains is used.
     */
    private static final String[] detuNetArray = new String[]{
            "http://m.panoshare.example/pano/show/",
            "http://www.panoshare.example/pano/show/",
            "www.test.panoshare.example/ajax/pano/xml/",
            "www.panoshare.example/pano/show/",
            "www.test.panoshare.example/ajax/pano/xml/",

    };

    /**
     * Same first-match scan as isLiveXMLUrl, run over detuNetArray.
     */
    public boolean isDetuPanoUrl(String url) {
        boolean result = false;
        String newUrl = exChange(url);
        for (String item : detuNetArray) {
            result = newUrl.contains(item);
            if (result)
                break;
        }
        return result;
    }

    /**
     * Names the query parameter that getScannerMode reads, which is "picmode" unless the remote
     * value overrides it.
     */
    private String getKey_scannerReceive_picmode() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "key_scannerReceive_picmode");
        if (v.length() > 0) {
            return v;
        } else {
            return "picmode";
        }
    }

    private String getKey_scannerReceive_id() {
        String v = onlineConfigAgent.getConfigParams(getContext(), "key_scannerReceive_id");
        if (v.length() > 0) {
            return v;
        } else {
            return "id";
        }
    }

    //获取全景URL路径最后一段中的ID
    public long getDetuPanoUrlID(String url) {
        Uri uri = Uri.parse(exChange(url));
        if (TextUtils.isEmpty(uri.getPath()) || !uri.getPath().contains("/") || uri.getPath().length() <= 1) {
            return -1;
        }
        String segment = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        if (StringUtil.isInteger(segment)) {
            return Long.parseLong(segment);
        }
        return -1;
    }

    //获取扫码URL中的picmode参数
    public int getScannerMode(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Unlike getDetuPanoUrlID, the URL is not lowercased, so the parameter key must match
            // its case exactly.
            Uri uri = Uri.parse(url);
            String Key_Picmode = OnlineConfigure.getInstance().getKey_scannerReceive_picmode();
            String picMode = uri.isHierarchical() ? uri.getQueryParameter(Key_Picmode) : null;
            if (StringUtil.isInteger(picMode)) {
                return Integer.parseInt(picMode);
            }
        }
        return -1;
    }

    private final String getAppSettingLanguageCode() {
        return AppSettingInfo.getAppSettingLanguageCode();
    }

    /**
     * Returns null for anything isLiveUrl rejects. A remote PanoPlayer_Live template is used as
     * the format string, so it needs one %s slot for the live URL; additional slots would make
     * String.format throw.
     */
    public String getPanoPlayerLiveXml(String liveUrl) {
        if (isLiveUrl(liveUrl)) {
            String tempxml = onlineConfigAgent.getConfigParams(getContext(), "PanoPlayer_Live");
            if (TextUtils.isEmpty(tempxml)) {
                tempxml = "<DetuVr>      <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>      <scenes>\t           <scene name=\"pano1\"  title=\"\"  thumburl=\"\">                <image type = \"video\" url =\"%s\" rx=\"0\" ry=\"0\" rz=\"0\"/>                <view hlookat=\"0\" vlookat=\"0\" fov=\"100\" vrfov=\"95\" vrz=\"0.5\" righteye=\"0.1\" fovmax=\"130\" defovmax=\"95\" gyroEnable=\"false\"/>           </scene>       </scenes></DetuVr>";
            }
            return String.format(tempxml, liveUrl);
        } else {
            return null;
        }
    }

    /**
     * Parses the remote PlayerViewSetting JSON, or the built-in two-entry default, into Views and
     * returns its view list. Gson throws on malformed remote JSON, and nothing here catches that.
     */
    public List<View> getPlayerJsonViewSettings() {
        String viewSton = onlineConfigAgent.getConfigParams(getContext(), "PlayerViewSetting");
        if (TextUtils.isEmpty(viewSton)) {
            viewSton = " { \"view\": \n"
                    + "[ {    \"viewmode\": \"default\",   "
                    + " \"hlookat\": \"0\",   "
                    + " \"vlookat\": \"0\",    "
                    + "\"fov\": \"96\",    "
                    + "\"vrfov\": \"100\",    "
                    + "\"vrz\": \"0.5\",    "
                    + "\"righteye\": \"0\",    "
                    + "\"fovmin\": \"53\",    "
                    + "\"fovmax\": \"96\",    "
                    + "\"defovmax\": \"110\" }," +
                    "{ \"viewmode\": \"fisheye\",    " +
                    "\"hlookat\": \"0\",   " +
                    "\"vlookat\": \"0\",   " +
                    "\"fov\": \"60\",    " +
                    "\"vrfov\": \"100\",   " +
                    "\"vrz\": \"0.5\",   " +
                    "\"righteye\": \"0\",  " +
                    " \"fovmin\": \"50\",   " +
                    " \"fovmax\": \"130\",   " +
                    "\"defovmax\": \"110\" } ]}";
        }
        Gson gson = new Gson();
        Views views = gson.fromJson(viewSton, Views.class);
        return views.getView();
    }

    /**
     * Picks the help page from the system configuration locale. Locale.equals compares language
     * and country exactly, so en_US is not Locale.ENGLISH and falls back to the English default.
     * The chosen URL is then passed through Config.cloudUrl.
     */
    public String getDocumentCameraPush() {
        AppSettingInfo.getAppLanguage();
        Resources resources = DTBaseApplication.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        String url = "http://static.panoshare.example/application/views/help/app_en.html";
        if (locale.equals(Locale.ENGLISH)) {
            url = "http://static.panoshare.example/application/views/help/app_en.html";
        } else if (locale.equals(Locale.TAIWAN)) {
            url = "http://static.panoshare.example/application/views/help/app_zh-tw.html";
        } else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
            url = "http://static.panoshare.example/application/views/help/app.html";
        }
        return Config.cloudUrl(url);
    }

    /**
     * 获取在线帮助地址
     */
    public String getUrlProblemHelp() {
        // The page is chosen from AppSettingInfo.getAppSettingLanguage rather than the system
        // locale, with "en" as the fallback suffix.
        AppSettingInfo.getAppLanguage();
        Resources resources = DTBaseApplication.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        Locale setlocale = AppSettingInfo.getAppSettingLanguage();
        String url = String.format("http://docs.panoshare.example/application/views/help/document/Twin/FAQ-%s.HTML", "en");
        if (setlocale.equals(Locale.ENGLISH)) {
            url = String.format("http://docs.panoshare.example/application/views/help/document/Twin/FAQ-%s.HTML", "en");
        } else if (setlocale.equals(Locale.TAIWAN)) {
            url = String.format("http://docs.panoshare.example/application/views/help/document/Twin/FAQ-%s.HTML", "zh-tw");
        } else if (setlocale.equals(Locale.CHINA) || setlocale.equals(Locale.CHINESE)) {
            url = String.format("http://docs.panoshare.example/application/views/help/document/Twin/FAQ-%s.HTML", "cn");
        }
        return Config.cloudUrl(url);
    }


    /**
     * Chooses the service page suffix from the system locale: "_en" for English and for the
     * fallback, "_zh-tw" for Taiwan, and none for China or Chinese.
     */
    public String getUrlService() {
        AppSettingInfo.getAppLanguage();
        Resources resources = DTBaseApplication.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;

        String url = String.format("http://static.panoshare.example/application/views/help/service%s.html", "_en");
        if (locale.equals(Locale.ENGLISH)) {
            url = String.format("http://static.panoshare.example/application/views/help/service%s.html", "_en");
        } else if (locale.equals(Locale.TAIWAN)) {
            url = String.format("http://static.panoshare.example/application/views/help/service%s.html", "_zh-tw");
        } else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
            url = String.format("http://static.panoshare.example/application/views/help/service%s.html", "");
        }
        return Config.cloudUrl(url);
    }

    //这个协议不是从线上取，写死。
    public String getUrlAgreement() {
        AppSettingInfo.getAppLanguage();
        Resources resources = DTBaseApplication.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;

        String url = String.format("http://static.panoshare.example/application/views/help/agreement%s.html", "");
        if (locale.equals(Locale.ENGLISH)) {
            url = String.format("http://static.panoshare.example/application/views/help/agreement%s.html", "_en");
        } else if (locale.equals(Locale.TAIWAN)) {
            url = String.format("http://static.panoshare.example/application/views/help/agreement%s.html", "_zh-tw");
        } else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
            url = String.format("http://static.panoshare.example/application/views/help/agreement%s.html", "");
        }
        return Config.cloudUrl(url);
    }

}
