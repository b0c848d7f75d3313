/*
 * Holds the numeric command codes for a device-control protocol, along with a fixed host, two
 * stream addresses, a settings address and a firmware file path, and moves the codes between
 * Android components as a Parcelable. Each instance starts with default codes from its field
 * initializers, and setters can replace any of them one by one. writeToParcel flattens the
 * instance codes into a parcel as plain ints in a fixed order, and CREATOR rebuilds an instance by
 * passing the parcel to the protected constructor, which reads the ints back in that same order.
 * The static strings and CMD_GET_CAMERA_MODE belong to the class and are never written to the
 * parcel.
 */
package com.lanlevan.sp.hardware.camera.cmd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备控制协议
 */
public class CmdsCamera implements Parcelable {
    /**
     * HOSTNAME, URL_RTSP and URL_HTTP_PREVIEW are compile-time constant Strings, so Java copies
     * their values into any class that reads them when that class is compiled; changing one here
     * takes effect there only after those classes are recompiled. The two URL literals repeat the
     * host text instead of being built from HOSTNAME, so editing HOSTNAME alone leaves them
     * unchanged.
     */
    public static final String HOSTNAME = "192.168.1.254";
    public static final String URL_RTSP = "rtsp://192.168.1.254/XXX.mov";
    public static final String URL_HTTP_PREVIEW = "http://192.168.1.254:8192";
    /**
     * Static but not final, so any code in the process can reassign it, and the new value is seen
     * through every instance at once. It is not written to the parcel, so a receiving process
     * keeps its own value of this static.
     */
    public static String URL_WIFI = "http://192.168.1.254/?custom=1";
    /**
     * Also static and not final, with the same sharing as URL_WIFI, and not parcelled. The doubled
     * backslash is a Java escape, so the runtime string holds a single backslash character.
     */
    public static String PATH_CAMERA_FW = "A:\\FW96658A.bin";
    /**
     * Unlike the instance codes below, this code is a static final constant with no setter and no
     * place in the parcel. getCMD_comera_mode is the only instance method that returns it.
     */
    public static final int CMD_GET_CAMERA_MODE = 8015;    //查询机器当前工作模式
    /**
     * The instance codes are package-private, so code in the same package can read or change them
     * directly, not only through the getters and setters. Their initializer values are the
     * defaults that the no-argument constructor keeps. In the Parcel constructor these
     * initializers still run first, and then every field is overwritten by a read.
     */
    int cmd_delay_capture = 1004;                          // 延时拍照
    /**
     * Written to and read from the parcel, so an unparcelled copy holds the sender's value.
     */
    int cmd_antishake = 1011;                              // 防抖
    /**
     * Starts at 2004, the same default as cmd_movie_hdr. The two remain separate fields with their
     * own setters and their own parcel positions, so a new instance returns 2004 from both getters
     * until one of them is set.
     */
    int cmd_movie_wdr = 2004;                              // 宽动态
    /**
     * Written to and read from the parcel, so an unparcelled copy holds the sender's value.
     */
    int cmd_frequency = 8007;                              // 电源频率
    /**
     * Written and read second to last in the parcel, just before cmd_delay_capture, even though it
     * is declared near the top of the class.
     */
    int cmd_movie_timelapse_rec = 8019;                    // 延时录像
    int cmd_capture = 1001;                                // 拍照
    int cmd_capturesize = 1002;                            // 拍照尺寸
    int cmd_free_pic_num = 1003;                           // 空余 张数
    /**
     * Same default code as cmd_delay_capture (1004). Part of the parcel, so the receiving side gets
     * the sender's value.
     */
    int cmd_burst_capture = 1004;                          // 快速拍照
    int cmd_record = 2001;                                 // 录像
    int cmd_movie_rec_size = 2002;                         // 录像尺寸
    int cmd_cyclic_rec = 2003;                             // 循环录像
    int cmd_movie_hdr = 2004;                              // hdr
    int cmd_movie_ev = 2005;                               // 曝光强度
    int cmd_motion_det = 2006;                             // 运动检测
    int cmd_movie_audio = 2007;                            // 音频
    int cmd_dateimprint = 2008;                            // 时间戳
    int cmd_max_record_time = 2009;                        // 最大录像时间
    int cmd_movie_liveview_size = 2010;                    // 图像分辨率
    int cmd_movie_gsensor_sens = 2011;                     // 重力感应
    int cmd_set_auto_recording = 2012;                     // 自动录像开
    int cmd_movie_rec_bitrate = 2013;                      // 录制位速率
    int cmd_movie_liveview_bitrate = 2014;                 // 直播位速率
    int cmd_movie_liveview_start = 2015;                   // WiFi RTSP 开
    int cmd_movie_recording_time = 2016;                   // 总录像时间
    int cmd_capture_wb = 2019;                             // 照片白平衡
    int cmd_capture_iso = 2020;                            // 照片 iso 值
    int cmd_capture_quality = 2021;                        // 图片质量
    int cmd_modechange = 3001;                             // 模式切换
    int cmd_query = 3002;                                  // 命令查询
    int cmd_set_ssid = 3003;                               // 设置 ssid
    int cmd_set_passphrase = 3004;                         // 设置密码
    int cmd_set_date = 3005;                               // 设置日期
    int cmd_set_time = 3006;                               // 设置时间
    int cmd_poweroff = 3007;                               // 关机
    int cmd_language = 3008;                               // 语言
    int cmd_tvformat = 3009;                               // 电视格式
    int cmd_format = 3010;                                 // 格式化 sdcard
    int cmd_sysreset = 3011;                               // 恢复出厂设置
    int cmd_fw_version = 3012;                             // 固件 版本
    int cmd_fwupdate = 3013;                               // 更新 固件
    int cmd_query_cur_status = 3014;                       // 查询当前视图状态
    int cmd_filelist = 3015;                               // 图片列表
    int cmd_heartbeat = 3016;                              // 心跳
    int cmd_disk_free_space = 3017;                        // 存储卡空间
    int cmd_reconnect_wifi = 3018;                         // 重连WiFi
    int cmd_get_battery = 3019;                             // 获取电量
    int cmd_notify_status = 3020;                           // 通知查询
    int cmd_save_menuinfo = 3021;                           // 保存菜单设置信息
    int cmd_sdcard_state = 3024;                            // 查询 SDCARD STATE
    int cmd_updatefwpath = 3026;                            // 更新固件目录
    int cmd_get_wifiinfo = 3029;                            // 获取 wifi 信息
    int cmd_set_def_mode = 3030;                            // 设置当前缺省模式
    int cmd_set_warning = 3031;                             // 语音提示
    int cmd_get_config = 3032;                              // 读取配置命令
    int cmd_mode_light_change = 3033;                       // 记住当前卡片
    int cmd_set_usb_power = 3034;                           // 设置 usb power
    int cmd_set_syetem_freq = 3035;                         // 设置系统频率
    int cmd_thumb = 4001;                                   // 缩略图
    int cmd_screen = 4002;                                  // 主机屏幕
    int cmd_delete_one = 4003;                              // 删除 one
    int cmd_delete_all = 4004;                              // 删除 all
    int cmd_write_calibration = 8008;                       // 传感器校验,向设备写入一些校验数据
    int cmd_read_calibration = 8009;                        // 向设备请求一些校验数据
    int cmd_mode_car = 8010;                                // 车载模式
    int cmd_gravity_sensor_sensitivity = 8011;              // 重力感应
    int cmd_date_watermark = 8012;                          // 相片水印
    int cmd_recording_sound = 8013;                         // 录音设置
    int cmd_driing_preview = 8014;                          // 驾驶预览

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. The reads must keep exactly the
     * same order and count as the writes there (69 ints). A parcel stores no field names, so
     * moving or dropping one read shifts every later value into the wrong field without any error.
     */
    protected CmdsCamera(Parcel in) {
        // The first read fills cmd_capture, which writeToParcel writes first. Worked case: if a
        // sender calls setCmd_capture(1005) and parcels the instance, the first int in the parcel
        // is 1005, it lands here, and the receiver's getCmd_capture() returns 1005. If one extra
        // read were added before this line, cmd_capture would instead get the sender's
        // cmd_capturesize (1002 by default), and every later field would shift by one.
        cmd_capture = in.readInt();
        cmd_capturesize = in.readInt();
        cmd_free_pic_num = in.readInt();
        cmd_record = in.readInt();
        cmd_movie_rec_size = in.readInt();
        cmd_cyclic_rec = in.readInt();
        cmd_movie_hdr = in.readInt();
        cmd_movie_ev = in.readInt();
        cmd_motion_det = in.readInt();
        cmd_movie_audio = in.readInt();
        cmd_dateimprint = in.readInt();
        cmd_max_record_time = in.readInt();
        cmd_movie_liveview_size = in.readInt();
        cmd_movie_gsensor_sens = in.readInt();
        cmd_set_auto_recording = in.readInt();
        cmd_movie_rec_bitrate = in.readInt();
        cmd_movie_liveview_bitrate = in.readInt();
        cmd_movie_liveview_start = in.readInt();
        cmd_movie_recording_time = in.readInt();
        cmd_capture_wb = in.readInt();
        cmd_capture_iso = in.readInt();
        cmd_capture_quality = in.readInt();
        cmd_modechange = in.readInt();
        cmd_query = in.readInt();
        cmd_set_ssid = in.readInt();
        cmd_set_passphrase = in.readInt();
        cmd_set_date = in.readInt();
        cmd_set_time = in.readInt();
        cmd_poweroff = in.readInt();
        cmd_language = in.readInt();
        cmd_tvformat = in.readInt();
        cmd_format = in.readInt();
        cmd_sysreset = in.readInt();
        cmd_fw_version = in.readInt();
        cmd_fwupdate = in.readInt();
        cmd_query_cur_status = in.readInt();
        cmd_filelist = in.readInt();
        cmd_heartbeat = in.readInt();
        cmd_disk_free_space = in.readInt();
        cmd_reconnect_wifi = in.readInt();
        cmd_get_battery = in.readInt();
        cmd_notify_status = in.readInt();
        cmd_save_menuinfo = in.readInt();
        cmd_sdcard_state = in.readInt();
        cmd_updatefwpath = in.readInt();
        cmd_get_wifiinfo = in.readInt();
        cmd_set_def_mode = in.readInt();
        cmd_set_warning = in.readInt();
        cmd_get_config = in.readInt();
        cmd_mode_light_change = in.readInt();
        cmd_set_usb_power = in.readInt();
        cmd_set_syetem_freq = in.readInt();
        cmd_thumb = in.readInt();
        cmd_screen = in.readInt();
        cmd_delete_one = in.readInt();
        cmd_delete_all = in.readInt();
        cmd_write_calibration = in.readInt();
        cmd_read_calibration = in.readInt();
        cmd_mode_car = in.readInt();
        cmd_gravity_sensor_sensitivity = in.readInt();
        cmd_date_watermark = in.readInt();
        cmd_recording_sound = in.readInt();
        cmd_driing_preview = in.readInt();
        // These last six reads follow the tail order of writeToParcel: antishake, frequency, burst
        // capture, WDR, timelapse, then delay capture. That is not the order in which the fields
        // are declared, so a new field must be placed to match the writes, not the declarations.
        cmd_antishake = in.readInt();
        cmd_frequency = in.readInt();
        cmd_burst_capture = in.readInt();
        cmd_movie_wdr = in.readInt();
        cmd_movie_timelapse_rec = in.readInt();
        cmd_delay_capture = in.readInt();
    }

    /**
     * Like every setter in this class, the one below stores any int with no checks, so 0, a
     * negative number, or a code another field already holds are all accepted. A changed code
     * affects only this instance, and it reaches a receiver only if the instance is parcelled
     * after the change.
     */
    public int getCmd_movie_timelapse_rec() {
        return cmd_movie_timelapse_rec;
    }

    public void setCmd_movie_timelapse_rec(int cmd_movie_timelapse_rec) {
        this.cmd_movie_timelapse_rec = cmd_movie_timelapse_rec;
    }

    /**
     * Returns the class constant, not instance state, so every instance returns 8015 whatever was
     * set or read from a parcel. The method name is spelled as it is declared.
     */
    public int getCMD_comera_mode() {
        return CMD_GET_CAMERA_MODE;
    }


    public int getCmd_movie_audio() {
        return cmd_movie_audio;
    }

    public void setCmd_movie_audio(int cmd_movie_audio) {
        this.cmd_movie_audio = cmd_movie_audio;
    }

    /**
     * Leaves every field at its initializer default and touches no static field. Instances built
     * here and instances built from a parcel differ only when the sender had changed codes before
     * parcelling.
     */
    public CmdsCamera() {

    }

    public int getCmd_capture() {
        return cmd_capture;
    }

    public void setCmd_capture(int cmd_capture) {
        this.cmd_capture = cmd_capture;
    }

    public int getCmd_capturesize() {
        return cmd_capturesize;
    }

    public void setCmd_capturesize(int cmd_capturesize) {
        this.cmd_capturesize = cmd_capturesize;
    }

    public int getCmd_free_pic_num() {
        return cmd_free_pic_num;
    }

    public void setCmd_free_pic_num(int cmd_free_pic_num) {
        this.cmd_free_pic_num = cmd_free_pic_num;
    }

    /**
     * A fresh instance returns 1004 here and from getCmd_delay_capture. Setting one of the two
     * does not change the other, because they are separate fields written at separate parcel
     * positions.
     */
    public int getCmd_burst_capture() {
        return cmd_burst_capture;
    }

    public void setCmd_burst_capture(int cmd_burst_capture) {
        this.cmd_burst_capture = cmd_burst_capture;
    }

    public int getCmd_record() {
        return cmd_record;
    }

    public void setCmd_record(int cmd_record) {
        this.cmd_record = cmd_record;
    }

    public int getCmd_movie_rec_size() {
        return cmd_movie_rec_size;
    }

    public void setCmd_movie_rec_size(int cmd_movie_rec_size) {
        this.cmd_movie_rec_size = cmd_movie_rec_size;
    }

    public int getCmd_cyclic_rec() {
        return cmd_cyclic_rec;
    }

    public void setCmd_cyclic_rec(int cmd_cyclic_rec) {
        this.cmd_cyclic_rec = cmd_cyclic_rec;
    }

    /**
     * The HDR getter and setter are split by the WDR pair that follows. Both fields start at 2004,
     * and each setter changes only its own field.
     */
    public int getCmd_movie_hdr() {
        return cmd_movie_hdr;
    }

    public void setCmd_movie_wdr(int cmd_movie_wdr) {
        this.cmd_movie_wdr = cmd_movie_wdr;
    }

    public int getCmd_movie_wdr() {
        return cmd_movie_wdr;
    }
    public void setCmd_movie_hdr(int cmd_movie_hdr) {
        this.cmd_movie_hdr = cmd_movie_hdr;
    }


    public int getCmd_movie_ev() {
        return cmd_movie_ev;
    }

    public void setCmd_movie_ev(int cmd_movie_ev) {
        this.cmd_movie_ev = cmd_movie_ev;
    }

    public int getCmd_motion_det() {
        return cmd_motion_det;
    }

    public void setCmd_motion_det(int cmd_motion_det) {
        this.cmd_motion_det = cmd_motion_det;
    }


    public int getCmd_dateimprint() {
        return cmd_dateimprint;
    }

    public void setCmd_dateimprint(int cmd_dateimprint) {
        this.cmd_dateimprint = cmd_dateimprint;
    }

    public int getCmd_max_record_time() {
        return cmd_max_record_time;
    }

    public void setCmd_max_record_time(int cmd_max_record_time) {
        this.cmd_max_record_time = cmd_max_record_time;
    }

    public int getCmd_movie_liveview_size() {
        return cmd_movie_liveview_size;
    }

    public void setCmd_movie_liveview_size(int cmd_movie_liveview_size) {
        this.cmd_movie_liveview_size = cmd_movie_liveview_size;
    }

    public int getCmd_movie_gsensor_sens() {
        return cmd_movie_gsensor_sens;
    }

    public void setCmd_movie_gsensor_sens(int cmd_movie_gsensor_sens) {
        this.cmd_movie_gsensor_sens = cmd_movie_gsensor_sens;
    }

    public int getCmd_set_auto_recording() {
        return cmd_set_auto_recording;
    }

    public void setCmd_set_auto_recording(int cmd_set_auto_recording) {
        this.cmd_set_auto_recording = cmd_set_auto_recording;
    }

    public int getCmd_movie_rec_bitrate() {
        return cmd_movie_rec_bitrate;
    }

    public void setCmd_movie_rec_bitrate(int cmd_movie_rec_bitrate) {
        this.cmd_movie_rec_bitrate = cmd_movie_rec_bitrate;
    }

    public int getCmd_movie_liveview_bitrate() {
        return cmd_movie_liveview_bitrate;
    }

    public void setCmd_movie_liveview_bitrate(int cmd_movie_liveview_bitrate) {
        this.cmd_movie_liveview_bitrate = cmd_movie_liveview_bitrate;
    }

    public int getCmd_movie_liveview_start() {
        return cmd_movie_liveview_start;
    }

    public void setCmd_movie_liveview_start(int cmd_movie_liveview_start) {
        this.cmd_movie_liveview_start = cmd_movie_liveview_start;
    }

    public int getCmd_movie_recording_time() {
        return cmd_movie_recording_time;
    }

    public void setCmd_movie_recording_time(int cmd_movie_recording_time) {
        this.cmd_movie_recording_time = cmd_movie_recording_time;
    }

    public int getCmd_capture_wb() {
        return cmd_capture_wb;
    }

    public void setCmd_capture_wb(int cmd_capture_wb) {
        this.cmd_capture_wb = cmd_capture_wb;
    }

    public int getCmd_capture_iso() {
        return cmd_capture_iso;
    }

    public void setCmd_capture_iso(int cmd_capture_iso) {
        this.cmd_capture_iso = cmd_capture_iso;
    }

    public int getCmd_capture_quality() {
        return cmd_capture_quality;
    }

    public void setCmd_capture_quality(int cmd_capture_quality) {
        this.cmd_capture_quality = cmd_capture_quality;
    }

    public int getCmd_modechange() {
        return cmd_modechange;
    }

    public void setCmd_modechange(int cmd_modechange) {
        this.cmd_modechange = cmd_modechange;
    }

    public int getCmd_query() {
        return cmd_query;
    }

    public void setCmd_query(int cmd_query) {
        this.cmd_query = cmd_query;
    }

    /**
     * Stores the command code used for the SSID request, not a network name; the parameter is an
     * int code like all the others here.
     */
    public int getCmd_set_ssid() {
        return cmd_set_ssid;
    }

    public void setCmd_set_ssid(int cmd_set_ssid) {
        this.cmd_set_ssid = cmd_set_ssid;
    }

    /**
     * Like the SSID setter, this changes only the numeric code for the passphrase command; no
     * passphrase text is held by this class.
     */
    public int getCmd_set_passphrase() {
        return cmd_set_passphrase;
    }

    public void setCmd_set_passphrase(int cmd_set_passphrase) {
        this.cmd_set_passphrase = cmd_set_passphrase;
    }

    public int getCmd_set_date() {
        return cmd_set_date;
    }

    public void setCmd_set_date(int cmd_set_date) {
        this.cmd_set_date = cmd_set_date;
    }

    public int getCmd_set_time() {
        return cmd_set_time;
    }

    public void setCmd_set_time(int cmd_set_time) {
        this.cmd_set_time = cmd_set_time;
    }

    public int getCmd_poweroff() {
        return cmd_poweroff;
    }

    public void setCmd_poweroff(int cmd_poweroff) {
        this.cmd_poweroff = cmd_poweroff;
    }

    public int getCmd_language() {
        return cmd_language;
    }

    public void setCmd_language(int cmd_language) {
        this.cmd_language = cmd_language;
    }

    public int getCmd_tvformat() {
        return cmd_tvformat;
    }

    public void setCmd_tvformat(int cmd_tvformat) {
        this.cmd_tvformat = cmd_tvformat;
    }

    public int getCmd_format() {
        return cmd_format;
    }

    public void setCmd_format(int cmd_format) {
        this.cmd_format = cmd_format;
    }

    public int getCmd_sysreset() {
        return cmd_sysreset;
    }

    public void setCmd_sysreset(int cmd_sysreset) {
        this.cmd_sysreset = cmd_sysreset;
    }

    public int getCmd_fw_version() {
        return cmd_fw_version;
    }

    public void setCmd_fw_version(int cmd_fw_version) {
        this.cmd_fw_version = cmd_fw_version;
    }

    /**
     * Only the numeric code for the firmware-update command lives in this field. The firmware file
     * path is the separate static PATH_CAMERA_FW, which is not parcelled.
     */
    public int getCmd_fwupdate() {
        return cmd_fwupdate;
    }

    public void setCmd_fwupdate(int cmd_fwupdate) {
        this.cmd_fwupdate = cmd_fwupdate;
    }

    public int getCmd_query_cur_status() {
        return cmd_query_cur_status;
    }

    public void setCmd_query_cur_status(int cmd_query_cur_status) {
        this.cmd_query_cur_status = cmd_query_cur_status;
    }

    public int getCmd_filelist() {
        return cmd_filelist;
    }

    public void setCmd_filelist(int cmd_filelist) {
        this.cmd_filelist = cmd_filelist;
    }

    public int getCmd_heartbeat() {
        return cmd_heartbeat;
    }

    public void setCmd_heartbeat(int cmd_heartbeat) {
        this.cmd_heartbeat = cmd_heartbeat;
    }

    public int getCmd_disk_free_space() {
        return cmd_disk_free_space;
    }

    public void setCmd_disk_free_space(int cmd_disk_free_space) {
        this.cmd_disk_free_space = cmd_disk_free_space;
    }

    public int getCmd_reconnect_wifi() {
        return cmd_reconnect_wifi;
    }

    public void setCmd_reconnect_wifi(int cmd_reconnect_wifi) {
        this.cmd_reconnect_wifi = cmd_reconnect_wifi;
    }

    public int getCmd_get_battery() {
        return cmd_get_battery;
    }

    public void setCmd_get_battery(int cmd_get_battery) {
        this.cmd_get_battery = cmd_get_battery;
    }

    public int getCmd_notify_status() {
        return cmd_notify_status;
    }

    public void setCmd_notify_status(int cmd_notify_status) {
        this.cmd_notify_status = cmd_notify_status;
    }

    public int getCmd_save_menuinfo() {
        return cmd_save_menuinfo;
    }

    public void setCmd_save_menuinfo(int cmd_save_menuinfo) {
        this.cmd_save_menuinfo = cmd_save_menuinfo;
    }

    public int getCmd_sdcard_state() {
        return cmd_sdcard_state;
    }

    public void setCmd_sdcard_state(int cmd_sdcard_state) {
        this.cmd_sdcard_state = cmd_sdcard_state;
    }

    public int getCmd_updatefwpath() {
        return cmd_updatefwpath;
    }

    public void setCmd_updatefwpath(int cmd_updatefwpath) {
        this.cmd_updatefwpath = cmd_updatefwpath;
    }

    public int getCmd_get_wifiinfo() {
        return cmd_get_wifiinfo;
    }

    public void setCmd_get_wifiinfo(int cmd_get_wifiinfo) {
        this.cmd_get_wifiinfo = cmd_get_wifiinfo;
    }

    public int getCmd_set_def_mode() {
        return cmd_set_def_mode;
    }

    public void setCmd_set_def_mode(int cmd_set_def_mode) {
        this.cmd_set_def_mode = cmd_set_def_mode;
    }

    public int getCmd_set_warning() {
        return cmd_set_warning;
    }

    public void setCmd_set_warning(int cmd_set_warning) {
        this.cmd_set_warning = cmd_set_warning;
    }

    public int getCmd_get_config() {
        return cmd_get_config;
    }

    public void setCmd_get_config(int cmd_get_config) {
        this.cmd_get_config = cmd_get_config;
    }

    public int getCmd_mode_light_change() {
        return cmd_mode_light_change;
    }

    public void setCmd_mode_light_change(int cmd_mode_light_change) {
        this.cmd_mode_light_change = cmd_mode_light_change;
    }

    public int getCmd_set_usb_power() {
        return cmd_set_usb_power;
    }

    public void setCmd_set_usb_power(int cmd_set_usb_power) {
        this.cmd_set_usb_power = cmd_set_usb_power;
    }

    public int getCmd_set_syetem_freq() {
        return cmd_set_syetem_freq;
    }

    public void setCmd_set_syetem_freq(int cmd_set_syetem_freq) {
        this.cmd_set_syetem_freq = cmd_set_syetem_freq;
    }

    public int getCmd_thumb() {
        return cmd_thumb;
    }

    public void setCmd_thumb(int cmd_thumb) {
        this.cmd_thumb = cmd_thumb;
    }

    public int getCmd_screen() {
        return cmd_screen;
    }

    public void setCmd_screen(int cmd_screen) {
        this.cmd_screen = cmd_screen;
    }

    public int getCmd_delete_one() {
        return cmd_delete_one;
    }

    public void setCmd_delete_one(int cmd_delete_one) {
        this.cmd_delete_one = cmd_delete_one;
    }

    public int getCmd_delete_all() {
        return cmd_delete_all;
    }

    public void setCmd_delete_all(int cmd_delete_all) {
        this.cmd_delete_all = cmd_delete_all;
    }

    public int getCmd_write_calibration() {
        return cmd_write_calibration;
    }

    public void setCmd_write_calibration(int cmd_write_calibration) {
        this.cmd_write_calibration = cmd_write_calibration;
    }

    public int getCmd_read_calibration() {
        return cmd_read_calibration;
    }

    public void setCmd_read_calibration(int cmd_read_calibration) {
        this.cmd_read_calibration = cmd_read_calibration;
    }

    public int getCmd_mode_car() {
        return cmd_mode_car;
    }

    public void setCmd_mode_car(int cmd_mode_car) {
        this.cmd_mode_car = cmd_mode_car;
    }

    public int getCmd_gravity_sensor_sensitivity() {
        return cmd_gravity_sensor_sensitivity;
    }

    public void setCmd_gravity_sensor_sensitivity(int cmd_gravity_sensor_sensitivity) {
        this.cmd_gravity_sensor_sensitivity = cmd_gravity_sensor_sensitivity;
    }

    public int getCmd_date_watermark() {
        return cmd_date_watermark;
    }

    public void setCmd_date_watermark(int cmd_date_watermark) {
        this.cmd_date_watermark = cmd_date_watermark;
    }

    public int getCmd_recording_sound() {
        return cmd_recording_sound;
    }

    public void setCmd_recording_sound(int cmd_recording_sound) {
        this.cmd_recording_sound = cmd_recording_sound;
    }

    public int getCmd_driing_preview() {
        return cmd_driing_preview;
    }

    public void setCmd_driing_preview(int cmd_driing_preview) {
        this.cmd_driing_preview = cmd_driing_preview;
    }

    /**
     * cmd_delay_capture is the final int written and the final int read, so a field added at the
     * end of both methods goes after this one.
     */
    public int getCmd_delay_capture() {
        return cmd_delay_capture;
    }

    public void setCmd_delay_capture(int cmd_delay_capture) {
        this.cmd_delay_capture = cmd_delay_capture;
    }

    /**
     * Existing comments already note that this field is parcelled. It sits in the tail block
     * written after the 8000-series codes.
     */
    public int getCmd_antishake() {
        return cmd_antishake;
    }

    public void setCmd_antishake(int cmd_antishake) {
        this.cmd_antishake = cmd_antishake;
    }

    public int getCmd_frequency() {
        return cmd_frequency;
    }

    public void setCmd_frequency(int cmd_frequency) {
        this.cmd_frequency = cmd_frequency;
    }

    /**
     * Returns 0, meaning the parcel carries no special objects such as file descriptors. That
     * matches writeToParcel, which writes only plain ints.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 69 command codes in a fixed order, and the Parcel constructor reads them back one for
     * one. A new field needs a write here and a read at the same position there, or the two sides
     * fall out of step. cmd_antishake, cmd_frequency and cmd_burst_capture are written just before
     * the last three.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor. If a
        // write were added with no matching read, the receiver's fields would keep their values,
        // but anything later read from the same parcel would start one int too early.
        dest.writeInt(cmd_capture);
        dest.writeInt(cmd_capturesize);
        dest.writeInt(cmd_free_pic_num);
        dest.writeInt(cmd_record);
        dest.writeInt(cmd_movie_rec_size);
        dest.writeInt(cmd_cyclic_rec);
        dest.writeInt(cmd_movie_hdr);
        dest.writeInt(cmd_movie_ev);
        dest.writeInt(cmd_motion_det);
        dest.writeInt(cmd_movie_audio);
        dest.writeInt(cmd_dateimprint);
        dest.writeInt(cmd_max_record_time);
        dest.writeInt(cmd_movie_liveview_size);
        dest.writeInt(cmd_movie_gsensor_sens);
        dest.writeInt(cmd_set_auto_recording);
        dest.writeInt(cmd_movie_rec_bitrate);
        dest.writeInt(cmd_movie_liveview_bitrate);
        dest.writeInt(cmd_movie_liveview_start);
        dest.writeInt(cmd_movie_recording_time);
        dest.writeInt(cmd_capture_wb);
        dest.writeInt(cmd_capture_iso);
        dest.writeInt(cmd_capture_quality);
        dest.writeInt(cmd_modechange);
        dest.writeInt(cmd_query);
        dest.writeInt(cmd_set_ssid);
        dest.writeInt(cmd_set_passphrase);
        dest.writeInt(cmd_set_date);
        dest.writeInt(cmd_set_time);
        dest.writeInt(cmd_poweroff);
        dest.writeInt(cmd_language);
        dest.writeInt(cmd_tvformat);
        dest.writeInt(cmd_format);
        dest.writeInt(cmd_sysreset);
        dest.writeInt(cmd_fw_version);
        dest.writeInt(cmd_fwupdate);
        dest.writeInt(cmd_query_cur_status);
        dest.writeInt(cmd_filelist);
        dest.writeInt(cmd_heartbeat);
        dest.writeInt(cmd_disk_free_space);
        dest.writeInt(cmd_reconnect_wifi);
        dest.writeInt(cmd_get_battery);
        dest.writeInt(cmd_notify_status);
        dest.writeInt(cmd_save_menuinfo);
        dest.writeInt(cmd_sdcard_state);
        dest.writeInt(cmd_updatefwpath);
        dest.writeInt(cmd_get_wifiinfo);
        dest.writeInt(cmd_set_def_mode);
        dest.writeInt(cmd_set_warning);
        dest.writeInt(cmd_get_config);
        dest.writeInt(cmd_mode_light_change);
        dest.writeInt(cmd_set_usb_power);
        dest.writeInt(cmd_set_syetem_freq);
        dest.writeInt(cmd_thumb);
        dest.writeInt(cmd_screen);
        dest.writeInt(cmd_delete_one);
        dest.writeInt(cmd_delete_all);
        dest.writeInt(cmd_write_calibration);
        dest.writeInt(cmd_read_calibration);
        dest.writeInt(cmd_mode_car);
        dest.writeInt(cmd_gravity_sensor_sensitivity);
        dest.writeInt(cmd_date_watermark);
        dest.writeInt(cmd_recording_sound);
        dest.writeInt(cmd_driing_preview);
        // This tail block (antishake, frequency, burst capture, WDR, timelapse, delay capture)
        // comes after the 8000-series codes and matches the tail of the reads exactly. Keep both
        // methods in step when reordering.
        dest.writeInt(cmd_antishake);
        dest.writeInt(cmd_frequency);
        dest.writeInt(cmd_burst_capture);
        dest.writeInt(cmd_movie_wdr);
        dest.writeInt(cmd_movie_timelapse_rec);
        dest.writeInt(cmd_delay_capture);
    }

    /**
     * Android finds this public static field by the exact name CREATOR when it rebuilds a
     * parcelled instance. createFromParcel hands the parcel straight to the protected constructor,
     * so the read order there alone decides which code lands in which field.
     */
    public static final Parcelable.Creator<CmdsCamera> CREATOR = new Parcelable.Creator<CmdsCamera>() {
        public CmdsCamera createFromParcel(Parcel in) {
            return new CmdsCamera(in);
        }

        // Returns an array of the requested length in which every slot is null, since Java
        // initialises object array elements to null. No instances are created here.
        public CmdsCamera[] newArray(int size) {
            return new CmdsCamera[size];
        }
    };
}
