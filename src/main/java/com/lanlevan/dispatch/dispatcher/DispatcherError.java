/*
 * Turns raw result codes into the shared ErrorEnum and into readable messages. Four negative
 * dispatcher codes are checked first and mean the same on every camera. Any other code is read by
 * the camera type held in the CameraDispatcher singleton, so the same number can map differently
 * depending on which camera is connected. TwinA codes go through RvalCode, and TwinN, Dokicam,
 * SphereS and Sphere800 codes go through the NovatekErrorMessages constants. A code that matches
 * nothing becomes NO_RET_ERROR, and getErrorMessage follows the same order but groups the cameras
 * its own way.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
import com.lanlevan.novatek.protocol.NovatekErrorMessages;
import com.lanlevan.sp800.ErrorCodes;

/**
 * 整合所有的返回错误处理
 */

public class DispatcherError {

    public static final int SUCCESS_CODE = 0;                    //命令执行成功
    /**
     * These four values are tested before any camera type is looked up, so if a camera's own table
     * used the same numbers, the dispatcher meaning would win.
     */
    public static final int DISPATCHER_NULL_CODE = -1000;            //Wifi名字为null/不是相机网络时错误
    public static final int DISPATCHER_NOSUPPORT_CODE = -1001;       //不支持此调度器时错误
    public static final int DISPATCHER_OPERERROR_CODE = -1002;       //状态错误
    public static final int DISPATCHER_NOSUPPORTPARAM_CODE = -1003;  //不支持此参数


    /**
     * This is the one set of values that every camera's codes are mapped into, so callers compare
     * against these constants instead of raw numbers; NO_RET_ERROR is the fallback for anything
     * unmapped.
     */
    public enum ErrorEnum {

        SUCCESS,  //成功

        DISPATCHER_NULL,                //Wifi名字为null/不是相机网络时错误
        DISPATCHER_NOSUPPORT,           //不支持此调度器时错误
        DISPATCHER_OPERERROR,           //状态错误
        DISPATCHER_NOSUPPORTPARAM,      //不支持此参数
        NETWORK_EXCEPTION,              //网络连接异常
        PARSE_EXCEPTION,                //JSon解析异常
        UNKNOW,                         //未知错误

        NO_FILE_ERROR,          //文件不存在
        EXIF_ERROR,             //不支持EXIF格式文件
        FILE_LOCKED_ERROR,      //删除中
        DEL_FILE_ERROR,         //删除失败
        SAVE_MOVIE_ERROR,       //视频保存中

        SDCARD_SLOW_ERROR,      //SD卡速度太慢
        BATTERY_LOW_ERROR,      //电量低
        FOLDER_FULL_ERROR,      //文件夹满
        RUN_FAIL_ERROR,         //调用失败
        WRITE_FW_ERROR,         //写固件失败
        READ_FW_ERROR,          //读固件失败
        SAVE_ERROR,             //文件保存错误
        STATE_ERROR,            //设备状态出错
        FW_UPDATE_ERROR,        //固件更新出错
        /**
         * Produced from the Novatek RET_CMD_NOTFOUND code.
         */
        CMD_NOT_FOUND_ERROR,

        // 公版错误类型
        SESSION_START_FAILURE,              //session open failed
        INVALID_TOKEN_ERROR,                //invalid token
        REACH_MAX_CLIENT_ERROR,             //reach maximum client count
        JSON_PACKAGE_ERROR,                 //join package error
        JSON_PACKAGE_TIMEOUT,               //json package timeout
        JSON_SYNTAX_ERROR,                  //json syntax error
        INVALID_OPTION_VALUE,               //invalid option value
        INVALID_OPERATION,                  //invalid operation
        HDMI_INSERTED,                      //HDMI is inserted
        NO_MORE_SPACE,                      //No more free disk space
        CARD_PROTECTED,                     //The SD card is protected
        NO_MORE_MEMORY,                     //Out of memory
        PIV_NOT_ALLOWED,                    //Piv not Allowed
        SYSTEM_BUSY,                        //system is busy
        APP_NOT_READY,                      //app not ready
        OPERATION_UNSUPPORTED,              //operation unsupported
        INVALID_TYPE,                       //invalid type
        INVALID_PARAM,                      //invalid param
        INVALID_PATH_ERROR,                 //invalid file path
        DIR_EXIST_ERROR,                    //the file path is alread exist
        PERMISSION_DENIED_ERROR,            //Permission denied
        AUTHENTICATION_FAILED,              //Authentication failed
        CARD_REMOVED_ERROR,                 //SD卡被拔掉

        /**
         * ANOTHER_CAMERA_CONNECTED through IS_RECORDING come only from the TwinA branch, each from
         * the RvalCode of the same name, and SDCARD_ERROR comes from SDCRAD_ERROR.
         */
        ANOTHER_CAMERA_CONNECTED,
        SOCKET_CONNECT_FAILED,
        COMMAND_SEND_ERROR,
        JSON_TO_DATA_ERROR,
        READ_TIMEOUT,
        STORAGE_MODE,
        SDCARD_ERROR,
        LOW_BATTERY,
        PHOTO_REACH_LIMIT,
        IS_NOT_RECORDING,
        IS_RECORDING,

        /**
         * This is the default result of toErrorEnum, both for any code that no branch recognises
         * and for every non-dispatcher code from a camera type outside the two handled groups.
         */
        NO_RET_ERROR

    }

    /**
     * 将所有错误的传入参数转换成可辨识的errorCode
     *
     * @param errorCode 原始的错误码
     * @return ErrorEnum ，错误码的枚举
     */
    public static ErrorEnum toErrorEnum(int errorCode) {
        // Every branch below reassigns this value; the starting NO_RET_ERROR is the same fallback
        // those branches use.
        ErrorEnum errorEnum = ErrorEnum.NO_RET_ERROR;
        // Example: -1002 gives DISPATCHER_OPERERROR here on any camera, without looking up the
        // camera type.
        if (errorCode == DispatcherError.DISPATCHER_NULL_CODE) {
            errorEnum = ErrorEnum.DISPATCHER_NULL;
        } else if (errorCode == DispatcherError.DISPATCHER_NOSUPPORT_CODE) {
            errorEnum = ErrorEnum.DISPATCHER_NOSUPPORT;
        } else if (errorCode == DispatcherError.DISPATCHER_OPERERROR_CODE) {
            errorEnum = ErrorEnum.DISPATCHER_OPERERROR;
        } else if (errorCode == DispatcherError.DISPATCHER_NOSUPPORTPARAM_CODE) {
            errorEnum = ErrorEnum.DISPATCHER_NOSUPPORTPARAM;
        } else {
            // The camera type is read from the CameraDispatcher singleton on every call, so the
            // result for the same number can change after the connected camera changes.
            CameraTypeEnum cameraType = CameraDispatcher.getInstance().getCameraType();
            if (cameraType == CameraTypeEnum.DispatchMachine_TwinA) {
                // The int is turned into an RvalCode and matched by identity against each constant
                // below. RvalCode.ZERO is the only TwinA value that gives SUCCESS, and an RvalCode
                // not listed falls through to NO_RET_ERROR.
                RvalCode code = RvalCode.valueOf(errorCode);
                if (code == RvalCode.ZERO) {
                    errorEnum = ErrorEnum.SUCCESS;
                } else if (code == RvalCode.UNKNOWN) {
                    errorEnum = ErrorEnum.UNKNOW;
                } else if (code == RvalCode.SESSION_START_FAILURE) {
                    errorEnum = ErrorEnum.SESSION_START_FAILURE;
                } else if (code == RvalCode.INVALID_TOKEN) {
                    errorEnum = ErrorEnum.INVALID_TOKEN_ERROR;
                } else if (code == RvalCode.REACH_MAX_CLNT) {
                    errorEnum = ErrorEnum.REACH_MAX_CLIENT_ERROR;
                } else if (code == RvalCode.JSON_PACKAGE_ERROR) {
                    errorEnum = ErrorEnum.JSON_PACKAGE_ERROR;
                } else if (code == RvalCode.JSON_PACKAGE_TIMEOUT) {
                    errorEnum = ErrorEnum.JSON_PACKAGE_TIMEOUT;
                } else if (code == RvalCode.JSON_SYNTAX_ERROR) {
                    errorEnum = ErrorEnum.JSON_SYNTAX_ERROR;
                } else if (code == RvalCode.INVALID_OPTION_VCALUE) {
                    errorEnum = ErrorEnum.INVALID_OPTION_VALUE;
                } else if (code == RvalCode.INVALID_OPERATION) {
                    errorEnum = ErrorEnum.INVALID_OPERATION;
                } else if (code == RvalCode.HDMI_INSERTED) {
                    errorEnum = ErrorEnum.HDMI_INSERTED;
                } else if (code == RvalCode.NO_MORE_SPACE) {
                    errorEnum = ErrorEnum.NO_MORE_SPACE;
                } else if (code == RvalCode.CARD_PROTECTED) {
                    errorEnum = ErrorEnum.CARD_PROTECTED;
                } else if (code == RvalCode.NO_MORE_MEMORY) {
                    errorEnum = ErrorEnum.NO_MORE_MEMORY;
                } else if (code == RvalCode.PIV_NOT_ALLOWED) {
                    errorEnum = ErrorEnum.PIV_NOT_ALLOWED;
                } else if (code == RvalCode.SYSTEM_BUSY) {
                    errorEnum = ErrorEnum.SYSTEM_BUSY;
                } else if (code == RvalCode.APP_NOT_READY) {
                    errorEnum = ErrorEnum.APP_NOT_READY;
                } else if (code == RvalCode.OPERATION_UNSUPPORTED) {
                    errorEnum = ErrorEnum.OPERATION_UNSUPPORTED;
                } else if (code == RvalCode.INVALID_TYPE) {
                    errorEnum = ErrorEnum.INVALID_TYPE;
                } else if (code == RvalCode.INVALID_PARAM) {
                    errorEnum = ErrorEnum.INVALID_PARAM;
                } else if (code == RvalCode.INVALID_PATH) {
                    errorEnum = ErrorEnum.INVALID_PATH_ERROR;
                } else if (code == RvalCode.DIR_EXIST) {
                    errorEnum = ErrorEnum.DIR_EXIST_ERROR;
                } else if (code == RvalCode.PERMISSION_DENIED) {
                    errorEnum = ErrorEnum.PERMISSION_DENIED_ERROR;
                } else if (code == RvalCode.AUTHENTICATION_FAILED) {
                    errorEnum = ErrorEnum.AUTHENTICATION_FAILED;
                } else if (code == RvalCode.CARD_REMOVED) {
                    errorEnum = ErrorEnum.CARD_REMOVED_ERROR;
                } else if (code == RvalCode.ANOTHER_CAMERA_CONNECTED) {
                    errorEnum = ErrorEnum.ANOTHER_CAMERA_CONNECTED;
                } else if (code == RvalCode.SOCKET_CONNECT_FAILED) {
                    errorEnum = ErrorEnum.SOCKET_CONNECT_FAILED;
                } else if (code == RvalCode.COMMAND_SEND_ERROR) {
                    errorEnum = ErrorEnum.COMMAND_SEND_ERROR;
                } else if (code == RvalCode.JSON_TO_DATA_ERROR) {
                    errorEnum = ErrorEnum.JSON_TO_DATA_ERROR;
                } else if (code == RvalCode.READ_TIMEOUT) {
                    errorEnum = ErrorEnum.READ_TIMEOUT;
                } else if (code == RvalCode.STORAGE_MODE) {
                    errorEnum = ErrorEnum.STORAGE_MODE;
                } else if (code == RvalCode.SDCARD_LOW_SPEED) {
                    // The names differ here: SDCARD_LOW_SPEED maps to SDCARD_SLOW_ERROR, the same
                    // value that the Novatek RET_MOVIE_SLOW code produces.
                    errorEnum = ErrorEnum.SDCARD_SLOW_ERROR;
                } else if (code == RvalCode.SDCRAD_ERROR) {
                    errorEnum = ErrorEnum.SDCARD_ERROR;
                } else if (code == RvalCode.LOW_BATTERY) {
                    errorEnum = ErrorEnum.LOW_BATTERY;
                } else if (code == RvalCode.PHOTO_REACH_LIMIT) {
                    errorEnum = ErrorEnum.PHOTO_REACH_LIMIT;
                } else if (code == RvalCode.IS_NOT_RECORDING) {
                    errorEnum = ErrorEnum.IS_NOT_RECORDING;
                } else if (code == RvalCode.IS_RECORDING) {
                    errorEnum = ErrorEnum.IS_RECORDING;
                } else {
                    errorEnum = ErrorEnum.NO_RET_ERROR;
                }
            } else if (cameraType == CameraTypeEnum.DispatchMachine_TwinN
                    || cameraType == CameraTypeEnum.DispatchMachine_Dokicam
                    || cameraType == CameraTypeEnum.DispatchMachine_SphereS
                    || cameraType == CameraTypeEnum.DispatchMachine_Sphere800) {
                // The Novatek codes are switch labels, so they must be compile-time constants with
                // distinct values. All four camera types share this one table, so a code means the
                // same on TwinN, Dokicam, SphereS and Sphere800.
                switch (errorCode) {
                    case NovatekErrorMessages.CODE_CMD_UNKNOWN:
                        errorEnum = ErrorEnum.UNKNOW;
                        break;
                    case NovatekErrorMessages.CODE_PARSE_EXCEPTION:
                        errorEnum = ErrorEnum.PARSE_EXCEPTION;
                        break;
                    case NovatekErrorMessages.CODE_NETWORK_EXCEPTION:
                        errorEnum = ErrorEnum.NETWORK_EXCEPTION;
                        break;
                    case NovatekErrorMessages.RET_CMD_NOTFOUND:
                        errorEnum = ErrorEnum.CMD_NOT_FOUND_ERROR;
                        break;
                    case NovatekErrorMessages.RET_STATE_ERR:
                        errorEnum = ErrorEnum.STATE_ERROR;
                        break;
                    case NovatekErrorMessages.RET_PAR_ERR:
                        errorEnum = ErrorEnum.INVALID_PARAM;
                        break;
                    case NovatekErrorMessages.RET_FW_OFFSET:
                        errorEnum = ErrorEnum.FW_UPDATE_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FW_INVALID_STG:
                        errorEnum = ErrorEnum.SAVE_ERROR;
                        break;
                    // Three firmware read failures (RET_FW_READ_ERR, RET_FW_READ_CHK_ERR and
                    // RET_FW_READ2_ERR) collapse to READ_FW_ERROR, and the two write failures
                    // collapse to WRITE_FW_ERROR. Callers cannot tell these apart from the enum
                    // alone, but getErrorMessage still receives the raw code.
                    case NovatekErrorMessages.RET_FW_READ_ERR:
                        errorEnum = ErrorEnum.READ_FW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FW_READ_CHK_ERR:
                        errorEnum = ErrorEnum.READ_FW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FW_WRITE_ERR:
                        errorEnum = ErrorEnum.WRITE_FW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FW_READ2_ERR:
                        errorEnum = ErrorEnum.READ_FW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FW_WRITE_CHK_ERR:
                        errorEnum = ErrorEnum.WRITE_FW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FAIL:
                        errorEnum = ErrorEnum.RUN_FAIL_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FOLDER_FULL:
                        errorEnum = ErrorEnum.FOLDER_FULL_ERROR;
                        break;
                    case NovatekErrorMessages.RET_STORAGE_FULL:
                        errorEnum = ErrorEnum.NO_MORE_SPACE;
                        break;
                    case NovatekErrorMessages.RET_BATTERY_LOW:
                        errorEnum = ErrorEnum.BATTERY_LOW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_MOVIE_SLOW:
                        errorEnum = ErrorEnum.SDCARD_SLOW_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FILE_ERROR:
                        errorEnum = ErrorEnum.DEL_FILE_ERROR;
                        break;
                    case NovatekErrorMessages.RET_FILE_LOCKED:
                        errorEnum = ErrorEnum.FILE_LOCKED_ERROR;
                        break;
                    case NovatekErrorMessages.RET_NOBUF:
                        errorEnum = ErrorEnum.NO_MORE_MEMORY;
                        break;
                    case NovatekErrorMessages.RET_EXIF_ERR:
                        errorEnum = ErrorEnum.EXIF_ERROR;
                        break;
                    case NovatekErrorMessages.RET_NOFILE:
                        errorEnum = ErrorEnum.NO_FILE_ERROR;
                        break;
                    // RET_OK is the only Novatek value that yields SUCCESS.
                    case NovatekErrorMessages.RET_OK:
                        errorEnum = ErrorEnum.SUCCESS;
                        break;
                    default:
                        errorEnum = ErrorEnum.NO_RET_ERROR;
                        break;
                }
            } else {
                // Any camera type outside both groups, including a null type, maps every
                // non-dispatcher code to NO_RET_ERROR, because each == test above fails.
                errorEnum = ErrorEnum.NO_RET_ERROR;
            }
        }

        return errorEnum;
    }

    /**
     * Returns the constant's declared name, for example "SDCARD_SLOW_ERROR" for
     * ErrorEnum.SDCARD_SLOW_ERROR; a null argument throws NullPointerException.
     */
    public static String getErrorEnumName(ErrorEnum code) {
        return code.name();
    }


    /**
     * Checks the same four dispatcher codes first and gives fixed English text for them, then asks
     * the message table for the connected camera. The result stays "" when the camera type is in
     * none of the handled groups, and otherwise is whatever that table returns.
     */
    public static String getErrorMessage(int errorCode) {
        String msg = "";
        if (errorCode == DispatcherError.DISPATCHER_NULL_CODE) {
            msg = "the wifi is not camera-wifi";
        } else if (errorCode == DispatcherError.DISPATCHER_NOSUPPORT_CODE) {
            msg = "not support this command";
        } else if (errorCode == DispatcherError.DISPATCHER_OPERERROR_CODE) {
            msg = "current operate error";
        } else if (errorCode == DispatcherError.DISPATCHER_NOSUPPORTPARAM_CODE) {
            msg = "not support this param";
        } else {
            CameraTypeEnum cameraType = CameraDispatcher.getInstance().getCameraType();
            // This grouping differs from toErrorEnum: Sphere800 is not in the Novatek group here
            // and takes its text from ErrorCodes, so its enum and its message come from different
            // tables.
            if (cameraType == CameraTypeEnum.DispatchMachine_TwinN
                    || cameraType == CameraTypeEnum.DispatchMachine_SphereS
                    || cameraType == CameraTypeEnum.DispatchMachine_Dokicam) {
                msg = NovatekErrorMessages.getErrorMessage(errorCode);
            } else if (cameraType == CameraTypeEnum.DispatchMachine_TwinA) {
                msg = RvalCode.getErrorCodeMsg(errorCode);
            } else if (cameraType == CameraTypeEnum.DispatchMachine_Sphere800) {
                msg = ErrorCodes.getErrorMessage(errorCode);
            }
        }

        return msg;
    }
}
