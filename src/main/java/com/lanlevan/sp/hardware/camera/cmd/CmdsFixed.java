/*
 * Sets the Sphere 800 and Sphere S command codes on a CmdsCamera. The constructor passes each
 * constant to its matching CmdsCamera setter. Parcelable support adds no fields and relies on the
 * parent's writeToParcel and Parcel constructor, so a parcelled CmdsFixed comes back with exactly
 * the state that CmdsCamera serialises.
 */
package com.lanlevan.sp.hardware.camera.cmd;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdsFixed extends CmdsCamera {


    /**************
     * sphere800  and sphere_s
     *************/

    //拍摄设置
    public static final int CMD_CAPTURE_QUALITY = 1005;
    public static final int CMD_CAPTURE_ISO = 1009;
    public static final int CMD_CAPTURE_WB = 1007;

    //默认camera 更改模式 照片 录像
    public static final int CMD_SET_DEF_MODE = 8002;

    //全局提示音设置
    public static final int CMD_SET_WARNING = 8003;

    //得到当前的一些配置信息
    public static final int CMD_GET_CONFIG = 8004;

    //启动提示音 非键值提示音
    public static final int CMD_BEEP = 8013;

    //HDR设置
    public static final int CMD_HDR = 2020;

    //曝光
    public static final int CMD_EV = 1010;

    //设置 USB 电源模式
    public static final int CMD_SET_USB_POWER=8006;

    //设置系统频率
    public static final int CMD_SET_SYETEM_FREQ=8007;



    /**
     * These setters run after super(), so their values are applied on top of whatever the base
     * constructor set.
     */
    public CmdsFixed() {
        super();


        setCmd_capture_quality(CMD_CAPTURE_QUALITY);
        setCmd_capture_iso(CMD_CAPTURE_ISO);
        setCmd_capture_wb(CMD_CAPTURE_WB);
        setCmd_set_def_mode(CMD_SET_DEF_MODE);
        setCmd_set_warning(CMD_SET_WARNING);
        setCmd_get_config(CMD_GET_CONFIG);
        setCmd_set_warning(CMD_BEEP);
        setCmd_movie_hdr(CMD_HDR);
        setCmd_movie_ev(CMD_EV);

        setCmd_set_usb_power(CMD_SET_USB_POWER);
        setCmd_set_syetem_freq(CMD_SET_SYETEM_FREQ);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only parent state is written; any field added to this class would also need to be
        // written here and read in the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * The state is read back only through the parent, in the same order writeToParcel used.
     */
    protected CmdsFixed(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this CREATOR field when unparcelling, so it must stay public static and
     * named CREATOR to yield a CmdsFixed rather than a CmdsCamera.
     */
    public static final Parcelable.Creator<CmdsFixed> CREATOR = new Parcelable.Creator<CmdsFixed>() {
        @Override
        public CmdsFixed createFromParcel(Parcel source) {
            return new CmdsFixed(source);
        }

        @Override
        public CmdsFixed[] newArray(int size) {
            return new CmdsFixed[size];
        }
    };
}
