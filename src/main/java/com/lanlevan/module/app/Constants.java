/*
 * Holds the fixed keys that screens use for intent extras and broadcasts, the panorama player
 * configuration strings, and helpers that build resized image and thumbnail URLs. The two XML
 * templates are format strings. PanoPlayer_Template takes, in order, a preview url (%s), an image
 * type (%s), an image url (%s), a device number (%d) and a biaoding value (%s). PanoPlayer_Live
 * takes a single video url. The screen-scaled helpers read the default display size, multiply it
 * by a fraction and hand the result to one of the two URL builders.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.view.Display;

public class Constants {


    /** 登录状态改变的消息广播 */
    public static final String EVENT_LOGIN_STATE_CHANGE = "com.lanlevan.login.stateChange";
    /** WebView跳转对应参数key */
    public static final String EXTRA_WEB_URL = "Url";
    /** WebView跳转对应参数key */
    public static final String EXTRA_WEB_TITLE = "Title";
    /** WebView跳转对应参数key */
    public static final String EXTRA_WEB_CHANGE_TITLE = "ChangeTitle";


    /** 主页点击事件 */
    public static final String EXTRA_ACTION_CLICK = "action_click";
    /** 回放界面的index */
    public static final String EXTRA_PLAYER_POSITION = "player_position";
    /** 回放界面的播放地址 */
    public static final String PanoPlayer_Template = "<DetuVr>" +
            "    <settings init='pano1' initmode='default' enablevr='true' title='' />" +
            "    <scenes>" +
            "           <scene name='pano1' title='' thumburl=''>" +
            "              <preview url='%s' type='CUBESTRIP' />" +
            "              <image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00' biaoding='%s'/>" +
            "              <view fovmin='50' fov ='60'  vlookat ='0' hlookat = '0' viewmode = 'fisheye' fovmax='130' gyroEnable='false'/>" +
            "           </scene>" +
            "   </scenes>" +
            "</DetuVr>";
    /**
     * Live format string with one %s for the video url; VR mode and the gyroscope are both
     * switched off in it.
     */
    public static final String PanoPlayer_Live =
            "<DetuVr>" +
                    "      <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>" +
                    "      <scenes>" +
                    "\t           <scene name=\"pano1\"  title=\"\"  thumburl=\"\">" +
                    "                <image type = \"video\" url =\"%s\" rx=\"0\" ry=\"0\" rz=\"0\"/>" +
                    "                <view hlookat=\"0\" vlookat=\"0\" fov=\"100\" vrfov=\"95\" vrz=\"0.5\" righteye=\"0.1\" fovmax=\"130\" defovmax=\"95\" gyroEnable=\"false\"/>" +
                    "           </scene>" +
                    "       </scenes>" +
                    "</DetuVr>";

    /**
     * JSON holding two view presets, "default" and "fisheye". The fisheye preset repeats the
     * fovmin 50, fov 60 and fovmax 130 used in the view tag of PanoPlayer_Template, so a change to
     * one should be matched in the other.
     */
    public static final String PlayerJsonViewSettings = " { \"view\": \n" +
            "[ {" +
            "    \"viewmode\": \"default\"," +
            "    \"hlookat\": \"0\"," +
            "    \"vlookat\": \"0\"," +
            "    \"fov\": \"96\"," +
            "    \"vrfov\": \"100\"," +
            "    \"vrz\": \"0.5\"," +
            "    \"righteye\": \"0\"," +
            "    \"fovmin\": \"53\"," +
            "    \"fovmax\": \"96\"," +
            "    \"defovmax\": \"110\"" +
            " }," +
            "{" +
            " \"viewmode\": \"fisheye\"," +
            "    \"hlookat\": \"0\"," +
            "   \"vlookat\": \"0\"," +
            "   \"fov\": \"60\"," +
            "    \"vrfov\": \"100\"," +
            "   \"vrz\": \"0.5\"," +
            "   \"righteye\": \"0\"," +
            "   \"fovmin\": \"50\"," +
            "    \"fovmax\": \"130\"," +
            "   \"defovmax\": \"110\"" +
            " } ]" +
            "}";


    /**
     * Only the key strings are fixed here; the value put under each key, and its type, are chosen
     * by the code that writes and reads the extra.
     */
    public static final String EXTRA_CAN_DEL = "can_del";
    public static final String EXTRA_CAN_SHARE = "can_share";
    public static final String EXTRA_CAN_SHARE_MORE = "can_share_more";
    public static final String EXTRA_CAN_DOWNLOAD = "can_download";


    public static final String KEY_EXTRA_SHOW_SHARE = "show_share";


    /**
     * The value "data" is a different key from EXTRA_DATA ("extra_data"), so a writer and a reader
     * must use the same constant.
     */
    public static final String KEY_EXTRA_DATA = "data";

    /** 文件下载ID的Key */
    public static final String EXTRA_ID_DOWNLOAD = "id_download";

    /** EditorTrans 所需媒体的类型的Key */
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    /** EditorTrans 需要转码的的数量的Key */
    public static final String EXTRA_MAX_NUM = "extra_max_num";
    /** EditorTrans 需要转码的数据，也有可能传回来的*/
    public static final String EXTRA_DATA = "extra_data";
    /** EditorTrans 已经选择的Key*/
    public static final String EXTRA_DATA_CHECKED = "extra_data_checked";

    /**
     * MIME patterns with a wildcard subtype, so they match any video or any image subtype.
     */
    public static final String TYPE_MEDIA_VIDEO = "video/*";
    public static final String TYPE_MEDIA_IMAGE = "image/*";
    /** 是否显示已选状态的Key*/
    public static final String EXTRA_IS_SHOW_CHOOSED = "extra_is_show_choosed";
    public static final String EXTRA_COLUMN_INDEX = "extra_column_index";

    /**
     * A URL that fails either check is returned unchanged, so callers can pass any URL through
     * this method.
     */
    public static String getPicPathForSpecifiedWidthAndHeight(String uriStr, int scaleWidth, int scaleHeight) {

        StringBuilder sb = new StringBuilder(uriStr);
        // startsWith and endsWith are case-sensitive, so an upper-case ".JPG", or a URL that
        // already ends in a query string, gets no resize parameters.
        boolean isQiniuPic = uriStr.startsWith("http://media.cdn.example/");
        boolean isImage = uriStr.endsWith(".jpg") || uriStr.endsWith(".jpeg") || uriStr.endsWith(".png");
        if(isQiniuPic && isImage){
            // Example: a matching ".../a.jpg" with 540 and 960 becomes
            // ".../a.jpg?imageView2/2/w/540/h/960".
            sb.append("?imageView2/2/w/").append(scaleWidth)
                    .append("/h/").append(scaleHeight);
        }
        return sb.toString();
    }

    public static String getVideoThurmbForSpecifiedWidthAndHeight(String uriStr, int scaleWidth, int scaleHeight){
        // Unlike the picture builder, there is no host or extension check here: mode 5 parameters
        // are always appended. For example, "v.mp4" with 270 and 480 gives
        // "v.mp4?imageView2/5/w/270/h/480".
        StringBuilder sb = new StringBuilder(uriStr+"?imageView2/5");
        sb.append("/w/"+scaleWidth);
        sb.append("/h/"+scaleHeight);
        return sb.toString();
    }

    /**
     * 获取符合规定尺寸的图片地址
     */
    public static String getRecommandPicPathSpecifiedScale(Activity activity,String picPath){
        int width,height;
        Display display=activity.getWindowManager().getDefaultDisplay();//獲取屏幕分辨率工具
        // The cast truncates. On a 1080x1920 display the size is 1080*0.456=492.48 and
        // 1920*0.456=875.52, so the request is 492x875.
        width= (int) (display.getWidth()*0.456);
        height= (int) (display.getHeight()*0.456);
        return getPicPathForSpecifiedWidthAndHeight(picPath,width,height);
    }
    /**
     * 获取符合规定尺寸的图片地址
     */
    public static String getAlbumPicPathSpecifiedScale(Activity activity,String picPath){
        int width,height;
        Display display=activity.getWindowManager().getDefaultDisplay();//獲取屏幕分辨率工具
        // Quarter scale: a 1080x1920 display requests 270x480, and the URL only changes if the
        // picture builder's host and extension checks pass.
        width= (int) (display.getWidth()*0.25);
        height= (int) (display.getHeight()*0.25);
        return getPicPathForSpecifiedWidthAndHeight(picPath,width,height);
    }

    /**
     * 获取符合规定尺寸的视频预览图地址
     */
    public static String getVideoPicPathSpecifiedScale(Activity activity,String videoPath){
        int width,height;
        Display display=activity.getWindowManager().getDefaultDisplay();//獲取屏幕分辨率工具
        // Same quarter-scale size as the album helper, but it is routed to the thumbnail builder,
        // which adds its parameters to any URL.
        width= (int) (display.getWidth()*0.25);
        height= (int) (display.getHeight()*0.25);
        return getVideoThurmbForSpecifiedWidthAndHeight(videoPath,width,height);
    }


}
