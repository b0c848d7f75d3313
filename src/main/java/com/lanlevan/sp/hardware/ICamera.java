/*
 * Abstract base for the panorama camera models, where each subclass supplies its identity, Wi-Fi
 * SSID prefixes, connection and preview addresses, and a player XML template. The base class
 * builds the preview, photo and video XML by formatting that template with four arguments: an
 * empty preview url, an image type, a url, and a device code. The device code comes from
 * getPlayImageDevice, which turns the subclass's getDeviceIndex value into one of the private
 * DEVICE_ codes. Templates must therefore hold three %s placeholders followed by a %d, as every
 * template shown here does.
 */
package com.lanlevan.sp.hardware;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 类说明 : 定义相机的抽象类 ICamera
 */
public abstract class ICamera {

    public static final String TAG = ICamera.class.getSimpleName();

    /**
     * 上传图片设备
     */
    public static final int UPLOAD_INDEX_SPHERE800 = 1;    //Sphere800 设备上传图片标识
    /**
     * getDeviceIndex returns one of these values, and getPlayImageDevice chooses the player device
     * code by comparing against them.
     */
    public static final int UPLOAD_INDEX_THETA = 2;        //theta 设备上传图片标识
    public static final int UPLOAD_INDEX_KODAK360 = 3;     //kodak360 设备上传图片标识
    public static final int UPLOAD_INDEX_INSTA360 = 4;     //insta360 设备上传图片标识
    public static final int UPLOAD_INDEX_SPHERE_S = 5;     //sphere_s 设备上传图片标识
    public static final int UPLOAD_INDEX_TWIN_N = 6;       //twin 360n 设备上传图片标识
    public static final int UPLOAD_INDEX_THETA_S = 7;      //theta s 设备上传图片标识
    public static final int UPLOAD_INDEX_TWIN_A = 8;       //twin 360a 设备上传图片标识
    public static final int UPLOAD_INDEX_F4 = 9;           //F4 设备上传图片标识
    public static final int UPLOAD_INDEX_OTUS = 10;        //OTUS 设备上传图片标识



    /**
     * 初始化底层相机设备标志
     */
    private static final int DEVICE_NORMAL = 0;            //默认 normal
    /**
     * These codes fill the template's device attribute; they are a separate numbering from the
     * UPLOAD_INDEX values above.
     */
    private static final int DEVICE_SPHERE800 = 1;         //sphere800
    private static final int DEVICE_SPHERES = 11;         //spheres
    private static final int DEVICE_TWOSPHERE = 2000;      //twincams 360
    private static final int DEVICE_SPHEREDETUTWINS = 2002;//detu twins
    private static final int DEVICE_SPHERETHETAS = 2003;   //theta s
    private static final int DEVICE_SPHEREINSTA360 = 2004; //insta360
    private static final int DEVICE_TWIN360_A = 3001;      //twin360A
    private static final int DEVICE_OTUS = 101;            //OTUS


    /**
     * 功能说明: 获取相机的名称类型
     */
    public abstract CameraEntry getName();

    /**
     * 功能说明: 获取相机显示的名称类型
     */
    public abstract String getDisplayName();

    /**
     * 功能说明: 获取图片url解析设备
     */
    public abstract int getDeviceIndex();

    /**
     * 功能说明: 获取各个设备对应的wifi ssid
     */
    protected abstract String[] getSSIDArray();


    /**************
     * 相机 socket ip and  port
     *************/
    /**
     * 功能： 获取相机链接地址
     */
    public abstract String getProtocolAddress();


    /**************
     * 相机 sp-rtsp ip url
     *************/
    /**
     * 功能：获取相机预览流地址
     */
    public abstract String getPreviewUrl();



    /**************
     * 相机 配置xml内容
     *************/

    /**
     * 功能：获取播放器配置xml
     */
    public abstract String getPlayerXmlConfigContent();

    /**
     * 功能：获取相机实时预览xmlconfig内容
     */
    public String getPreviewXmlConfigContent() {
        // The preview url is inserted raw, while the photo and video urls are escaped with
        // encoding.
        return String.format(getPlayerXmlConfigContent(), "", "video", getPreviewUrl(), getPlayImageDevice());
    }


    /**
     * 功能：获取播放图片的xmlconfig内容
     */
    public String getPlayPhotoXmlConfigContent(String imageUrl) {
        // The url is escaped because the template quotes attributes with single quotes, so a bare
        // ' or & would break the XML.
        return String.format(getPlayerXmlConfigContent(), "", "sphere", encoding(imageUrl), getPlayImageDevice());
    }



    /**
     * 功能：获取播放视频的xmlconfig内容
     */
    public String getPlayVideoXmlConfigContent(String videoUrl) {
        return String.format(getPlayerXmlConfigContent(), "", "video", encoding(videoUrl), getPlayImageDevice());
    }



    /**********
     * 服务相关
     *********/
    /**
     * 功能：设置释放
     */
    public void release() {

    }


    /**********
     *内部工具
     *********/
    /**
     * 功能：check 当前ssid是否是该设备
     */
    public boolean isCameraDeviceBySsid(String ssid) {
        // A null or empty SSID always returns false, without calling getSSIDArray.
        if (!TextUtils.isEmpty(ssid)) {
            // Double quotes are removed, so a quoted value like "SPHERE-01" is compared as
            // sphere-01.
            ssid = ssid.replaceAll("\"", "");
            ssid = ssid.toLowerCase(Locale.getDefault());
            String[] ssids = getSSIDArray();
            for (String ss : ssids) {
                ss = ss.toLowerCase(Locale.getDefault());
                // Matching is a case-insensitive prefix test, so sphere-01 matches the prefix
                // "sphere-", and X360ABC matches OTUS's "X360" once both are lowercased.
                if (ssid.startsWith(ss)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Worked mapping: index 1 or 9 (F4) gives 1, index 5 gives 11, 6 and 8 give 2002, 10 gives
     * 101, and 2 or any unlisted index such as 3 gives 0.
     */
    public int getPlayImageDevice() {
        int device = DEVICE_SPHERE800;
        if (getDeviceIndex() != UPLOAD_INDEX_SPHERE800) {
            if (getDeviceIndex() == UPLOAD_INDEX_SPHERE_S) {
                device = DEVICE_SPHERES;
            } else if (getDeviceIndex() == UPLOAD_INDEX_THETA) {
                device = DEVICE_NORMAL; //theta
            } else if (getDeviceIndex() == UPLOAD_INDEX_TWIN_N) {
                device = DEVICE_SPHEREDETUTWINS;
            } else if (getDeviceIndex() == UPLOAD_INDEX_TWIN_A) {
                device = DEVICE_SPHEREDETUTWINS;
            } else if (getDeviceIndex() != UPLOAD_INDEX_F4) {
                // F4 keeps DEVICE_SPHERE800, any other unlisted device falls back to normal
                device = getDeviceIndex() == UPLOAD_INDEX_OTUS ? DEVICE_OTUS : DEVICE_NORMAL;
            }

        }
        return device;
    }



    /**
     * 功能：特殊字符装换处理
     */
    protected static String encoding(String src) {
        // Null yields an empty string; otherwise surrounding whitespace is trimmed before
        // escaping, e.g. " a'b " becomes "a&apos;b".
        if (src == null)
            return "";
        // Each of the five XML special characters becomes its entity, and every other character is
        // copied unchanged, so "a<b" turns into a&lt;b.
        StringBuilder result = new StringBuilder();
        if (src != null) {
            src = src.trim();
            for (int pos = 0; pos < src.length(); pos++) {
                switch (src.charAt(pos)) {
                    case '"':
                        result.append("&quot;");
                        break;
                    case '<':
                        result.append("&lt;");
                        break;
                    case '>':
                        result.append("&gt;");
                        break;
                    case '\'':
                        result.append("&apos;");
                        break;
                    case '&':
                        result.append("&amp;");
                        break;
                    default:
                        result.append(src.charAt(pos));
                        break;
                }
            }
        }
        return result.toString();
    }

}
