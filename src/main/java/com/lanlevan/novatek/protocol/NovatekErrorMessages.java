/*
 * Turns numeric result codes into user-facing text from the app's string resources. The constants
 * hold the codes: zero and small positive values are device status results, values from -1 to -22
 * and -256 are device errors, and the -1000 group are client-side codes. getErrorMessage logs each
 * code it gets, then needs a live Context from CommandSender.contextRef to reach Resources.
 * Without one it returns the code as plain digits; with one it returns a localized string.
 */
package com.lanlevan.novatek.protocol;

import android.content.Context;
import android.content.res.Resources;

import com.lanlevan.novatek.R;
import com.lanlevan.novatek.log.Logger;
import com.lanlevan.novatek.task.CommandSender;

/**
 * 错误信息
 */
public class NovatekErrorMessages {
    /**
     * 0 成功
     */
    public static final int RET_OK = 0;
    /**
     * 1 开始录像
     */
    public static final int RET_RECORD_STARTED = 1;
    /**
     * 2 停止录像
     */
    public static final int RET_RECORD_STOPPED = 2;
    /**
     * 3 断开链接
     */
    public static final int RET_DISCONNECT = 3;
    /**
     * 4 开启麦克风
     */
    public static final int RET_MIC_ON = 4;
    /**
     * 5 关闭麦克风
     */
    public static final int RET_MIC_OFF = 5;
    /**
     * 6 电源关闭
     */
    public static final int RET_POWER_OFF = 6;
    /**
     * 7 用户取消
     */
    public static final int RET_REMOVE_BY_USER = 7;
    /**
     * -1 没有文件
     */
    public static final int RET_NOFILE = -1;
    /**
     * -2 EXIF错误
     */
    public static final int RET_EXIF_ERR = -2;
    /**
     * -3 无缓冲
     */
    public static final int RET_NOBUF = -3;
    /**
     * -4 文件锁定
     */
    public static final int RET_FILE_LOCKED = -4;
    /**
     * -5 文件错误
     */
    public static final int RET_FILE_ERROR = -5;
    /**
     * -6 写错误
     */
    public static final int RET_WRITE_ERR = -6;
    /**
     * -7 文件存在
     */
    public static final int RET_FILE_EXISTS = -7;
    /**
     * Like RET_FILE_EXISTS above, this code (-8) has no case in getErrorMessage. When a context is
     * present, both fall to the default branch and return the unknown-command text.
     */
    public static final int RET_MOVIE_WRITE_ERR = -8;
    /**
     * -9 SD卡写入速度过慢
     */
    public static final int RET_MOVIE_SLOW = -9;
    /**
     * -10 电量不足
     */
    public static final int RET_BATTERY_LOW = -10;
    /**
     * -11 存储空间不足
     */
    public static final int RET_STORAGE_FULL = -11;
    /**
     * -12 文件夹已满
     */
    public static final int RET_FOLDER_FULL = -12;
    /**
     * -13 失败
     */
    public static final int RET_FAIL = -13;
    /**
     * -14 固件写入校验错误
     */
    public static final int RET_FW_WRITE_CHK_ERR = -14;
    /**
     * -15 固件二次读取错误
     */
    public static final int RET_FW_READ2_ERR = -15;
    /**
     * -16 固件写入错误
     */
    public static final int RET_FW_WRITE_ERR = -16;
    /**
     * -17 固件读取校验错误
     */
    public static final int RET_FW_READ_CHK_ERR = -17;
    /**
     * -18 固件读取错误
     */
    public static final int RET_FW_READ_ERR = -18;
    /**
     * -19 固件存储无效
     */
    public static final int RET_FW_INVALID_STG = -19;
    /**
     * -20 固件偏移错误
     */
    public static final int RET_FW_OFFSET = -20;
    /**
     * -21 参数错误
     */
    public static final int RET_PAR_ERR = -21;
    /**
     * -22 状态错误
     */
    public static final int RET_STATE_ERR = -22;
    /**
     * -256 指令未找到
     */
    public static final int RET_CMD_NOTFOUND = -256;
    /**
     * -1000 网络异常
     */
    public static final int CODE_NETWORK_EXCEPTION = -1000;
    /**
     * -1001 解析异常
     */
    public static final int CODE_PARSE_EXCEPTION = -1001;
    /**
     * -1003 未知命令
     */
    public static final int CODE_CMD_UNKNOWN = -1003;

    /**
     * 通过SDK提供的错误码获取对应文字信息
     *
     * @param code 错误码
     * @return 文字
     */

    public static String getErrorMessage(int code) {
        // The fallback is the code in decimal, for example -22 becomes "-22". It is what callers
        // get whenever no Context can be reached.
        String errorMessage;
        // Every call logs at error level, RET_OK and the positive status codes included, before
        // any lookup happens.
        Logger.error("error code :" + code);
        errorMessage = code + "";

        // Both the reference and the object it holds are checked. If either is null there are no
        // Resources to read, so the numeric fallback is returned.
        if (CommandSender.contextRef == null || CommandSender.contextRef.get() == null) {
            Logger.error("Context is  null");
            return errorMessage;
        }
        // The context is read from the reference again, not from the earlier check, and only its
        // Resources are used after this.
        Context ref = CommandSender.contextRef.get();
        Resources resources = ref.getResources();

        // Each named constant picks its own string resource. CODE_CMD_UNKNOWN and the default
        // branch share the CODE_CMD_UNKNOW resource, so any code without a case, such as 42 or -8,
        // gets the unknown-command text.
        switch (code) {
            case RET_OK:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_OK);
                break;
            case RET_RECORD_STARTED:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_RECORD_STARTED);
                break;
            case RET_RECORD_STOPPED:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_RECORD_STOPPED);
                break;
            case RET_DISCONNECT:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_DISCONNECT);
                break;
            case RET_MIC_ON:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_MIC_ON);
                break;
            case RET_MIC_OFF:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_MIC_OFF);
                break;
            case RET_POWER_OFF:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_POWER_OFF);
                break;
            case RET_REMOVE_BY_USER:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_REMOVE_BY_USER);
                break;
            case RET_NOFILE:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_NOFILE);
                break;
            case RET_EXIF_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_EXIF_ERR);
                break;
            case RET_NOBUF:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_NOBUF);
                break;
            case RET_FILE_LOCKED:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FILE_LOCKED);
                break;
            case RET_FILE_ERROR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FILE_ERROR);
                break;
            case RET_MOVIE_SLOW:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_MOVIE_SLOW);
                break;
            case RET_BATTERY_LOW:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_BATTERY_LOW);
                break;
            case RET_STORAGE_FULL:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_STORAGE_FULL);
                break;
            case RET_FOLDER_FULL:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FOLDER_FULL);
                break;
            case RET_FAIL:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FAIL);
                break;
            case RET_FW_WRITE_CHK_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_WRITE_CHK_ERR);
                break;
            case RET_FW_READ2_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_READ2_ERR);
                break;
            case RET_FW_WRITE_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_WRITE_ERR);
                break;
            case RET_FW_READ_CHK_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_READ_CHK_ERR);
                break;
            case RET_FW_READ_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_READ_ERR);
                break;
            case RET_FW_INVALID_STG:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_INVALID_STG);
                break;
            case RET_FW_OFFSET:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_FW_OFFSET);
                break;
            case RET_PAR_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_PAR_ERR);
                break;
            case RET_STATE_ERR:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_STATE_ERR);
                break;
            case RET_CMD_NOTFOUND:
                errorMessage = resources.getString(R.string.WIFIAPP_RET_CMD_NOTFOUND);
                break;
            // The client-side codes use resource names without the WIFIAPP_ prefix that the device
            // codes use.
            case CODE_NETWORK_EXCEPTION:
                errorMessage = resources.getString(R.string.CODE_NETWORK_EXCEPTION);
                break;
            case CODE_PARSE_EXCEPTION:
                errorMessage = resources.getString(R.string.CODE_PARSE_EXCEPTION);
                break;
            case CODE_CMD_UNKNOWN:
                errorMessage = resources.getString(R.string.CODE_CMD_UNKNOW);
                break;
            // Unlisted codes get a readable text instead of the digits, so once a context exists
            // the numeric fallback is never returned.
            default:
                errorMessage = resources.getString(R.string.CODE_CMD_UNKNOW);
                break;
        }

        // The result is either the digits chosen before the context check or one resource string
        // from the switch, never both.
        return errorMessage;
    }
}
